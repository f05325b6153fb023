/*
 * Wraps the forum calls of the remote service. Each request method puts its fields, JSON-encoded,
 * under the "data" key of a parameter map and posts it through BizTalkClient.callService. The
 * result goes to the caller's BizCallback as a HashObject or Response, and a non-200 status gives
 * an object holding status=false. Three paged lists (topics of a class, replies of a topic, a
 * user's own topics) are kept in static fields, each with its own page counter. A Frist method
 * resets its counter and replaces the list, and the matching Next method appends the following
 * page and sets "isover", so Next depends on an earlier Frist call, and all callers share each
 * list.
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
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.yueshi.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

public class RemoteForumDao {
	/**
	 * Replies of the topic opened last. getFristForumDetails builds this list and
	 * getNextForumDetails extends it, and it is the same list that their callbacks return as
	 * "detailslist".
	 */
	public static HashObjectList hoForumDetailsList;
	/**
	 * Accumulated topic list for one class. getFristForumListDetails replaces it and
	 * getNextForumListDetails appends to it.
	 */
	private static HashObjectList hoFavList;
	/**
	 * Last page already merged into hoFavList. Pages start at 1, so the next request asks for
	 * favYm + 1.
	 */
	private static int favYm = 1;
	private static int favYmPer_page = 12;
	/**
	 * Running count of replies with a picture in hoForumDetailsList, used to give each such reply
	 * an image_index of 1, 2, 3… in list order across pages.
	 */
	public static int imageIndex = 0;
	
	/**
	 * Fetches the list of forum classes with an empty "data" value and passes the whole decoded
	 * JSON object on as one HashObject.
	 */
	public static void getForumList(Context context,final BizCallback<HashObject> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", "");
		p.put("data", "");
		BizTalkClient.callService(context, "/discuss/discuss/get_list", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object,
							AjaxStatus status) {
						// On HTTP 200 the body is decoded into a map and copied into a HashObject;
						// any other code gives the caller a HashObject holding only status=false.
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
	/**
	 * Requests one page of topics for a class. The first-page and next-page methods call it and
	 * keep the page counter themselves.
	 */
	private static void getForumListDetails(Context context,int class_id,int page,int per_page,final BizCallback<HashObject> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("class_id", class_id);
		data.put("page", page);
		data.put("per_page", per_page);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/get_topic_list_1_2", String.class,
				new AjaxCallback<String>() {
					public void callback(String url,String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							System.out.println("--------size:"+ho.getList("data").size());
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
	/**
	 * Resets paging to page 1 and replaces hoFavList with the returned "data" list, so appended
	 * pages from an earlier topic list are dropped. isover is set false here even when the first
	 * page is empty.
	 */
	public static void getFristForumListDetails(Context context,int class_id,final BizCallback<HashObject> bizCallback){
		favYm = 1;
		getForumListDetails(context,class_id,favYm,favYmPer_page,new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				hoFavList = response.getList("data");
				response.put("isover", false);
				bizCallback.callback(response);
			}
		});
	}
	
	/**
	 * Asks for page favYm + 1. When it has rows, they are appended to hoFavList and the whole
	 * accumulated list is returned under "data", while an empty page sets isover to true. With
	 * hoFavList still null the callback is not called.
	 */
	public static void getNextForumListDetails(Context context,int class_id,final BizCallback<HashObject> bizCallback){	
		getForumListDetails(context,class_id,favYm+1,favYmPer_page,new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(hoFavList != null){
					HashObjectList tempList = response.getList("data");
					// A response without a "data" list is passed on unchanged and favYm stays put,
					// so the same page is requested next time.
					if(tempList == null){
						bizCallback.callback(response);
						return;
					}
					if(tempList.size()>0){
						hoFavList.addAll(tempList);
						response.put("isover", false);
					}else{
						response.put("isover", true);
					}
					response.put("data", hoFavList);
					bizCallback.callback(response);
					// Incremented after delivery, also for an empty page. For example, from page 1
					// an empty page 2 moves favYm to 2, so the next call asks for page 3.
					favYm++;
				}
			}
		});
	}
	/**
	 * Fetches one page of replies for a topic, sending the current user's id from
	 * User.getInstance() together with the topic, review value and paging values.
	 */
	private static void getForumDetails(Context context,final int topic_id,final int review,final int page,final int per_page,final BizCallback<HashObject> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("topic_id", topic_id);
		data.put("review", review);
		data.put("page", page);
		data.put("per_page", per_page);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/get_topic_detail_1_2", String.class,
				new AjaxCallback<String>() {
					public void callback(String url,String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
	public static void getFristForumDetails(Context context,int topic_id,int review,final BizCallback<HashObject> bizCallback){
		// Resetting imageIndex and favYm2 starts numbering and paging over for the newly opened
		// topic.
		imageIndex = 0;
		favYm2 = 1;
		getForumDetails(context,topic_id, review, favYm2,favYmPer_page2, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					// The reply list becomes the shared hoForumDetailsList. The whole "data"
					// object is also returned as "tops" and the list as "detailslist".
					hoForumDetailsList = response.getHObject("data").getList("reply");
					for (int i = 0; i < hoForumDetailsList.size(); i++) {
						// Only replies whose pic_url is non-null and non-empty are numbered. If
						// replies 0 and 2 have pictures, they get image_index 1 and 2 and
						// imageIndex ends at 2.
						if (hoForumDetailsList.get(i).getString("pic_url")!=null&&!"".equals(hoForumDetailsList.get(i).getString("pic_url"))) {
							System.out.println("getFristForumDetails = imageIndex = "+imageIndex);
							hoForumDetailsList.get(i).put("image_index", ++imageIndex);
						}
					}
					response.put("tops", response.getHObject("data"));
					response.put("detailslist", hoForumDetailsList);
					response.put("isover", false);
					bizCallback.callback(response);
				}else {
					bizCallback.callback(response);
				}
			}
		});
	}
	/**
	 * Page counter and page size for the reply list. getFristForumDetails above also uses them,
	 * since static fields are visible throughout the class.
	 */
	private static int favYm2 = 1;
	private static int favYmPer_page2 = 12;
	
	/**
	 * Always sends review 0, whatever the first page used. Numbering continues from imageIndex: if
	 * the first page ended at 2, the next picture reply gets 3. With hoForumDetailsList still null
	 * no callback is made.
	 */
	public static void getNextForumDetails(Context context,final int topic_id,final BizCallback<HashObject> bizCallback){	
		getForumDetails(context,topic_id,0,favYm2+1,favYmPer_page2,new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(hoForumDetailsList != null){
					if(response.getBool("status")){
						HashObjectList tempList = response.getHObject("data").getList("reply");
						if(tempList.size()>0){
							for (int i = 0; i < tempList.size(); i++) {
								if (tempList.get(i).getString("pic_url")!=null&&!"".equals(tempList.get(i).getString("pic_url"))) {
									System.out.println("getNextForumDetails = imageIndex = "+imageIndex);
									tempList.get(i).put("image_index", ++imageIndex);
								}
							}
							hoForumDetailsList.addAll(tempList);
							response.put("isover", false);
						}else{
							response.put("isover", true);
						}
						// "tops" is taken from this page's data object, so it reflects the latest
						// response.
						response.put("tops", response.getHObject("data"));
						response.put("detailslist", hoForumDetailsList);
						bizCallback.callback(response);
						// Only a response with a true status advances favYm2; otherwise the
						// counter is left as it was and the same page is asked for again.
						favYm2++;
					}else {
						bizCallback.callback(response);
					}
				}
			}
		});
	}
	
	/**
	 * Reloads every reply page fetched so far in one request: page 0 with per_page = favYm2 *
	 * favYmPer_page2, for example 3 * 12 = 36 after two successful next calls. The result is
	 * numbered with a local counter from 1 and returned without changing hoForumDetailsList or
	 * imageIndex.
	 */
	public static void getCurForumDetails(Context context,final int topic_id,final BizCallback<HashObject> bizCallback){
		getForumDetails(context,topic_id, 0, 0,favYm2*favYmPer_page2, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					HashObjectList tempHoForumDetailsList = response.getHObject("data").getList("reply");
					int tempImageIndex = 0;
					for (int i = 0; i < tempHoForumDetailsList.size(); i++) {
						if (tempHoForumDetailsList.get(i).getString("pic_url")!=null&&!"".equals(tempHoForumDetailsList.get(i).getString("pic_url"))) {
							System.out.println("getFristForumDetails = imageIndex = "+tempImageIndex);
							tempHoForumDetailsList.get(i).put("image_index", ++tempImageIndex);
						}
					}
					response.put("tops", response.getHObject("data"));
					response.put("detailslist", tempHoForumDetailsList);
					response.put("isover", false);
					bizCallback.callback(response);
				}else {
					bizCallback.callback(response);
				}
			}
		});
	}
	/**
	 * Accumulated list of a user's own topics, paged by favYm3.
	 */
	private static HashObjectList hoMyTopicList;

	/**
	 * Requests one page of the topics posted by uid.
	 */
	private static void getMyForum(Context context,int uid,int page,int per_page,final BizCallback<HashObject> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("page", page);
		data.put("per_page", per_page);
		p.put("data", JSONUtils.toJson(data));
		
		BizTalkClient.callService(context, "/discuss/discuss/get_my_topic_list_1_2", String.class,
				new AjaxCallback<String>() {
					public void callback(String url,String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
	private static int favYm3 = 1;
	private static int favYmPer_page3 = 12;
	public static void getMyFristForum(Context context,int uid,final BizCallback<HashObject> bizCallback){
		favYm3 = 1;
		getMyForum(context,uid, favYm3,favYmPer_page3, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				// Unlike the class topic list, an empty first page sets isover to true here, so
				// the caller learns at once that there is nothing more to load.
				if(response.getBool("status")){
					hoMyTopicList = response.getList("data");
					if(hoMyTopicList.size()==0){
						response.put("isover", true);
					}else{
						response.put("isover", false);
					}
					bizCallback.callback(response);
				}else {
					bizCallback.callback(response);
				}
			}
		});
	}
	public static void getMyNextForum(Context context,int uid,final BizCallback<HashObject> bizCallback){	
		// The counter advances only after a successful response is delivered, so a failed page is
		// requested again next time.
		getMyForum(context,uid,favYm3+1,favYmPer_page3,new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")){
					// If no first page has been loaded, a successful response is not passed on.
					if(hoMyTopicList != null){
						HashObjectList tempList = response.getList("data");
						if(tempList.size()>0){
							hoMyTopicList.addAll(tempList);
							response.put("isover", false);
						}else{
							response.put("isover", true);
						}
						// The caller gets the whole accumulated list, not only the new page.
						response.put("data", hoMyTopicList);
						bizCallback.callback(response);
						favYm3++;
					}
				}else {
					bizCallback.callback(response);
				}
			}
		});
	}
	
	
	
	
	/**
	 * Posts a new topic, forwarding bucket and key as given. The body is decoded straight into a
	 * Response, and a non-200 status gives a Response with status false.
	 */
	public static void sendForumTopic(Context context,int uid,int class_id,String topic,String content,String bucket,String key,final BizCallback<Response> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("class_id", class_id);
		data.put("topic", topic);
		data.put("content", content);
		data.put("bucket", bucket);
		data.put("key", key);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/submit_topic", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Response data = JSONUtils.fromJson(object, Response.class);
							bizCallback.callback(data);
						} else {
							Response data = new Response();
							data.setStatus(false);
							bizCallback.callback(data);
						}
					}
		}, p);
	}
	/**
	 * Posts a reply to topic_id, sending content_id and replied_uid as given. The result is
	 * handled like the other HashObject calls.
	 */
	public static void sendForumReply(Context context,int uid,int topic_id,int content_id,int replied_uid,String content,String bucket,String key,final BizCallback<HashObject> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("topic_id", topic_id);
		data.put("content_id", content_id);
		data.put("replied_uid", replied_uid);
		data.put("content", content);
		data.put("bucket", bucket);
		data.put("key", key);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/reply_topic_1_2", String.class,
				new AjaxCallback<String>() {
					public void callback(String url,String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
	/**
	 * Asks the server to remove topic_id for uid. The static lists are not updated here, so
	 * callers must reload them for the topic to leave them.
	 */
	public static void removeTopic(Context context,int uid,int topic_id,final BizCallback<Response> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("topic_id", topic_id);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/remove_topic", String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Response data = JSONUtils.fromJson(object, Response.class);
							bizCallback.callback(data);
						} else {
							Response data = new Response();
							data.setStatus(false);
							bizCallback.callback(data);
						}
					}
		}, p);
	}
	/**
	 * Fetches the picture data of a topic by its id alone, with no paging or shared state.
	 */
	public static void getTopicPics(Context context,int topic_id,final BizCallback<HashObject> bizCallback){
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("topic_id", topic_id);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/get_topic_detail_pics_1_2", String.class,
				new AjaxCallback<String>() {
					public void callback(String url,String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
	/**
	 * 喜欢话题  取消喜欢话题
	 * @param context
	 * @param topic_id
	 * @param status
	 * @param bizCallback
	 */
	public static void favorTopic(Context context,int topic_id,int status,final BizCallback<HashObject> bizCallback){
		// The uid comes from the current User singleton, not from a parameter, and the int status
		// is sent as given to like or unlike the topic.
		Map<String, Object> p = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("topic_id", topic_id);
		data.put("status", status);
		p.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/discuss/discuss/topic_favor_1_2", String.class,
				new AjaxCallback<String>() {
					// Inside this callback, status names the AjaxStatus parameter, which hides the
					// int argument of the same name.
					public void callback(String url,String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> itemMap = JSONUtils.fromJson(object,new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(itemMap);
							bizCallback.callback(ho);
						} else {
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
		}, p);
	}
}
