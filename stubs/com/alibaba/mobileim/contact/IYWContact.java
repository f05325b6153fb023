// Stand-in for the Alibaba OpenIM SDK's IYWContact: an IM contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {
	String getUserId();

	String getShowName();

	/** URL of the contact's head picture, or null. */
	String getAvatarPath();
}
