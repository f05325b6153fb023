/*
 * Wraps the forum web service in static methods. Each request method puts its arguments into a
 * map, serialises it as JSON under the single parameter "data", posts it through
 * BizTalkClient.callService and, on HTTP 200, hands the parsed body to the BizCallback; any other
 * code yields an object whose status is false. Four paged lists (image topics, topics, topic
 * replies, my topics) keep their page counter and accumulated list in static fields shared by
 * every caller. The matching "Frist" method must run first: it resets the counter and stores page
 * one, and each "Next" method requests the following page, appends it and returns the whole list.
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
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

//remote dao
public class RemoteForumDao2 {
	
	/**
	 * Topics accumulated across pages: replaced by getFristTopicList and appended to by
	 * getNextTopicList, which hands this list back in place of the single page it received.
	 */
	private static HashObjectList hoTopicList;
	
	/**
	 * Image topics accumulated across pages. It is null until getFristTopicImageList succeeds, and
	 * while it is null getNextTopicImageList delivers nothing on a successful response.
	 */
	private static HashObjectList hoTopicImageList;
	/**
	 * Highest topic-list page already merged; getNextTopicList asks for this value plus one.
	 */
	private static int topicListYm = 1;
	/**
	 * Sent as per_page with every topic-list request.
	 */
	private static int topicListYmPer_page = 12;
	
	/**
	 * My-topic list accumulated across pages, taken from the response's top-level "data" list
	 * rather than from a nested topic_list.
	 */
	private static HashObjectList hoMyTopicList;
	/**
	 * Highest image-topic page already merged; reset to 1 by getFristTopicImageList.
	 */
	private static int topicImageListYm = 1;
	private static int topicImageListYmPer_page = 12;
	
	//论坛详情列表
	public static HashObjectList hoTopicDetailsList;
	/**
	 * Running 1-based number given to each reply that has a non-empty pic_url, carried across
	 * detail pages. For example, if replies 2 and 5 of page one have pictures they get image_index
	 * 1 and 2, and the first picture on the next page gets 3.
	 */
	public static int imageIndex = 0;
	/**
	 * Page counter for topic details; getNextTopicDetails advances it by page_count rather than by
	 * one.
	 */
	public static int topicDetailsYm = 1;
	/**
	 * Sent as per_page with every topic-detail request.
	 */
	public static int topicDetailsYmPer_page = 12;
	
	//我的话题列表
	private static int myTopicYm = 1;
	/**
	 * Sent as per_page with every my-topic request.
	 */
	private static int myTopicPer_page = 12;
	

	/**
	 * Fetches the forum list for the current user, sending only uid, and passes the whole parsed
	 * body through unchanged with no paging state.
	 */
	public static void getForumList(Context context, final BizCallback<HashObject> bizCallback)  {
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		
		// The server receives one form field, "data", that holds the JSON text of the argument
		// map.
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/get_list_2";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						// Only HTTP 200 counts as delivered; the body's own "status" key is what
						// the paging callers later test with getBool("status").
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						} else {
							// The failure object carries only status false, so a caller must check
							// status before reading "data".
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
	
	/**
	 * Shared request for one page of image topics in a class; it keeps no state, and the
	 * Frist/Next wrappers manage the counter.
	 */
	private static void getTopicImageList(Context context, int classId, int page , int per_page, final BizCallback<HashObject> bizCallback)  {
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("class_id", classId);
		object.put("page", page);
		object.put("per_page", per_page);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/get_img_topic_list_2";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	 * Restarts image-topic paging: the counter goes to 1 before the request, so page 1 is always
	 * asked for, whatever pages were loaded before.
	 */
	public static void getFristTopicImageList(Context context, int classId, final BizCallback<HashObject> bizCallback) {
		topicImageListYm = 1;
		RemoteForumDao2.getTopicImageList(context, classId, (int)topicImageListYm, topicImageListYmPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				// Replaces the stored list, discarding earlier pages. isover is set false even
				// when this first page is empty.
				hoTopicImageList = response.getHObject("data").getList("topic_list");
				response.put("isover", false);
				bizCallback.callback(response);
			}
			
		});
	}
	
	/**
	 * Requests the page after the counter without changing the counter first, so two calls made
	 * before either reply both ask for the same page.
	 */
	public static void getNextTopicImageList(Context context, int classId, final BizCallback<HashObject> bizCallback) {
		RemoteForumDao2.getTopicImageList(context, classId, (int)topicImageListYm + 1, topicImageListYmPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				//当有数据时，则加载
				if (hoTopicImageList != null) {
					HashObjectList hoList = response.getHObject("data").getList("topic_list");
					if (hoList.size()>0) {
						hoTopicImageList.addAll(hoList);
						response.put("isover", false);
					} else {
						//数据加载完毕
						response.put("isover", true);
					}
					// This counter advances only after a successful response. It still advances
					// on an empty page.
					topicImageListYm++;
					// Swaps the page in "data" for the accumulated list. For example, 12 items on
					// page one and 5 on page two give the caller 17 with isover false; an empty
					// page three still gives 17, with isover true.
					HashObject obj = response.getHObject("data");
					obj.put("topic_list", hoTopicImageList);
					response.put("data", obj);
					bizCallback.callback(response);
				}
				
			}
			
		});
	}
	
	/**
	 * Shared request for one page of topics in a class; it has the same shape as the image-topic
	 * request but a different endpoint.
	 */
	private static void getTopicList(Context context, int classId, int page , int per_page, final BizCallback<HashObject> bizCallback)  {
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("class_id", classId);
		object.put("page", page);
		object.put("per_page", per_page);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/get_topic_list_2";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	 * Restarts topic paging at page 1 and stores that page's topic_list as the new accumulated
	 * list; isover is false regardless of its size.
	 */
	public static void getFristTopicList(Context context, int classId, final BizCallback<HashObject> bizCallback) {
		topicListYm = 1;
		RemoteForumDao2.getTopicList(context, classId, (int)topicListYm, topicListYmPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				hoTopicList = response.getHObject("data").getList("topic_list");
				response.put("isover", false);
				bizCallback.callback(response);
			}
			
		});
	}
	
	/**
	 * Asks for topicListYm + 1; on failure the unchanged response is passed on and the counter
	 * stays put, so the same page is requested next time.
	 */
	public static void getNextTopicList(Context context, int classId, final BizCallback<HashObject> bizCallback) {
		// The page counter advances only after a successful response while hoTopicList is set.
		// It still advances on an empty page.
		RemoteForumDao2.getTopicList(context, classId, (int)topicListYm + 1, topicListYmPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				//当有数据时，则加载
				if (hoTopicList != null) {
					// Incremented before the page is inspected, so an empty page still moves the
					// counter. A further call then asks for the page after the empty one.
					topicListYm++;
					HashObjectList hoList = response.getHObject("data").getList("topic_list");
					if (hoList.size()>0) {
						hoTopicList.addAll(hoList);
						response.put("isover", false);
					} else {
						//数据加载完毕
						response.put("isover", true);
					}
					// The caller receives every topic gathered so far under data.topic_list, not
					// just the new page.
					HashObject obj = response.getHObject("data");
					obj.put("topic_list", hoTopicList);
					response.put("data", obj);
					bizCallback.callback(response);
				}
			}	
		});
	}
	
	
	
	/**
	 * Requests topic replies. review, order and page_count are passed to the server as given;
	 * page_count is sent alongside page and also drives the local counter in getNextTopicDetails.
	 */
	private static void getTopicDetails(Context context, int topic_id, int review, int order, int page, int page_count, int per_page, final BizCallback<HashObject> bizCallback)  {
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("topic_id", topic_id);
		object.put("review", review);
		object.put("order", order);
		object.put("page", page);
		object.put("page_count", page_count);
		object.put("per_page", per_page);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/get_topic_detail";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	 * Resets imageIndex and the page counter, then asks for page 1 with page_count 1, using the
	 * review and order supplied by the caller.
	 */
	public static void getFristTopicDetails(Context context, int topic_id, int review, int order, final BizCallback<HashObject> bizCallback) {
		
		imageIndex = 0;
		topicDetailsYm = 1;
		RemoteForumDao2.getTopicDetails(context, topic_id, review, order, (int)topicDetailsYm, 1, topicDetailsYmPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")) {
					// Numbering runs in list order and skips replies whose pic_url is null or
					// empty, so image_index counts pictures, not replies.
					hoTopicDetailsList = response.getHObject("data").getList("reply");
					for (int i = 0; i < hoTopicDetailsList.size(); i++) {
						if (hoTopicDetailsList.get(i).getString("pic_url") != null && !"".equals(hoTopicDetailsList.get(i).getString("pic_url"))) {
							hoTopicDetailsList.get(i).put("image_index", ++imageIndex);
						}
					}
					// The caller gets the whole data object under "tops" and the reply list under
					// "detailslist", beside the original keys.
					response.put("tops",response.getHObject("data"));
					response.put("detailslist",hoTopicDetailsList);
					response.put("isover", false);
					bizCallback.callback(response);
				} else {
					bizCallback.callback(response);
				}
			}
		});
	}
	
	/**
	 * Always sends review as 0 and asks for page topicDetailsYm + 1 with the caller's page_count.
	 */
	public static void getNextTopicDetails(Context context, int topic_id, int order, final int page_count, final BizCallback<HashObject> bizCallback) {
		RemoteForumDao2.getTopicDetails(context, topic_id, 0, order, (int)topicDetailsYm + 1, page_count, topicDetailsYmPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				//当有数据时，则加载
				if (hoTopicDetailsList != null) {
					if(response.getBool("status")) {
						HashObjectList hoList = response.getHObject("data").getList("reply");
						if (hoList.size()>0) {
							for (int i = 0; i < hoList.size(); i++) {
								if (hoList.get(i).getString("pic_url") != null && !"".equals(hoList.get(i).getString("pic_url"))) {
									System.out.println("getNextForumDetails = imageIndex = " + imageIndex);
									// Continues the numbering from the last picture of earlier
									// pages, so indices stay unique across the merged list.
									hoList.get(i).put("image_index", ++imageIndex);
								}
							}
							hoTopicDetailsList.addAll(hoList);
							response.put("isover", false);
						} else {
							//数据加载完毕
							response.put("isover", true);
						}
						response.put("tops",response.getHObject("data"));
						response.put("detailslist",hoTopicDetailsList);
						// Moves the counter by page_count. From 1 with page_count 2, this call
						// asked for page 2 and the counter becomes 3, so the next call asks for
						// page 4.
						topicDetailsYm+=page_count;
						bizCallback.callback(response);
					} else {
						bizCallback.callback(response);
					}
				}
				
			}
			
		});
	}
	
	
	// 获取我的话题列表
	private static void getMyTopic(Context context, int uid, int page , int per_page, final BizCallback<HashObject> bizCallback)  {
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		// Sends the uid argument rather than the logged-in user's id, so any user's topics can be
		// paged.
		object.put("uid", uid);
		object.put("page", page);
		object.put("per_page", per_page);
		
		params.put("data", JSONUtils.toJson(object));
		// Uses the discuss path, not discuss2; the list comes back directly under "data".
		String url = "/discuss/discuss/get_my_topic_list_1_2";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	 * Restarts my-topic paging at page 1. Unlike the other first loads, isover is true when this
	 * first page is empty.
	 */
	public static void getMyFristTopic(Context context, int uid, final BizCallback<HashObject> bizCallback) {
		myTopicYm = 1;
		RemoteForumDao2.getMyTopic(context, uid, (int)myTopicYm, myTopicPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")) {
					hoMyTopicList = response.getList("data");
					if (hoMyTopicList.size() == 0) {
						response.put("isover", true);
					} else {
						response.put("isover", false);
					}
					bizCallback.callback(response);
				} else {
					bizCallback.callback(response);
				}
			}
			
		});
	}
	
	/**
	 * Asks for myTopicYm + 1; on failure the counter is left alone.
	 */
	public static void getMyNextTopic(Context context, int uid, final BizCallback<HashObject> bizCallback) {
		RemoteForumDao2.getMyTopic(context, uid, (int)myTopicYm + 1, myTopicPer_page, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if(response.getBool("status")) {
					//当有数据时，则加载
					if (hoMyTopicList != null) {
						HashObjectList hoList = response.getList("data");
						if (hoList.size()>0) {
							hoMyTopicList.addAll(hoList);
							response.put("isover", false);
						} else {
							//数据加载完毕
							response.put("isover", true);
						}
						// The top-level "data" is replaced with all my topics loaded so far.
						response.put("data", hoMyTopicList);
						bizCallback.callback(response);
						// Incremented only after the caller's callback returns, so a Next call
						// made synchronously inside that callback requests the same page again.
						myTopicYm++;
					}
				} else {
					bizCallback.callback(response);
				}
			}
			
		});
	}
	
	//发论坛话题
	public static void sendForumTopic(Context context, int uid, int class_id, String topic, String content, String key, int img_width, int img_height, final BizCallback<Response> bizCallback)  {
		// Submits a new topic for the given uid and class, with the image key and size; img_type
		// is sent as the constant 2.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", uid);
		object.put("class_id", class_id);
		object.put("topic", topic);
		object.put("content", content);
		object.put("key", key);
		object.put("img_width", img_width);
		object.put("img_height", img_height);
		object.put("img_type", 2);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/submit_topic";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// Parsed straight into a Response object instead of a map; a non-200
							// reply gives a new Response with status false.
							Response ho = JSONUtils.fromJson(obj, Response.class);
							bizCallback.callback(ho);
						} else {
							Response ho = new Response();
							ho.setStatus(false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
	
	//发论坛评论
	public static void sendForumReply(Context context, int topic_id, int content_id, int replied_uid, String content, String key, int img_width, int img_height, final BizCallback<HashObject> bizCallback)  {
		// Posts a reply to a topic, or to the content given by content_id, for the logged-in user;
		// img_type is the constant 2, as in topic submission.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("topic_id", topic_id);
		object.put("content_id", content_id);
		object.put("replied_uid", replied_uid);
		object.put("content", content);
		object.put("key", key);
		object.put("img_type", 2);
		object.put("img_width", img_width);
		object.put("img_height", img_height);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/reply_topic";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	
	//删除话题
	public static void removeTopic(Context context, int uid, int topic_id, final BizCallback<Response> bizCallback)  {
		// Deletes a topic for the given uid through the discuss path, with the result as a
		// Response, as in sendForumTopic.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", uid);
		object.put("topic_id", topic_id);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss/remove_topic";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Response ho = JSONUtils.fromJson(obj, Response.class);
							bizCallback.callback(ho);
						} else {
							Response ho = new Response();
							ho.setStatus(false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
	
	//获取话题详情图片
	public static void getTopicPics(Context context, int topic_id, final BizCallback<HashObject> bizCallback)  {
		// Requests the picture set of one topic by topic_id alone; no uid is sent.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("topic_id", topic_id);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss/get_topic_detail_pics_1_2";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	
	//晒图点赞
	public static void favorTopicImage(Context context, int topic_id, int status, final BizCallback<HashObject> bizCallback)  {
		// Sends the caller's int status as the favor state. Inside the callback, status names the
		// AjaxStatus parameter, which shadows that int.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("topic_id", topic_id);
		object.put("status", status);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/img_topic_favor";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	
	//话题点赞
	public static void favorTopic(Context context, int topic_id, int status, final BizCallback<HashObject> bizCallback)  {
		// Same request as favorTopicImage but sent to the topic favor endpoint. The int status
		// argument is again shadowed by the AjaxStatus parameter in the callback.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("topic_id", topic_id);
		object.put("status", status);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/topic_favor";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
	
	//对话题或回复的顶、踩
	public static void againstTopic(Context context, int topic_id, int content_id, int against_type, final BizCallback<HashObject> bizCallback)  {
		// Sends against_type for a topic, or for the content named by content_id, for the current
		// user; the parsed map is returned as is.
		Map<String, Object> params = new HashMap<String, Object>();
		
		Map<String, Object> object = new HashMap<String, Object>();
		object.put("uid", User.getInstance().getuId());
		object.put("topic_id", topic_id);
		object.put("content_id", content_id);
		object.put("against_type", against_type);
		
		params.put("data", JSONUtils.toJson(object));
		String url = "/discuss/discuss2/topic_against";
		BizTalkClient.callService(context, url, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String obj,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(obj,
									new TypeToken<Map<String, Object>>() {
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
}
