// Stand-in for the Alibaba TAE (Baichuan) SDK's TaokeParams: the Taobao affiliate (taoke) id of an item page.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
	public String pid;
}
