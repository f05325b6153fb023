/*
 * Checks that the conversation list adapter fills each row's name, unread count, time and content
 * from the conversation's type, body and message, with the backend replacement started first. The
 * test builds three conversations of different types and binds the adapter to a real ListView
 * under Robolectric. It reads each row back through row(), which joins the visible texts with " |
 * ", so one string comparison covers a whole row.
 */
package com.alibaba.mobileim.ui.conversation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.tribe.YWTribe;
import com.solnonor.AppRun;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The vendored OpenIM conversation list adapter shows each conversation's name, unread count and last message. */
@RunWith(RobolectricTestRunner.class)
public class ConversationAdapterTest {

	@Test
	public void rowsShowNameUnreadCountAndLastMessage() {
		AppRun.backend();
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Conversation times are in seconds, so now is cut to seconds here and multiplied back by
		// 1000 when the expected clock text is formatted.
		long now = System.currentTimeMillis() / 1000;
		// The show name given here is not what the first row displays; the assertion below expects
		// the user id.
		IYWContact lily = new IYWContact() {
			public String getUserId() {
				return "lily";
			}

			public String getShowName() {
				return "莉莉";
			}

			public String getAvatarPath() {
				return null;
			}
		};
		// One conversation of each type: a one-to-one chat with 3 unread, a group with 120 unread
		// dated one day earlier (86400 seconds), and a custom conversation with no body and 0
		// unread.
		List<YWConversation> list = List.of(
				new YWConversation("p2p_lily", YWConversationType.P2P, new YWP2PConversationBody(lily), 3, "宝宝今天吃了米粉",
						new YWMessage(0, "lily"), now),
				new YWConversation("tribe_1", YWConversationType.Tribe, new YWTribeConversationBody(new YWTribe("月子妈妈群")), 120,
						"大家好", new YWMessage(0, "mama01"), now - 86400),
				new YWConversation("sys_notice", YWConversationType.Custom, null, 0, "活动通知", new YWMessage(66, "admin"), now));
		ConversationAdapter adapter = new ConversationAdapter(new AspectConversationFragment(), activity, list);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);

		// A conversation from today is expected to show hour and minute, formatted in the CHINA
		// locale to match the row's time text.
		String today = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(now * 1000));
		assertEquals(3, adapter.getCount());
		// no one is signed in to the IM service: a one-to-one row names the contact by its user id, and shows no head
		assertEquals("lily | 3 | " + today + " | 宝宝今天吃了米粉", row(adapter, listView, 0));
		assertEquals(View.GONE, adapter.getView(0, null, listView).findViewById(R.id.head).getVisibility());
		// 120 unread is expected to read "99+", a time one day back to read "昨天", and a group row
		// to put the sender's id before the message.
		assertEquals("月子妈妈群 | 99+ | 昨天 | mama01：大家好", row(adapter, listView, 1));
		// The custom conversation has 0 unread, so its unread view is hidden and row() leaves that
		// part out; with no body, its name is its id.
		assertEquals("sys_notice | " + today + " | [自定义消息]", row(adapter, listView, 2));
	}

	/** name | unread (when shown) | time | content */
	private static String row(ConversationAdapter adapter, ListView parent, int position) {
		// A fresh view on each call (convertView null), so nothing bound for an earlier row
		// carries into this one.
		View row = adapter.getView(position, null, parent);
		StringBuilder sb = new StringBuilder(((TextView) row.findViewById(R.id.name)).getText());
		TextView unread = (TextView) row.findViewById(R.id.unread);
		// Only a visible unread count is added, which is why the custom row's expected string has
		// three parts instead of four.
		if (unread.getVisibility() == View.VISIBLE) {
			sb.append(" | ").append(unread.getText());
		}
		sb.append(" | ").append(((TextView) row.findViewById(R.id.time)).getText());
		sb.append(" | ").append(((TextView) row.findViewById(R.id.content)).getText());
		return sb.toString();
	}
}
