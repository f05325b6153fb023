// Stand-in for the Alibaba OpenIM SDK's tribe (group chat) model.
package com.alibaba.mobileim.tribe;

public class YWTribe {

	private final String tribeName;

	public YWTribe(String tribeName) {
		this.tribeName = tribeName;
	}

	public String getTribeName() {
		return tribeName;
	}
}
