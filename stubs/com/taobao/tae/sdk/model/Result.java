// Stand-in for the Taobao TAE SDK's Result: the outcome of a service call, code 100 for success, with its data.
package com.taobao.tae.sdk.model;

public class Result {

	public final int code;
	public final String message;
	public final Object data;

	public Result(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}
}
