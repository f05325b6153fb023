/*
 * Holds app-wide constants: preference and config names, the database file name, storage bucket
 * and host, encoded key strings and the version. It also holds mutable static flags that screens
 * share.
 */
package com.solnonor.yueshi.common;

public class AppSetting {
	public static final String LOCAL_BABY_BIRTHDAYS = "local_baby_birthdays";
	public static final String OSS_BUCKET = "baby-picture";
	public static final String OSS_IMGHOST = "oss.aliyuncs.com";
	public static final String OSS_ID_HEX = "NzBFODkwOUIwM0FBNzBGRTU3RTQxMUQwNTFCQzFEMUUyMDAwRDdCNjBEQjUzNDBDOUU4MTNBODgxOUZDRTAwMw==";
	public static final String OSS_ID_KEY_HEX = "RTlCRDQ5MzdFOEI0QTY1MTk3NkZBNkM1Q0NCNUNGMDQyMDExNDc2RTQ2QTc2MDRDMDgyMDNEQTcxNTQxQkFDQQ==";
	public static final boolean YUESHI_PUGONGY = true;
	public static final String YUESHI_DB_KEY_HEX = "NDQyMTFGMzZCNTI3NTcyNUU5NTFENkU0M0MwOTcwQzU=";
	public static final String YUESHI_DB_NAME = "YueZi.sqlite.new";
	public static final String YUESHI_CONFIG_NAME = "YUESHI_CONFIG";
	public static final String YUESHI_CONFIG_ISNOON = "_YUESHI_CONFIG_ISNOON_";
	public static final String YUESHI_CONFIG_ISREMIND = "_YUESHI_CONFIG_ISREMIND_";
	public static final String YUESHI_VERSION = "1.5.6";
	public static final String IS_CLOSE_LAND = "isCloseLand";
	/**
	 * These three are non-final and start empty, so other code can assign them at run time.
	 */
	public static String YUESHI_DB_KEY = "";
	public static String OSS_ID = "";
	public static String OSS_ID_KEY = "";

	/**
	 * Plain static flags with no synchronisation; any class can read or change them, and they last
	 * only while the process runs.
	 */
	public static boolean IS_COLLECT = false;
	public static boolean IS_UPLOAD = false;
	public static boolean IS_TPOIC_DELETE = false;
	public static boolean IS_TPOIC_DELETE_RE = false;
	public static boolean IS_TPOIC_SEND = false;
	public static boolean IS_MSG_SEND = false;
	public static boolean IS_PUOFU_CHANGE = false;
	/**
	 * Mutable int that starts at 1.
	 */
	public static int YueZhiOrFushiState = 1;
}
