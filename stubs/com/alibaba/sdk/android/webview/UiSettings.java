// Stand-in for the Alibaba TAE (Baichuan) SDK's UiSettings: how a trade page is shown (its title).
package com.alibaba.sdk.android.webview;

public class UiSettings {
	public String title;
}
