/*
 * Keeps one process-wide handle to the baby-food SQLite database: initialize opens the file, first
 * copying it in when it is absent, getInstance hands out the handle, and closeInstance closes it
 * so that a later initialize can open it again.
 */
package com.solnonor.mbms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solnonor.mbms.utils.AppUtils;

import java.io.File;

public final class MobileStoreDbHelper extends DbHelper {

    private static MobileStoreDbHelper instance = null;

    private MobileStoreDbHelper(Context context) {
        super(context);
    }

    public static void initialize(Context context) {

        String database = context.getDatabasePath("BabyFood.sqlite.new")
                .getAbsolutePath();

        File tem = new File(database);

        // copy the bundled database on first use
        if (!tem.exists()) {
            AppUtils.copyLocalDb(context);
        }
        initialize(context, database);
    }

    public static void initialize(Context context, String dbFileName) {
        instance = new MobileStoreDbHelper(context);
        // Without the create flag, opening fails with an SQLiteException when the file is missing,
        // so callers must pass a file that already exists.
        instance.db = SQLiteDatabase.openDatabase(dbFileName, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns null until initialize runs, and again after closeInstance.
     */
    public static MobileStoreDbHelper getInstance() {
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.closeDB();
            instance = null;
        }
    }
}
