package com.taobao.tae.sdk.api.upload.plugin;

import com.taobao.tae.sdk.session.SessionService;

/**
 * The upload SDK's link to the TAE platform: the session service that gives the signed-in user's
 * session id (sid), which the upload token is asked for with.
 */
public final class UploadComponent {

	private static final SessionService SESSION_SERVICE = new SessionService();

	public static SessionService getSessionService() {
		return SESSION_SERVICE;
	}
}
