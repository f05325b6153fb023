// Stand-in for the Baidu Frontia SDK's FrontiaUser (a signed-in social account) and its FrontiaUserDetail.
// The stand-in never signs anyone in, so it never creates either; the types exist for the app's listeners.
package com.baidu.frontia;

public class FrontiaUser {

	public static class FrontiaUserDetail extends FrontiaUser {
		private final String name;
		private final String headUrl;

		FrontiaUserDetail(String name, String headUrl) {
			this.name = name;
			this.headUrl = headUrl;
		}

		public String getName() {
			return name;
		}

		public String getHeadUrl() {
			return headUrl;
		}
	}
}
