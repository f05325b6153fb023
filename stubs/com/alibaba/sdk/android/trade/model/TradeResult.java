// Stand-in for the Alibaba TAE (Baichuan) SDK's TradeResult (a paid order). The stand-in never reports a payment,
// so it never creates one; the type exists for the app's callbacks.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
