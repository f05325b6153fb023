// Stand-in for the Alibaba TAE (Baichuan) SDK's ResultCode: the code and message a failed call reports to its callback.
package com.alibaba.sdk.android;

public class ResultCode {

	public static final ResultCode ILLEGAL_PARAM = new ResultCode(1, "参数错误");
	/** The Taobao trade pages (item detail, cart, orders, coupons) cannot be reached through this stand-in. */
	public static final ResultCode TRADE_SERVICE_UNAVAILABLE = new ResultCode(2, "淘宝交易服务不可用");

	public final int code;
	public final String message;

	public ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
