// Stand-in for the Alibaba OpenIM SDK's YWConversation: one entry of the conversation list, with its unread count
// and latest message. The body is a YWP2PConversationBody (P2P, SHOP), a YWTribeConversationBody (Tribe) or
// anything for Custom.
package com.alibaba.mobileim.conversation;

public class YWConversation {

	private final String conversationId;
	private final YWConversationType conversationType;
	private final Object conversationBody;
	private final int unreadCount;
	private final String latestContent;
	private final YWMessage lastestMessage;
	private final long latestTime;

	/** @param latestTime time of the latest message in seconds since the epoch */
	public YWConversation(String conversationId, YWConversationType conversationType, Object conversationBody,
			int unreadCount, String latestContent, YWMessage lastestMessage, long latestTime) {
		this.conversationId = conversationId;
		this.conversationType = conversationType;
		this.conversationBody = conversationBody;
		this.unreadCount = unreadCount;
		this.latestContent = latestContent;
		this.lastestMessage = lastestMessage;
		this.latestTime = latestTime;
	}

	public String getConversationId() {
		return conversationId;
	}

	public YWConversationType getConversationType() {
		return conversationType;
	}

	public Object getConversationBody() {
		return conversationBody;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public String getLatestContent() {
		return latestContent;
	}

	public YWMessage getLastestMessage() {
		return lastestMessage;
	}

	public long getLatestTime() {
		return latestTime;
	}
}
