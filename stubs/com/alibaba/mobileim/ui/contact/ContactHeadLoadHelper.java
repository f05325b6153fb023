// Stand-in for the Alibaba OpenIM SDK's ContactHeadLoadHelper: puts head pictures into list rows. setHeadView and
// setCustomHeadView show the default picture at once and queue the image URL; loadAyncHead loads the queued heads
// (the last maxVisible of them when that is set).
package com.alibaba.mobileim.ui.contact;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactHeadLoadHelper {

	private final ImageLoader mImageLoader;
	/** Queued head URL per view; a reused row view keeps only its latest URL. */
	private final LinkedHashMap<WXNetworkImageView, String> mPending = new LinkedHashMap<WXNetworkImageView, String>();
	private int mMaxVisible;

	public ContactHeadLoadHelper(Context context, BaseAdapter adapter, ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public void setHeadView(WXNetworkImageView imageView, YWConversation conversation) {
		String url = null;
		YWConversationType type = conversation.getConversationType();
		if ((type == YWConversationType.P2P || type == YWConversationType.SHOP)
				&& conversation.getConversationBody() instanceof YWP2PConversationBody) {
			IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
			if (contact != null) {
				url = contact.getAvatarPath();
			}
		}
		queue(imageView, 0, url);
	}

	public void setCustomHeadView(WXNetworkImageView imageView, int defaultHead, String headPath) {
		queue(imageView, defaultHead, headPath);
	}

	private void queue(WXNetworkImageView imageView, int defaultHead, String url) {
		imageView.setDefaultImageResId(defaultHead);
		imageView.setImageUrl(null, mImageLoader);
		mPending.remove(imageView);
		if (url != null) {
			mPending.put(imageView, url);
		}
	}

	public void setMaxVisible(int maxVisible) {
		mMaxVisible = maxVisible;
	}

	public void loadAyncHead() {
		List<Map.Entry<WXNetworkImageView, String>> entries = new ArrayList<Map.Entry<WXNetworkImageView, String>>(mPending.entrySet());
		int from = (mMaxVisible > 0 && entries.size() > mMaxVisible) ? entries.size() - mMaxVisible : 0;
		for (Map.Entry<WXNetworkImageView, String> entry : entries.subList(from, entries.size())) {
			entry.getKey().setImageUrl(entry.getValue(), mImageLoader);
		}
		mPending.clear();
	}

	public void recycle() {
		mPending.clear();
	}
}
