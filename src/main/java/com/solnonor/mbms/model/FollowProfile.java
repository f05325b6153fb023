/*
 * Wraps a single CommentProfile in the profile field, with one getter and one setter.
 */
package com.solnonor.mbms.model;

public class FollowProfile {
    private CommentProfile profile;

	public CommentProfile getProfile() {
		return profile;
	}

	public void setProfile(CommentProfile profile) {
		this.profile = profile;
	}
}
