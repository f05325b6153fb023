/*
 * Keeps distinct search strings in one config value joined by "&", reading them back as
 * HashObjects keyed "name"; adding checks the parsed list before appending, and clearing stores an
 * empty string.
 */
package com.solnonor.yueshi.dao;

import android.content.Context;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.yueshi.utils.ConfigManager;

public class RecordManager {

	/**
	 * Separator between stored records; a record holding "&" reads back as several names.
	 */
	private static final String split = "&";
	private static final String searchRecord = "_search_record_";
	private Context mContext;
	private ConfigManager mConfigManager;

	public RecordManager(Context context) {
		this(context, "YUESHI_CONFIG");
	}

	protected RecordManager(Context context, String configName) {
		mContext = context;
		mConfigManager = new ConfigManager(context, configName);
	}

	public HashObjectList getSearchRecord() {
		String sRecord = mConfigManager.getString(searchRecord, "");
		if (!"".equals(sRecord)) {
			// After the first add the value is "&a", so splitting gives "" and "a".
			String[] recordArray = sRecord.split(split);
			HashObjectList list = new HashObjectList();
			for (String s : recordArray) {
				// Skips the empty leading piece, so "&a&b" yields two entries.
				if (!"".equals(s)) {
					HashObject ho = new HashObject();
					ho.put("name", s);
					list.add(ho);
				}
			}
			return list;
		} else {
			return new HashObjectList();
		}
	}

	public void addSearchRecord(String record) {
		try {
			// Duplicates are found by comparing against the parsed names, so an existing record
			// leaves storage unchanged.
			HashObjectList hoRecord = getSearchRecord();
			for (HashObject ho : hoRecord) {
				String value = ho.getString("name");
				if (value.equals(record)) {
					// 已经存在此纪录
					return;
				}
			}

			String sRecord = mConfigManager.getString(searchRecord, "");
			sRecord = sRecord + split + record;
			mConfigManager.put(searchRecord, sRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearSearchRecord() {
		try {
			mConfigManager.put(searchRecord, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
