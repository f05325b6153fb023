package com.solnonor.mbms.model;

/**
 * The baby's profile (baby_profile of the user replies). months is whole months since birthday.
 */
public class BabyProfile {
	private String name;
	private String birthday;
	private int months;
	private String head_url;
	private String head_bucket;
	private String head_key;
}
