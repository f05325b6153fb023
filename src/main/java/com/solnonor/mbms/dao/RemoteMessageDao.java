/*
 * Wraps the app's messaging server calls. Each public method packs the current user's id (or, for
 * announcements, a given uid) and its own fields into a JSON string under the "data" parameter and
 * posts it through BizTalkClient. It then passes the caller a HashObject built from the parsed
 * reply, or one holding only status false. Conversation paging shares a static list:
 * getFirstUserMessageDetail replaces it with a fresh page, getNextUserMessageDetail prepends each
 * further page, and both then mark which messages carry a time header. For one conversation the
 * first-page call has to succeed before any next-page call, and every caller of these methods sees
 * the same list.
 */
package com.solnonor.mbms.dao;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.solnonor.common.BizCallback;
import com.solnonor.common.BizTalkClient;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.HomeGroupActivity;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.JSONUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessageDao {

	/**
	 * Conversation messages kept between paging calls; null until a first-page call succeeds, and
	 * each next-page call adds to it in place, so only one conversation can be paged at a time.
	 */
	private static HashObjectList hoUmsgList;
	
	/** 每页20条数据 */
	private static final int uMsgPer_page = 20;

	/**
	 * Sends content to the user whose id is to; the reply map reaches the callback unchanged.
	 */
	public static void sendUserMessage(Context context, int to, String content, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("to", to);
		data.put("content", content);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/add",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						// Only HTTP 200 is parsed; any other code gives the callback a HashObject
						// whose single entry is status false, so callers can test status the same
						// way in both cases.
						if (status.getCode() == 200) {
							// The anonymous TypeToken subclass keeps the generic Map type that
							// Gson needs to build a map from the JSON.
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	/**消息内容*/
	public static void getUserMessageDetail(Context context, int person_uid, int last_message, final BizCallback<HashObject> bizCallback) {
		// Asks for up to uMsgPer_page (20) messages exchanged with person_uid, using last_message
		// as the paging cursor; the first-page and next-page methods both call this and
		// post-process its result.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("person_uid", person_uid);
		data.put("per_page", uMsgPer_page);
		data.put("last_message", last_message);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/get_message_with_one",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	// 整合时间戳
	private static void addTimestamp(HashObjectList dataList) {
		// An empty list is left untouched.
		if (dataList.size() > 0) {
			// Walks from the last index back to the first, starting from the current time in
			// seconds. A message is marked when it is at least 10800 seconds (3 hours) older than
			// the previous marked message, and it then becomes the reference. With now = 100000,
			// timestamps from the end 99000, 88000, 80000: 99000 differs by 1000 (not marked),
			// 88000 by 12000 (marked, reference 88000), 80000 by 8000 (not marked).
			long lastTime = System.currentTimeMillis() / 1000;
			for (int i = dataList.size() - 1; i >= 0; i--) {
				HashObject ho = dataList.get(i);
				// Every entry is reset first, so marks from an earlier pass are recomputed once
				// pages are added to the list.
				ho.put("istimestamp", false);
				long time = ho.getLong("timestamp");
				if ((lastTime - time) >= 3 * 3600) {
					ho.put("istimestamp", true);
					// Timestamps are in seconds, hence the multiply by 1000 for Date.
					ho.put("time", DateUtils.getTimeString2(new Date(time * 1000)));
					lastTime = time;
				}
			}
		}
	}

	public static void getFirstUserMessageDetail(Context context, int person_uid, int last_message, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("uid", User.getInstance().getuId());
		data.put("person_uid", person_uid);
		data.put("per_page", uMsgPer_page);
		data.put("last_message", last_message);
		params.put("data", JSONUtils.toJson(data));

		// Delegates the request to getUserMessageDetail and only post-processes the result in the
		// callback.
		RemoteMessageDao.getUserMessageDetail(context, person_uid, last_message, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status") == true) {
					// Replaces the shared list with this page. isover false means more pages may
					// follow.
					hoUmsgList = response.getHObject("data").getList("messages");
					((Map<String, Object>) response.get("data")).put("isover", false);

					RemoteMessageDao.addTimestamp(hoUmsgList);

					((Map<String, Object>) response.get("data")).put("messages", hoUmsgList);
					bizCallback.callback(response);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}
		});
	}

	public static void getNextUserMessageDetail(Context context, int person_uid, int last_message, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("person_uid", person_uid);
		data.put("per_page", uMsgPer_page);
		data.put("last_message", last_message);
		params.put("data", JSONUtils.toJson(data));

		RemoteMessageDao.getUserMessageDetail(context,
				person_uid,
				last_message,
				new BizCallback<HashObject>() {

					@Override
					public void callback(HashObject response) {
						if (response.getBool("status") == true) {
							HashObjectList hoList;
							hoList = response.getHObject("data").getList("messages");

							// A non-empty page goes in at index 0 ahead of what is already held.
							// An empty page sets isover true, which tells the caller no further
							// messages came back.
							if (hoList.size() > 0) {
								hoUmsgList.addAll(0, hoList);
								((Map<String, Object>) response.get("data")).put("isover", false);
							} else {
								((Map<String, Object>) response.get("data")).put("isover", true);
							}

							// Markers are recomputed over the whole list because the prepended
							// items change which later entries fall 3 hours after a marked one.
							RemoteMessageDao.addTimestamp(hoUmsgList);

							((Map<String, Object>) response.get("data")).put("messages", hoUmsgList);
							// Count of newly prepended items, which is also the new index of the
							// previously first item. After a full page of 20, that item sits at
							// index 20.
							response.put("selection_itme", hoList.size());
							bizCallback.callback(response);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				});
	}

	/** 消息列表 */
	public static void getUserMessageList(Context context, final BizCallback<HashObject> bizCallback) {
		// Requests the list of conversations for the current user; only uid is sent.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/get_message_list",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	/**
	 * Removes the single message message_id for the current user.
	 */
	public static void delMessage(Context context, int message_id, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("message_id", message_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/remove",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	/**
	 * Removes the current user's messages exchanged with user to, using a separate endpoint from
	 * single-message removal.
	 */
	public static void delMessageUser(Context context, int to, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("to", to);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/remove_messages_for_one",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	/** 上传推送设备token */
	public static void setUserPushId(Context context, String dev_token, String reason, final BizCallback<HashObject> bizCallback) {
		// token_type is the ordinal of HomeGroupActivity.pushType, so the number sent depends on
		// the declaration order of that enum's constants.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("token_type", HomeGroupActivity.pushType.ordinal());
		data.put("dev_token", dev_token);
		data.put("reason", reason);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/baby/user/update_token",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	/** 是否收到消息请求 */
	public static void getNewMessage(Context context, final BizCallback<HashObject> bizCallback) {
		// Asks the server for the current user's unread-message status.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/get_unread_status",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	/**
	 * Unlike the other calls, this sends the uid passed in rather than the logged-in user's id.
	 */
	public static void getTongZhi(Context context, int uid, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(context,
				"/message/message/announcement",
				String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
							});
							// Keeps the raw reply text under JSonString next to the parsed fields,
							// so the callback can use the whole JSON as received.
							map.put("JSonString", response);
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
}
