/*
 * Builds request payloads for user-related server endpoints and sends them through BizTalkClient,
 * either synchronously, returning the result, or asynchronously with an AjaxCallback that hands
 * the response to a BizCallback. Every request wraps its field map, serialized by
 * JSONUtils.toJson, under the single "data" key. Async string responses are parsed by Gson into a
 * Map and copied into a HashObject. The follows paging keeps static state (hoFavList, favYm)
 * shared by getFristUserFollows and getNextUserFollows, so the first-page call must run before any
 * next-page call.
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
import com.solnonor.yueshi.ui.activity.HomeGroupActivity;
import com.solnonor.yueshi.utils.DeviceUtils;
import com.solnonor.yueshi.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUserDao {

	/**
	 * Registers this device asynchronously with its id, id type, push token type and a platform
	 * string built from SDK level and phone model. A 200 response is passed on unchanged. Any
	 * other code sets status false, using a new empty JSONObject when the response is null, so the
	 * caller still gets an object. If that put throws JSONException, the trace is printed and the
	 * callback is skipped.
	 */
	public static void create(final Context ctx,
			final BizCallback<JSONObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mid", DeviceUtils.getUUID(ctx));
		data.put("mid_type",DeviceUtils.getUUIDType(ctx));
		data.put("token", "");
		// Sends the ordinal of the static pushType, so reordering that enum's constants changes
		// the number the server receives.
		data.put("token_type", HomeGroupActivity.pushType.ordinal());
		data.put("version", "1.5.6");
		data.put("type","andriod_"+DeviceUtils.getPhoneSdk()+"_"+DeviceUtils.getPhoneModel());
		params.put("data", JSONUtils.toJson(data));
		System.out.println("------------ysmid:"+data.get("mid"));
		BizTalkClient.callService(ctx, "/yuezi/user/create2",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								bizCallback.callback(object);
							} else {
								if(object==null)object=new JSONObject();
								object.put("status", false);
								bizCallback.callback(object);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}
	/**
	 * Reports the current user from the User singleton; the outcome is only printed and no caller
	 * is notified.
	 */
	public static void setOldUser(final Context ctx) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid",User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(ctx, "/yuezi/user/set_old_user",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if(status.getCode()==200){
							System.out.println("----set old user ok");
						}else{
							System.out.println("----set old user fail");
						}
					}
				}, params);
	}
	/**
	 * Synchronous registration against the older create endpoint with a fixed type of "android";
	 * returns whatever syncCallService returns.
	 */
	public static JSONObject create(Context ctx){
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("mid", DeviceUtils.getUUID(ctx));
		data.put("type", "android");
		data.put("token", "");
		data.put("version", "1.5.6");
		params.put("data", JSONUtils.toJson(data));
		return BizTalkClient.syncCallService(ctx, "/yuezi/user/create", params);
	}

	/**
	 * 设定个人信息
	 * @param ctx
	 * @param head_bucket
	 * @param head_key
	 * @param bizCallback
	 */
	public static void mumUpdate(final Context ctx,String name,String desc,String head_bucket,String head_key,String birthday,int paofu,final BizCallback<HashObject> bizCallback){
		// Sends profile fields together with the current user's uid. The BizCallback runs only on
		// HTTP 200, so on any other code the caller is never called back.
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String,Object>data =new HashMap<String,Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("name",name);
		data.put("desc", desc);
		data.put("head_bucket", head_bucket);
		data.put("head_key",head_key);
		data.put("birthday", birthday);
		data.put("paofu", paofu);
		data.put("img_type", 2);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(ctx,"/yuezi/user/profile_update",String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String object,
					AjaxStatus status) {
				if(status.getCode()==200){
					Map<String, Object> map = JSONUtils.fromJson(object, new TypeToken<Map<String, Object>>() {});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				}
			}
		},params);
	}
	
	/**
	 * 设定个人信息 不带生日
	 * @param ctx
	 * @param head_bucket
	 * @param head_key
	 */
	public static HashObject mumUpdateSync(final Context ctx,String name,String desc,String head_bucket,String head_key){
		// Synchronous profile update without birthday or paofu. Returns null when the call yields
		// null; otherwise it converts the JSONObject to its string form and parses that into a
		// HashObject.
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String,Object>data =new HashMap<String,Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("name",name);
		data.put("desc", desc);
		data.put("head_bucket", head_bucket);
		data.put("head_key",head_key);
		data.put("img_type", 2);
		HashObject ho = null;
		params.put("data", JSONUtils.toJson(data));
		JSONObject jso = BizTalkClient.syncCallService(ctx,"/yuezi/user/profile_update", params);
		if(jso!=null){
			Map<String, Object> map = JSONUtils.fromJson(jso.toString(), new TypeToken<Map<String, Object>>() {});
			ho = new HashObject();
			ho.putAll(map);
		}
		return ho;
	}
	
	
	/**
	 * Uses the same endpoint as getPersonCenter, but stays silent on a non-200 response instead of
	 * reporting status false.
	 */
	public static void getPerson(final Context ctx,int uid,final BizCallback<HashObject> bizCallback){
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(ctx,"/yuezi/user/person_1_4_center",String.class,new AjaxCallback<String>(){
			@Override
			public void callback(String url,String object,AjaxStatus status){
				if(status.getCode()==200){
					Map<String, Object> map = JSONUtils.fromJson(object, new TypeToken<Map<String, Object>>() {});
					HashObject ho = new HashObject();
					ho.putAll(map);
					bizCallback.callback(ho);
				}
			}
		},params);
	}
	
	/**
	 * Expects the response to hold a "data" object with a "tinyurl" string and returns only that
	 * string.
	 */
	public static String getShortUrl(Context ctx,int uid,int food_id){
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String,Object> d = new HashMap<String,Object>();
		d.put("uid", uid);
		d.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(d));
		HashObject ho = BizTalkClient.syncCallService(ctx, "/baby/resource/get_short_url", HashObject.class,params);
		return ho.getHObject("data").getString("tinyurl");
	}
	
	/**
	 * Async form: delivers the whole parsed response rather than only the URL, and calls back only
	 * on HTTP 200.
	 */
	public static void getShortUrl(Context ctx,int uid,int food_id,final BizCallback<HashObject> bizCallback){
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("uid", uid);
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(ctx, "/baby/resource/get_short_url",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if(status.getCode()==200){
							Map<String, Object> map = JSONUtils.fromJson(object, new TypeToken<Map<String, Object>>() {});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
	
	/**
	 * Fetches one page of per_page follows for uid. On failure it delivers a HashObject holding
	 * only status false, with no "data" list.
	 */
	private static void getUserFollows(Context ctx, int uid, int page,
			int per_page, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(ctx, "/baby/resource/get_follows",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(
									object,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject ho = new HashObject();
							ho.putAll(map);
							System.out.println("--------size:"+ho.getList("data").size());
							bizCallback.callback(ho);
						}else{
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
	/**
	 * List of follows collected across all pages so far; null until a first-page call has
	 * completed.
	 */
	private static HashObjectList hoFavList;
	/**
	 * Last page already merged, 1-based; the next-page call requests favYm+1.
	 */
	private static int favYm=1;
	private static int favYmPer_page=12;
	/**
	 * Resets paging to page 1 and replaces the collected list with that page's data. It always
	 * marks isover false, even when the first page is short.
	 */
	public static void getFristUserFollows(Context ctx, int uid,final BizCallback<HashObject> bizCallback){
		favYm = 1;
		getUserFollows(ctx, uid, favYm, favYmPer_page, new BizCallback<HashObject>(){
			@Override
			public void callback(HashObject response) {
				hoFavList = response.getList("data");
				response.put("isover", false);
				bizCallback.callback(response);
			}
		});
	}
	
	public static void getNextUserFollows(Context ctx, int uid,final BizCallback<HashObject> bizCallback){
		// Example: after the first page, favYm is 1 and this call requests page 2. If page 2
		// returns 12 items, they are appended to the collected list and favYm becomes 2, so the
		// next call requests page 3.
		getUserFollows(ctx, uid, favYm+1, favYmPer_page, new BizCallback<HashObject>(){
			@Override
			public void callback(HashObject response) {
				// If no first page was loaded, hoFavList is null and the caller is never called
				// back.
				if(hoFavList!=null){
					HashObjectList hoList = response.getList("data");
					// A response without a list is passed through unchanged and favYm is not
					// advanced, so the next call asks for the same page again.
					if(hoList == null){
						bizCallback.callback(response);
						return;
					}
					if(hoList.size()>0){
						hoFavList.addAll(hoList);
						response.put("isover", false);
					}else{
						// An empty page signals the end. favYm is still advanced below, so a later
						// call skips past this page.
						response.put("isover", true);
					}
					// Replaces the page's own data with the whole collected list, so the caller
					// always receives every item loaded so far.
					response.put("data",hoFavList);
					bizCallback.callback(response);
					// The page counter is advanced only after the caller's callback has returned.
					favYm++;
				}
			}
		});
	}
	
	/**
	 * Same request as getPerson, but a non-200 response delivers a HashObject with status false,
	 * so the caller always hears back.
	 */
	public static void getPersonCenter(final Context ctx, int uid,final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(ctx, "/yuezi/user/person_1_4_center", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(object,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}else{
							HashObject ho = new HashObject();
							ho.put("status", false);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}
}
