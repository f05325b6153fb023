// Stand-in for the Alibaba TAE (Baichuan) SDK's internal global-item URL formats (globaltrade.a.a), used by the
// vendored globaltrade.b classes: a = by open item id (%s), b = by item id (%d); the last %s is the extra query.
package com.alibaba.sdk.android.globaltrade.a;

public class a {
	public static final String a = "https://h5.m.taobao.com/awp/core/detail.htm?open_iid=%s&%s";
	public static final String b = "https://h5.m.taobao.com/awp/core/detail.htm?id=%d&%s";
}
