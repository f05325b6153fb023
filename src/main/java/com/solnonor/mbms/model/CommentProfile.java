package com.solnonor.mbms.model;

/**
 * The mum's profile (profile of the user replies, of comments and of works).
 */
public class CommentProfile {
	private int id;
	private int uid;
	private String name;
	private String desc;
	private String head_url;
	private String head_bucket;
	private String head_key;
	private String birthday;
}
