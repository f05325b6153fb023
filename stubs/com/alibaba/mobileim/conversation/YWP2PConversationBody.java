// Stand-in for the Alibaba OpenIM SDK's YWP2PConversationBody: the other party of a one-to-one conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class YWP2PConversationBody {

	private final IYWContact contact;

	public YWP2PConversationBody(IYWContact contact) {
		this.contact = contact;
	}

	public IYWContact getContact() {
		return contact;
	}
}
