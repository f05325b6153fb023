package com.solnonor.mbms.db;

import android.content.Context;

/**
 * The baby-food database wrapper: the same calls as the confinement-meals one.
 */
public class DbHelper extends com.solnonor.yueshi.db.DbHelper {

    public DbHelper(Context context) {
        super(context);
    }
}
