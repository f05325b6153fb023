package com.taobao.tae.sdk.api.upload;

import android.os.Environment;

public final class UploadConfig {
	
	/**
	 * Changing serverUrl after class load does not update the final uploadUrl.
	 */
	private static String apiVersion = "2.1.0";
	
	/**
	 * is debug?
	 */
	public static boolean isDebug = false;
	
	/**
	 * use sand box 
	 */
	public static boolean isSandbox = false;
	
	/**
	 * is mock token?
	 */
	public static boolean isMockToken = false;
	
	/**
	 * upload serverUrl
	 */
	public static String serverUrl = "http://file.tae.taobao.com";
	
	/**
	 * access appKey
	 */
	public static String appKey;
	
	/**
	 * upload api url, on the server the tae.upload.server system property names, else on serverUrl
	 */
	public static final String uploadUrl = System.getProperty("tae.upload.server", serverUrl) + "/api/" + apiVersion + "/upload";
	
	/**
	 * connect timeout
	 */
	public static int connectTimeout = 12000;
	
	/**
	 * read timeout
	 */
	public static int readTimeout = 60000;
	
	/**
	 * thread count
	 */
	public static int threadCount = 4;

	/**
	 * chunk size
	 */
	public static int chunkSize = 20480;
	
	/**
	 * temporary directory
	 */
	public static String tempDir = Environment.getExternalStorageDirectory() + "/tae_upload_tmp/";
	
	/**
	 * max retries
	 */
	public static int maxRetries = 3;

	/**
	 * use fixedNetType instead of the detected network type
	 */
	public static boolean useFixedNetType = false;

	/**
	 * fixed network type: "wifi", "4g", "3g" or "2g"
	 */
	public static String fixedNetType;
	
	/**
	 * batch size
	 */
	public static int batchSize = 4;
	
	/**
	 * failure limit
	 */
	public static int failureLimit = 3;
	
	/**
	 * queue size
	 */
	public static int queueSize = 5;
	
}
