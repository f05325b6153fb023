package com.solnonor.mbms.model;

/**
 * One "跟着做" work: a photo a user took of a recipe they cooked. timestamp is in seconds.
 */
public class Follow {
	private int res_id;
	private int food_id;
	private String text;
	private String pic_url;
	private long timestamp;
	private CommentProfile profile;
	private int favor_status;
}
