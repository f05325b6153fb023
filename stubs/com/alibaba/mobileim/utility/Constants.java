// Stand-in for the Alibaba OpenIM SDK's Constants: rootPath names the IM image cache directory (under the app's
// cache directory).
package com.alibaba.mobileim.utility;

public class Constants {
	public static String rootPath = "aliwx";
}
