/*
 * Wraps one Follow object in the follows field, behind a plain getter and setter.
 */
package com.solnonor.mbms.model;

public class FollowRes {
	private Follow follows;

	public Follow getFollows() {
		return follows;
	}

	public void setFollows(Follow follows) {
		this.follows = follows;
	}
}
