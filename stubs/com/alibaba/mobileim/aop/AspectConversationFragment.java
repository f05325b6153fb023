// Stand-in for the Alibaba OpenIM SDK's AspectConversationFragment: the conversation-list fragment whose hooks name
// and picture custom conversations. By default a custom conversation shows its id and no picture.
package com.alibaba.mobileim.aop;

import android.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

public class AspectConversationFragment extends Fragment {

	public String getCustomConversationName(YWConversation conversation) {
		return conversation.getConversationId();
	}

	public String getCustomConversationHeadPath(YWConversation conversation) {
		return null;
	}

	/** Drawable resource shown until the head picture loads; 0 for none. */
	public int getCustomConversationDefaultHead(YWConversation conversation) {
		return 0;
	}
}
