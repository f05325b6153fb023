// Stand-in for the Alibaba TAE (Baichuan) SDK's internal taoke service (trade.impl.a): it records which affiliate
// (taoke) parameters go with an item before its page is opened.
package com.alibaba.sdk.android.trade.impl;

import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.HashMap;
import java.util.Map;

public class a {

	private static final a INSTANCE = new a();
	private final Map<Long, TaokeParams> mTaokeParams = new HashMap<Long, TaokeParams>();

	public static a a() {
		return INSTANCE;
	}

	public synchronized void a(Long itemId, TaokeParams taokeParams) {
		mTaokeParams.put(itemId, taokeParams);
	}
}
