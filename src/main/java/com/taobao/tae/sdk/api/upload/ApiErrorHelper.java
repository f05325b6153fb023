/*
 * Maps an ApiError's numeric code to a fileserver ErrorCode and answers questions about it:
 * normalize swaps in the ErrorCode's message, prefixing platform errors that are not slice errors
 * with "server error:" and the code, and the is* checks classify the error. A null error, or a
 * code for which no ErrorCode is found or the lookup throws, gives no ErrorCode, so every check
 * answers false and normalize returns its input unchanged.
 */
package com.taobao.tae.sdk.api.upload;

import com.taobao.tae.sdk.api.upload.fileserver.ErrorCode;

public final class ApiErrorHelper {

	private static ErrorCode toErrorCode(ApiError error) {
		if (error != null) {
			int code = error.getCode();
			ErrorCode errorCode = null;
			try {
				errorCode = ErrorCode.fromCode(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return errorCode;
		}
		return null;
	}

	public static ApiError normalize(ApiError error) {
		ErrorCode errorCode = toErrorCode(error);
		if (errorCode != null) {
			String message = errorCode.getMessage();
			if (errorCode.isPlatformError() && !errorCode.isSliceError()) {
				message = "server error:  " + errorCode.getCode() + "   " + message;
			}
			error = new ApiError(errorCode.getCode(), message);
		}
		return error;
	}

	public static boolean isPlatformError(ApiError error) {
		ErrorCode errorCode = toErrorCode(error);
		return errorCode == null ? false : errorCode.isPlatformError();
	}

	public static boolean isTokenError(ApiError error) {
		ErrorCode errorCode = toErrorCode(error);
		boolean flag = false;
		if (errorCode != null) {
			if (errorCode.equals(ErrorCode.TOKEN_EXPIRED)) {
				flag = true;
			} else if (errorCode.equals(ErrorCode.TOKEN_VERIFY_FAILED)) {
				// Unlike the other two token codes, this branch calls
				// SessionTokenProvider.getRefreshSid2() before answering true, so this check has a
				// side effect.
				SessionTokenProvider.getRefreshSid2();
				flag = true;
			} else if (errorCode.equals(ErrorCode.TOKEN_FETCH_FAILED)) {
				flag = true;
			}
		}
		return flag;
	}
	
	public static boolean isSliceError(ApiError error) {
		ErrorCode errorCode = toErrorCode(error);
		return errorCode == null ? false : errorCode.isSliceError();
	}
	
}
