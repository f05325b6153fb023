package com.solnonor.mbms.model;

/**
 * The recipe database on the server (db_info of the create reply): its version, the zip's url and
 * the zip's md5.
 */
public class DbInfo {
	private String version;
	private String url;
	private String md5;
}
