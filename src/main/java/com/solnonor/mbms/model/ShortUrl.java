/*
 * Carries one string, tinyurl, behind a plain getter and setter.
 */
package com.solnonor.mbms.model;

public class ShortUrl {
	private String tinyurl;

	public String getTinyurl() {
		return tinyurl;
	}

	public void setTinyurl(String tinyurl) {
		this.tinyurl = tinyurl;
	}
}
