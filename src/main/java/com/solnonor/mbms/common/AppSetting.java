package com.solnonor.mbms.common;

/**
 * App-wide values of the baby-food half plus static flags shared between screens. The flags are
 * plain statics, so they reset whenever the process restarts.
 */
public class AppSetting {
	/**
	 * Set at runtime by AppUtils.loadKey.
	 */
	public static String MBFS_DB_KEY = "";
	public static String OSS_ID = "";
	public static String OSS_ID_KEY = "";

	public static boolean IS_COLLECT = false;
	public static boolean IS_UPLOAD = false;
	public static boolean IS_TPOIC_DELETE = false;
	public static boolean IS_TPOIC_DELETE_RE = false;
	public static boolean IS_TPOIC_SEND = false;
	public static boolean IS_MSG_SEND = false;
	public static boolean IS_NOTIFY_ED = false;
	public static boolean IS_INTENT_CONGIFRATION = false;
	public static boolean IS_UPDATA_BABY_INFO = false;
	public static boolean IS_UPDATA_BABY_EDIT_INFO = false;
	public static boolean IS_UPDATA_MAMA = false;
	public static boolean IS_THREE_TAB = false;
	public static int ForumSendReplyCount = 0;
}
