// Stand-in for the Alibaba OpenIM SDK's YWMessage: a chat message (its sub type and author).
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final int subType;
	private final String authorUserId;

	public YWMessage(int subType, String authorUserId) {
		this.subType = subType;
		this.authorUserId = authorUserId;
	}

	public int getSubType() {
		return subType;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}
}
