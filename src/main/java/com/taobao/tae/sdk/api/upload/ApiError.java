/*
 * Holds an integer error code with a message; the message-only constructor, used by
 * GET_SID_FAILURE, leaves the code at its default of zero.
 */
package com.taobao.tae.sdk.api.upload;

public final class ApiError {
	public static final ApiError GET_SID_FAILURE = new ApiError("get TAE SID failure");
	private int code;
	private String message;

	public ApiError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ApiError(String message) {
		this.message = message;
	}

	public final int getCode() {
		return this.code;
	}

	public final String getMessage() {
		return this.message;
	}
}
