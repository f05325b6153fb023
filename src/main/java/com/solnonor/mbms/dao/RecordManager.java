package com.solnonor.mbms.dao;

import android.content.Context;

/**
 * The recipe search history of the baby-food half, kept in MBFS_CONFIG.
 */
public class RecordManager extends com.solnonor.yueshi.dao.RecordManager {

	public RecordManager(Context context) {
		super(context, "MBFS_CONFIG");
	}
}
