/*
 * Static helpers that call the message and push-token services and hand each reply to a
 * BizCallback. Each public method puts the current user's uid and its own fields into a "data"
 * map, serializes that map to JSON under the "data" request parameter, and sends it through
 * BizTalkClient.callService, either directly or via getUserMessageDetail. Conversation paging
 * shares the static hoUmsgList. getFirstUserMessageDetail replaces it, getNextUserMessageDetail
 * prepends later pages to it, and addTimestamp re-flags the whole list after each load.
 */
package com.solnonor.yueshi.dao;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.solnonor.common.BizCallback;
import com.solnonor.common.BizTalkClient;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.JSONUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessageDao {

	/**
	 * Holds the messages of the conversation loaded so far. Being a single static field, it is
	 * shared by every caller, and loading a new conversation replaces it.
	 */
	private static HashObjectList hoUmsgList = null;
	/**
	 * Sent as per_page in both paging requests, so each page asks for up to 20 messages.
	 */
	private static final int uMsgPer_page = 20;
	/**
	 * Sends content from the current user to the user id in to, and passes the server's parsed
	 * reply to bizCallback unchanged.
	 */
	public static void sendUserMessage(Context context,int to,String content,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("to", to);
		data.put("content", content);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/message/message/add", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String json,
							AjaxStatus status) {
						// Any code other than 200 drops the body and reports only status false, so
						// callers must check "status" before reading other keys.
						if (status.getCode() == 200) {
							// The anonymous TypeToken subclass keeps the generic Map type at
							// runtime, so Gson parses the reply into a Map that can be copied into
							// a HashObject.
							Map<String, Object> map = JSONUtils.<Map<String, Object>> fromJson(
									json,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject response = new HashObject();
							response.putAll(map);
							bizCallback.callback(response);
						} else {
							HashObject response = new HashObject();
							response.put("status", false);
							bizCallback.callback(response);
						}
					}
				}, params);
	}

	/**
	 * Fetches one page of the conversation with person_uid. last_message is sent as the paging
	 * position and per_page as the page size, and the raw reply is returned without timestamp
	 * flags.
	 */
	public static void getUserMessageDetail(Context context, int person_uid, int last_message,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("person_uid", person_uid);
		data.put("per_page", uMsgPer_page);
		data.put("last_message", last_message);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/message/message/get_message_with_one", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String json,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.<Map<String, Object>> fromJson(
									json,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject response = new HashObject();
							response.putAll(map);
							bizCallback.callback(response);
						} else {
							HashObject response = new HashObject();
							response.put("status", false);
							bizCallback.callback(response);
						}
					}
				}, params);
	}
	
	
	// Walks from newest to oldest and flags a message to show its time when at least 3 hours lie between it and the last shown time
	private static void addTimestamp(HashObjectList dataList)
	{
		if(dataList.size()>0)
		{
			// Starts from the current time in seconds. With now = 100000 and timestamps 80000,
			// 95000, 99000 at indexes 0 to 2, the gaps 1000 and 5000 stay below the limit, and
			// index 0 (gap 20000) is flagged and becomes the new reference.
			long lastTime = System.currentTimeMillis()/1000;
			for (int i=dataList.size()-1;i>=0;i--) {
				HashObject ho = dataList.get(i);
				// The flag is reset first because the same objects are walked again after every
				// page load, and a stale true would otherwise remain.
				ho.put("istimestamp", false);
				// Timestamps are in seconds, which is why they are multiplied by 1000 when the
				// Date is built below.
				long time =ho.getLong("timestamp"); 
				// 3*60*60 is 10800 seconds.
				if(lastTime-time>=3*60*60)
				{
					ho.put("istimestamp", true);
					ho.put("time", DateUtils.getTimeString2(new Date(time*1000)));
					lastTime = time;
				}
			}
		}
	}
	/**
	 * Loads the first page through getUserMessageDetail, stores its messages in hoUmsgList, and
	 * marks the result as not over. The params map built here is not passed to that call.
	 */
	public static void getFirstUserMessageDetail(Context context, int person_uid, int last_message,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("person_uid", person_uid);
		data.put("per_page", uMsgPer_page);
		data.put("last_message", last_message);
		params.put("data", JSONUtils.toJson(data));
		
		getUserMessageDetail(context, person_uid, last_message, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				// On a failed reply a new HashObject carrying only status false is returned, and
				// hoUmsgList keeps its previous contents.
				if(response.getBool("status"))
				{
					hoUmsgList = response.getHObject("data").getList("messages");
					((Map<String, Object>)response.get("data")).put("isover", false);
					addTimestamp(hoUmsgList);
					((Map<String, Object>)response.get("data")).put("messages", hoUmsgList);
					
					bizCallback.callback(response);
					
				}else{
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
				
			}
		});
		
	}
	
	/**
	 * Loads a further page and merges it into hoUmsgList. This needs an earlier successful
	 * getFirstUserMessageDetail, because it adds to that list.
	 */
	public static void getNextUserMessageDetail(Context context, int person_uid, int last_message,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("person_uid", person_uid);
		data.put("per_page", uMsgPer_page);
		data.put("last_message", last_message);
		params.put("data", JSONUtils.toJson(data));
		
		getUserMessageDetail(context, person_uid, last_message, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status"))
				{
					HashObjectList hoList = response.getHObject("data").getList("messages");
					// An empty page sets isover to true, which tells the caller that no further
					// pages exist. The list then stays as it was.
					if(hoList.size()>0)
					{
						// Inserting at index 0 puts the fetched page ahead of the messages already
						// held, so the combined list keeps the order addTimestamp walks.
						hoUmsgList.addAll(0, hoList);
						((Map<String, Object>)response.get("data")).put("isover", false);
					}else{
						((Map<String, Object>)response.get("data")).put("isover", true);
					}
					
					// The whole merged list is flagged again, because whether a message shows its
					// time depends on its newer neighbours, including ones from earlier pages.
					addTimestamp(hoUmsgList);
					((Map<String, Object>)response.get("data")).put("messages", hoUmsgList);
					// Records how many messages this page added, for example 20 for a full page,
					// under the key selection_itme.
					response.put("selection_itme", hoList.size());
					bizCallback.callback(response);
					
				}else{
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
				
			}
		});
		
	};
	
	/**
	 * Requests the current user's message list. It sends only the uid and returns the parsed reply
	 * as is.
	 */
	public static void getUserMessageList(Context context,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/message/message/get_message_list", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String json,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.<Map<String, Object>> fromJson(
									json,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject response = new HashObject();
							response.putAll(map);
							bizCallback.callback(response);
						} else {
							HashObject response = new HashObject();
							response.put("status", false);
							bizCallback.callback(response);
						}
					}
				}, params);
		
	}

	/**
	 * Asks the server to remove the single message whose id is message_id.
	 */
	public static void delMessage(Context context,int message_id,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("message_id", message_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/message/message/remove", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String json,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.<Map<String, Object>> fromJson(
									json,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject response = new HashObject();
							response.putAll(map);
							bizCallback.callback(response);
						} else {
							HashObject response = new HashObject();
							response.put("status", false);
							bizCallback.callback(response);
						}
					}
				}, params);
		
	}
	
	/**
	 * Calls remove_messages_for_one with the user id in to. The parsed reply or status false goes
	 * to bizCallback.
	 */
	public static void delMessageUser(Context context,int to,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("to", to);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/message/message/remove_messages_for_one", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String json,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.<Map<String, Object>> fromJson(
									json,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject response = new HashObject();
							response.putAll(map);
							bizCallback.callback(response);
						} else {
							HashObject response = new HashObject();
							response.put("status", false);
							bizCallback.callback(response);
						}
					}
				}, params);
		
	}
	/**
	 * Reports the device's push identifiers and a reason string to the update_token endpoint.
	 */
	public static void setUserPushId(Context context,String pushUid,String channelId,String reason,final BizCallback<HashObject> bizCallback)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		// Joins both ids with an underscore, so pushUid "a1" and channelId "c9" give "a1_c9".
		data.put("dev_token", pushUid+"_"+channelId);
		data.put("reason", reason);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/update_token", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String json,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.<Map<String, Object>> fromJson(
									json,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject response = new HashObject();
							response.putAll(map);
							bizCallback.callback(response);
						} else {
							HashObject response = new HashObject();
							response.put("status", false);
							bizCallback.callback(response);
						}
					}
				}, params);
	}
}
