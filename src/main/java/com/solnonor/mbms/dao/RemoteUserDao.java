/*
 * Wraps the server's user, profile, follow-list, invitation, share and splash endpoints as static
 * calls. Each method builds a field map and serializes it to JSON with JSONUtils.toJson. It sends
 * that JSON as the single "data" parameter through BizTalkClient, either with a callback or, for
 * the sync and value-returning variants, by returning the reply directly. Most callback handlers
 * parse the reply string into a Map through Gson's TypeToken and copy it into a HashObject for the
 * caller's BizCallback. The follows pages share static state: getFristUserFollows must run before
 * getNextUserFollows, which appends later pages to the list the first call stored.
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
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.JSONUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUserDao {

	/**
	 * 获取uid
	 * 
	 * @param context
	 * @param bizCallback
	 */
	public static void create(Context context,
			final BizCallback<JSONObject> bizCallback) {
		// Registers the device, and the reply reaches bizCallback as a JSONObject on success and
		// failure alike, so callers tell the two apart by its content.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mid", DeviceUtils.getUUID(context));
		data.put("mid_type", DeviceUtils.getUUIDType(context));
		data.put("token", "");
		// token_type is the enum constant's ordinal, so reordering the push-type constants changes
		// the number sent here.
		data.put("token_type", HomeGroupActivity.pushType.ordinal());// 接收推送消息的方式
		data.put("version", "3.5.6");// 当前版本号
		// The device type reads "andriod_" followed by the SDK and the model, joined by
		// underscores; getSplashImg sends the same format as dev_type.
		data.put("type", "andriod_" + DeviceUtils.getPhoneSdk() + "_"
				+ DeviceUtils.getPhoneModel());
		// The field map goes out as one JSON string under "data"; every request in this class uses
		// that envelope.
		params.put("data", JSONUtils.toJson(data));
		String funcName = "/baby/user/create_2";

		BizTalkClient.callService(context, funcName, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url,
							JSONObject jso, AjaxStatus status) {
						try {
							if (status.getCode() == HttpURLConnection.HTTP_OK) {
								bizCallback.callback(jso);
							} else {
								// On a non-200 status the body may be missing, so an empty object
								// is made to carry status false, and on this path the caller gets
								// a non-null object with that flag.
								if(jso==null) jso = new JSONObject();
								jso.put("status", false);
								bizCallback.callback(jso);
							}
						} catch (JSONException e) {
							// If put throws JSONException, the stack trace is printed and
							// bizCallback is not called at all.
							e.printStackTrace();
						}
					}
				}, params);
	}

	public static void updateTaoid(Context context, String taoid) {
		// The outcome is only printed, and the caller gets nothing back.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("taoid", taoid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/update_taoid",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject jso,
							AjaxStatus status) {
						try {
							// Success needs both HTTP 200 and a true "status" field; a null body
							// or a missing field throws, and the catch reports failure the same
							// way.
							if (status.getCode() == HttpURLConnection.HTTP_OK
									&& jso.getBoolean("status")) {
								System.out.println("----set taoid ok");
							} else {
								System.out.println("----set taoid fail");
							}
						} catch (Exception e) {
							System.out.println("----set taoid fail");
						}
					}
				}, params);

	}

	public static void setOldUser(Context context) {
		// Marks the current user, taken from the User singleton, as old; only the HTTP status is
		// checked, and it is only printed.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/set_old_user",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject jso,
							AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							System.out.println("----set old user ok");
						} else {
							System.out.println("----set old user fail");
						}
					}
				}, params);

	}

	public static JSONObject create(Context context) {
		// Counterpart of the callback create that targets create_3, sends the plain "android" type
		// and no mid_type, and returns syncCallService's result directly instead of through a
		// callback.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mid", DeviceUtils.getUUID(context));
		data.put("type", "android");
		data.put("token", "");
		data.put("token_type", HomeGroupActivity.pushType.ordinal());// 接收推送消息的方式
		data.put("version", "3.5.6");// 当前版本号
		params.put("data", JSONUtils.toJson(data));
		String funcName = "/baby/user/create_3";

		return BizTalkClient.syncCallService(context, funcName, params);
	}

	public static void setSex(Context context, int sex) {
		// The reply is not passed anywhere, so callers learn nothing about the outcome.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("sex", sex);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/set_baby_sex",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject jso,
							AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
						}
					}
				}, params);
	}

	public static void babyUpdate(Context context, String name,
			String birthday, String head_bucket, String head_key,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the baby's profile with img_type fixed at 2; bizCallback runs only on HTTP 200, so
		// on any other status the caller is never called back.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("name", name);
		data.put("birthday", birthday);
		data.put("head_bucket", head_bucket);
		data.put("head_key", head_key);
		data.put("img_type", 2);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/baby_update",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							// The raw body is parsed into a Map via Gson's TypeToken, whose
							// anonymous subclass keeps the generic type at runtime, and then
							// copied into a HashObject.
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	public static void mumUpdate(Context context, String name, String desc,
			String head_bucket, String head_key,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the same request as mumUpdateSync to profile_update, but delivers the reply
		// through bizCallback, which only fires on HTTP 200.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("name", name);
		data.put("desc", desc);
		data.put("head_bucket", head_bucket);
		data.put("head_key", head_key);
		data.put("img_type", 2);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/profile_update",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	public static HashObject mumUpdateSync(Context context, String name,
			String desc, String head_bucket, String head_key) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Synchronous profile update that returns null when syncCallService yields null; otherwise
		// it re-serializes the reply with toString and parses it into a HashObject.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("name", name);
		data.put("desc", desc);
		data.put("head_bucket", head_bucket);
		data.put("head_key", head_key);
		data.put("img_type", 2);
		params.put("data", JSONUtils.toJson(data));
		JSONObject jso = BizTalkClient.syncCallService(context,
				"/baby/user/profile_update", params);
		HashObject ho = null;
		if (jso != null) {
			Map<String, Object> map = JSONUtils.fromJson(jso.toString(),
					new TypeToken<Map<String, Object>>() {
					});
			ho = new HashObject();
			ho.putAll(map);
		}
		return ho;
	}

	public static void getPerson(Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// uid here is a parameter, so any user's person center can be fetched, unlike the calls
		// that read the User singleton.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/person_center",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	public static String getShortUrl(Context context, int uid, int food_id) {
		// Synchronous short-link lookup that returns null when there is no reply; otherwise it
		// returns the "tinyurl" string inside the reply's "data" object.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));
		HashObject hashObject = BizTalkClient.syncCallService(context,
				"/baby/resource/get_short_url",
				HashObject.class, params);
		if (hashObject == null) {
			return null;
		}
		return hashObject.getHObject("data").getString("tinyurl");
	}

	public static void getShortUrl(Context context, int uid, int food_id,
			final BizCallback<HashObject> bizCallback) {
		// Callback variant of the same endpoint; the caller receives the whole reply and must read
		// data.tinyurl itself.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/resource/get_short_url",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	private static void getUserFollows(Context context, int uid, int page,
			int per_page, final BizCallback<HashObject> bizCallback) {
		// Fetches one page of follows; unlike most handlers here it also reports non-200 replies,
		// as a HashObject holding only status false.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/resource/get_follows",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							System.out.println("--------size:"+ho.getList("data").size());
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
	 * Accumulated list of every follows page loaded since the last getFristUserFollows; it is null
	 * until that first call returns.
	 */
	private static HashObjectList hoFavList;
	/**
	 * Number of the last page merged into hoFavList, counting from 1.
	 */
	private static int favYm = 1;
	/**
	 * Page size sent with every follows request.
	 */
	private static int favYmPer_page = 12;

	public static void getFristUserFollows(Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		// Resetting to 1 restarts paging; hoFavList is replaced by this page's "data" list, even
		// when the reply is the status-false object from a failed request.
		favYm = 1;
		getUserFollows(context, uid, favYm, favYmPer_page,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject ho) {
						hoFavList = ho.getList("data");
						ho.put("isover", false);
						bizCallback.callback(ho);
					}
				});
	}

	public static void getNextUserFollows(Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		// Requests the page after favYm. Example: after the first call favYm is 1, so page 2 is
		// asked for; 12 new items grow the list from 12 to 24, and favYm becomes 2.
		getUserFollows(context, uid, favYm + 1, favYmPer_page,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject ho) {
						// Without a prior getFristUserFollows the list is null, and bizCallback is
						// never called.
						if (hoFavList != null) {
							HashObjectList hoList = ho.getList("data");
							// A reply with no list, such as the status-false one, goes through
							// unchanged and leaves favYm as it was.
							if (hoList == null) {
								bizCallback.callback(ho);
								return;
							}
							// An empty page sets isover true, yet favYm still advances below, so
							// the next call asks for the page after that one.
							if(hoList.size()>0){
								hoFavList.addAll(hoList);
								ho.put("isover", false);
							}
							else ho.put("isover", true);
							// The caller receives the full accumulated list, not just the new
							// page.
							ho.put("data", hoFavList);
							bizCallback.callback(ho);
							// The counter moves only after bizCallback returns, so a next-page
							// call made from inside that callback repeats the same page number.
							favYm++;
						}
					}
				});
	}

	public static void getPersonCenter(Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same person-center lookup as getPerson, but against person_1_4_center, and non-200
		// replies reach the caller as a HashObject with status false.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/person_1_4_center",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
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

	public static void getInvitationCode(Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks for the invitation code of the given uid; only HTTP 200 replies are passed on.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/invitation/get_invitation_code",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	public static void checkInvitationCode(Context context, int uid,
			String code, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the uid and the entered code for checking; the verdict is whatever the reply
		// carries, and it is passed on only on HTTP 200.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("code", code);
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/invitation/check_invitation",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	public static void share(Context context,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		// Reports a share by the current user, taken from the User singleton.
		data.put("uid", User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/share_baby_app",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

	public static void getSplashImg(Context context,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		// The splash image request is keyed by device type only and carries no uid.
		data.put("dev_type", "andriod_" + DeviceUtils.getPhoneSdk() + "_"
				+ DeviceUtils.getPhoneModel());
		params.put("data", JSONUtils.toJson(data));
		BizTalkClient.callService(context, "/baby/user/get_splash_img",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String s, AjaxStatus status) {
						if (status.getCode() == HttpURLConnection.HTTP_OK) {
							Map<String, Object> map = JSONUtils
									.fromJson(
											s,
											new TypeToken<Map<String, Object>>() {
											});
							HashObject ho = new HashObject();
							ho.putAll(map);
							bizCallback.callback(ho);
						}
					}
				}, params);
	}

}
