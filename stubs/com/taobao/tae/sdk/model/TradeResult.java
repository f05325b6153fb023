// Stand-in for the Taobao TAE SDK's TradeResult (a paid order). Never created: the stand-in never reports a payment.
package com.taobao.tae.sdk.model;

public class TradeResult {
}
