/*
 * Wraps the app's remote calls for food details, favourites, food comments, follows (user
 * resources), likes, access logging, tasks and score. Each public method puts its request fields
 * in a map, turns that map into JSON under the single "data" parameter, and sends it to a service
 * path through BizTalkClient.callService. The AjaxCallback turns an HTTP 200 reply into a
 * HashObject (or a Response) and any other code into an object with only status false, then hands
 * it to the caller's BizCallback. Four lists are paged through static state: a First method resets
 * a page counter and stores the first page, and a Next method appends later pages to that stored
 * list. The code therefore needs a First call before any Next call for the same list.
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

public class RemoteFoodDao {
	/**
	 * Accumulated favourites. getFirstFavFoods sets it and getNextFavFoods appends to it, then
	 * returns the whole list as "data" on each next-page reply.
	 */
	private static HashObjectList hoFavList;
	/**
	 * Accumulated food comments, read from and written back to data.data by the food comment
	 * paging pair.
	 */
	private static HashObjectList hoCommentList;
	/**
	 * Accumulated follows, read from and written back to data.follows by getFirstFollows and
	 * getNextFollows.
	 */
	private static HashObjectList hoFollowList;
	/**
	 * Accumulated comments on a follow resource, kept under data.data by the follow comment paging
	 * pair.
	 */
	private static HashObjectList hoFollowCommentList;
	
	/**
	 * Page size for follows and follow comments. Favourites and food comments use their own size
	 * of 12.
	 */
	private static final int per_gage = 5;
	/**
	 * Current favourites page, starting at 1. getFirstFavFoods resets it, and getNextFavFoods
	 * raises it before sending its request.
	 */
	private static int favYm = 1;
	/**
	 * Page size sent with every favourites request.
	 */
	private static int favYmPer_page = 12;
	/**
	 * Current food comment page. getFirstFoodComent resets it to 1, and getNextFoodComent raises
	 * it before sending its request.
	 */
	private static int commentYm = 1;
	/**
	 * Page size sent with every food comment request.
	 */
	private static int commentYmPer_page = 12;
	/**
	 * Current follows page. getFirstFollows resets it, and getNextFollows raises it before sending
	 * its request.
	 */
	private static int followYm = 1;
	/**
	 * Current follow comment page. getNextFollowComment moves it only after a successful reply.
	 */
	private static int followCommentYm = 1;
	
	/**
	 * Fetches a food's detail for the user held by User.getInstance(); that user's id is what goes
	 * into the request.
	 */
	public static void getFoodDetail(Context context, int uid, int food_id, final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		// The server receives one parameter, "data", holding the JSON text of the field map. Every
		// request in this class is built this way.
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/yuezi/foods/detail_1_5", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				// Only code 200 counts as success. The parsed JSON object's top-level keys are
				// copied into a HashObject, so callers read "status" and "data" directly. On any
				// other code the caller still gets a callback, holding only status false, so other
				// keys should be read only after checking status.
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Same request fields as getFoodDetail, sent to a different path. The parsed reply is handed
	 * on without changes.
	 */
	public static void getFoodDetailInfo(Context context, int food_id, final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/yuezi/foods/detail_info_1_5", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	/**
	 * Fetches a single favourites page and is called only by getFirstFavFoods and getNextFavFoods.
	 * The reply's "data" is read as the list, and both the page size and the received list length
	 * are printed to standard output.
	 */
	private static void getFavFoods(Context context, int page, int per_page, final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		System.out.println("--------per_page:"+per_page);
		BizTalkClient.callService(context, "/yuezi/foods/get_collected_resource", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					System.out.println("--------size:"+ho.getList("data").size());
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Resetting favYm to 1 starts a fresh paging run. The list from this reply becomes the base
	 * that later pages are appended to, and isover is false here even when the first page is short
	 * or empty.
	 */
	public static void getFirstFavFoods(Context context, final BizCallback<HashObject> bizCallback){
		favYm = 1;
		getFavFoods(context, favYm, favYmPer_page, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					hoFavList = (HashObjectList)response.getList("data");
					response.put("isover", false);       //添加是否是最后一页标志
					bizCallback.callback(response);
					} else {
						bizCallback.callback(response);
					}
			}});
	}
	
	/**
	 * favYm is raised before the request, so with favYm at 1 this asks for page 2. The counter has
	 * already moved if the request fails, so the next call asks for page 3.
	 */
	public static void getNextFavFoods(Context context, final BizCallback<HashObject> bizCallback){
		
		favYm++;
		
		getFavFoods(context, favYm, favYmPer_page, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// Pages are merged only once getFirstFavFoods has stored a list.
					if (hoFavList != null) {
						HashObjectList hoList = (HashObjectList)response.getList("data");
						// An empty page marks the end. Example with 12 per page and 29 items:
						// pages 2 and 3 bring 12 and 5 items and keep isover false, and only the
						// request for page 4, which returns nothing, sets isover true.
						if (hoList.size() > 0) {
							hoFavList.addAll(hoList);
							response.put("isover", false);
						} else {
							response.put("isover", true);
						}
						// The reply's "data" is swapped for the whole accumulated list, so the
						// caller gets every favourite loaded so far, not just this page.
						response.put("data", hoFavList);
						bizCallback.callback(response);
					}
				} else {
					bizCallback.callback(response);
				}
			}});
	}
	
	/**
	 * Sends the food id and the caller's status value to the collect path as given. The parsed
	 * reply is handed on unchanged.
	 */
	public static void addFavFoods(Context context, int food_id, int status, final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		data.put("status", status);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/foods/collect", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}

	/**
	 * Fetches one page of a food's comments; no uid is sent. On success the reply's "data" is an
	 * object whose own "data" key holds the list.
	 */
	public static void getFoodComment(Context context, int food_id, int page, int per_page,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("food_id", food_id);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/comment/get_food_comment", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * The reply nests here: the list sits under data.data, and isover goes into that inner map,
	 * not the top level. A failed reply carries no "data" and is passed on as it is.
	 */
	public static void getFirstFoodComent(Context context, int food_id, final BizCallback<HashObject> bizCallback){
		// Only the page counter is reset here; food_id is not remembered. Later getNextFoodComent
		// calls must pass the same food_id to keep extending the same list.
		commentYm = 1;
		getFoodComment(context, food_id, commentYm, commentYmPer_page, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// This page's list is stored as the base that getNextFoodComent appends to.
					hoCommentList = (HashObjectList)response.getHObject("data").getList("data");
					((Map<String, Object>)response.get("data")).put("isover", false);
				}
				bizCallback.callback(response);
			}});
	}
	
	/**
	 * commentYm is raised before the request, so with commentYm at 1 this asks for page 2, items
	 * 13 to 24 at 12 per page. The counter stays raised even if the reply fails.
	 */
	public static void getNextFoodComent(Context context, int food_id, final BizCallback<HashObject> bizCallback){
		commentYm += 1;
		getFoodComment(context, food_id, commentYm, commentYmPer_page, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				// The page is read from the inner data map. An empty page sets isover true in that
				// map, and a non-empty one is appended to hoCommentList, which getFirstFoodComent
				// must already have set.
				HashObjectList hoList = (HashObjectList)response.getHObject("data").getList("data");
				if (hoList.size() > 0) {
					hoCommentList.addAll(hoList);
					((Map<String, Object>)response.get("data")).put("isover", false);
				} else {
					((Map<String, Object>)response.get("data")).put("isover", true);
				}
				((Map<String, Object>)response.get("data")).put("data", hoCommentList);
				// By now the inner "data" holds every comment loaded so far, not only this page.
				bizCallback.callback(response);
			}});
	}
	
	
	/**
	 * Posts a comment with the caller's uid, reply_uid and prefix as given. The reply is parsed
	 * straight into a Response rather than a HashObject, and a non-200 code yields a Response with
	 * status false.
	 */
	public static void putFoodComment(Context context, int uid, int res_id, String text, int reply_uid, String prefix, 
			final BizCallback<Response> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		data.put("text", text);
		data.put("reply_uid", reply_uid);
		data.put("prefix", prefix);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/comment/put_food_comment", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Response data = JSONUtils.fromJson(obj, Response.class);
					bizCallback.callback(data);
				} else {
					Response data = new Response();
					data.setStatus(false);
					bizCallback.callback(data);
				}
			}}, params);
	}
	
	/**
	 * A 200 reply is passed on as parsed; any other status yields an object with status false.
	 */
	public static void delFoodComment(Context context, int uid, int comment_id,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		// The uid comes from the caller here, not from the User singleton.
		data.put("uid", uid);
		data.put("comment_id", comment_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/comment/remove", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Fetches one user resource by res_id for the given uid. It is a single request that touches
	 * no paging state.
	 */
	public static void getFollow(Context context, int res_id, int uid,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("res_id", res_id);
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/foods/get_user_resource", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Fetches one page of follows for a food. On success the reply's data object holds the list
	 * under "follows", the key that getFirstFollows and getNextFollows read.
	 */
	public static void getAllFollows(Context context, int food_id, int uid, int page, int per_page,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("food_id", food_id);
		data.put("uid", uid);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/foods/all_follows", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	/**
	 * Starts follow paging at page 1 with per_gage (5) items per page. It stores data.follows as
	 * the base list and marks isover false.
	 */
	public static void getFirstFollows(Context context, int food_id, int uid,
			final BizCallback<HashObject> bizCallback){
		followYm = 1;
		getAllFollows(context, food_id, uid, followYm, per_gage, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					hoFollowList = (HashObjectList)response.getHObject("data").getList("follows");
					((Map<String, Object>)response.get("data")).put("isover", false);
				}
				bizCallback.callback(response);
			}});
	}
	
	/**
	 * followYm is raised before the request, so with followYm at 2 this asks for page 3, items 11
	 * to 15 at 5 per page. Results are appended to hoFollowList, which getFirstFollows must
	 * already have set.
	 */
	public static void getNextFollows(Context context, int food_id, int uid,
			final BizCallback<HashObject> bizCallback){
		followYm += 1;
		getAllFollows(context, food_id, uid, followYm, per_gage, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				// An empty page sets isover true, and any other page is appended with isover
				// false.
				HashObjectList hoList = (HashObjectList)response.getHObject("data").getList("follows");
				if (hoList.size() > 0) {
					hoFollowList.addAll(hoList);
					((Map<String, Object>)response.get("data")).put("isover", false);
				} else {
					((Map<String, Object>)response.get("data")).put("isover", true);
				}
				((Map<String, Object>)response.get("data")).put("follows", hoFollowList);
				// The reply's data.follows now holds the full accumulated list.
				bizCallback.callback(response);
			}});
	}
	
	/**
	 * Sends an upload record that refers to a stored image by bucket and key. img_type is always 2
	 * here and is not a parameter.
	 */
	public static void putFollow(Context context, int uid, int food_id, String text, String bucket, String key,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("food_id", food_id);
		data.put("text", text);
		data.put("bucket", bucket);
		data.put("key", key);
		data.put("img_type", 2);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/resource/upload", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Removes the resource res_id for the given uid. The parsed reply is handed on unchanged.
	 */
	public static void delFollow(Context context, int uid, int res_id,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/resource/remove", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Sends the caller's status value for the resource res_id as given.
	 */
	public static void love(Context context, int uid, int res_id, int status,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		data.put("status", status);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/foods/love", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Same request fields as putFoodComment, but against a resource rather than a food. The reply
	 * is parsed into a Response, and failure gives status false.
	 */
	public static void putFollowComment(Context context, int uid, int res_id, String text, int reply_uid, String prefix,
			final BizCallback<Response> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		data.put("text", text);
		data.put("reply_uid", reply_uid);
		data.put("prefix", prefix);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/comment/put_resource_comment", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Response res = JSONUtils.fromJson(obj, Response.class);
					bizCallback.callback(res);
				} else {
					Response response = new Response();
					response.setStatus(false);
					bizCallback.callback(response);
				}
			}}, params);
	}
	
	/**
	 * Fetches one page of comments on a resource. On success the list sits under data.data, which
	 * the follow comment paging pair read.
	 */
	public static void getFollowComments(Context context, int res_id, int page, int per_page,
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("res_id", res_id);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/comment/get_resource_comment", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Resets followCommentYm to 1 and asks for per_gage (5) items. The inner list is stored as the
	 * base that getNextFollowComment appends to, and isover is set false.
	 */
	public static void getFirstFollowComment(Context context, int res_id,
			final BizCallback<HashObject> bizCallback){
		followCommentYm = 1;
		getFollowComments(context, res_id, followCommentYm, per_gage, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					hoFollowCommentList = (HashObjectList)response.getHObject("data").getList("data");
					((Map<String, Object>)response.get("data")).put("isover", false);
				}
				bizCallback.callback(response);
			}});
	}
	
	/**
	 * Unlike the other next-page calls, this one advances the page counter only after a successful
	 * reply has been handed on. A failed request leaves the counter where it was. Example:
	 * with followCommentYm at 1, this asks for page 2 and sets the counter to 2 once the callback
	 * returns.
	 */
	public static void getNextFollowComment(Context context, int res_id,
			final BizCallback<HashObject> bizCallback){
		// The next page number is computed in a local, so the shared counter is left untouched
		// until the reply is known to have succeeded.
		int ym = followCommentYm + 1;
		getFollowComments(context, res_id, ym, per_gage, new BizCallback<HashObject>(){

			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				// As with food comments, an empty page sets isover true in the inner map. A
				// non-empty page is appended to hoFollowCommentList, which getFirstFollowComment
				// must already have set.
				HashObjectList hoList = (HashObjectList)response.getHObject("data").getList("data");
				if (hoList.size() > 0) {
					hoFollowCommentList.addAll(hoList);
					((Map<String, Object>)response.get("data")).put("isover", false);
				} else {
					((Map<String, Object>)response.get("data")).put("isover", true);
				}
				((Map<String, Object>)response.get("data")).put("data", hoFollowCommentList);
				bizCallback.callback(response);
				// This runs only after the caller's callback returns. The callback still sees the
				// old counter, and if it throws, the counter does not advance.
				followCommentYm++;
			}});
	}
	
	/**
	 * Reports that the current user accessed a food. Only the singleton user's id and the food id
	 * are sent.
	 */
	public static void putAccess(Context context, int food_id, 
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/yuezi/foods/put_access_1_5", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Reports a finished task of the given type for the current user and hands the parsed reply
	 * on.
	 */
	public static void finishedTask(Context context, int task_type, 
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("task_type", task_type);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/consumer/consumer/finished_task", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
	
	/**
	 * Requests the current user's score; the user id is the only field sent.
	 */
	public static void getScore(Context context, 
			final BizCallback<HashObject> bizCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/consumer/consumer/get_score", String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String obj,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					Map<String, Object> map = JSONUtils.fromJson(obj, new TypeToken<Map<String, Object>>(){});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}}, params);
	}
}
