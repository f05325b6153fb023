// Stand-in for the Alibaba TAE (Baichuan) SDK's Environment: which server set the SDK talks to.
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
