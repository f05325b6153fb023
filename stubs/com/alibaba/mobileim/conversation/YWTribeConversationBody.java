// Stand-in for the Alibaba OpenIM SDK's YWTribeConversationBody: the group of a group conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.tribe.YWTribe;

public class YWTribeConversationBody {

	private final YWTribe tribe;

	public YWTribeConversationBody(YWTribe tribe) {
		this.tribe = tribe;
	}

	public YWTribe getTribe() {
		return tribe;
	}
}
