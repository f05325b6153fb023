/*
 * Holds the profile selector that SocialIDKeyManager reads to pick its key set.
 */
package com.solnonor;

public class ProfileSetting {
	
	public static final int PROFILE_TYPE = 1;

}
