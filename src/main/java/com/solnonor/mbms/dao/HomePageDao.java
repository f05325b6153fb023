package com.solnonor.mbms.dao;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.solnonor.common.BizCallback;
import com.solnonor.common.BizTalkClient;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The home page of the baby-food half: its modules, a module's list of items and an item's
 * content. Like RemoteFoodDao, each request sends one "data" parameter holding the JSON of its
 * fields; on HTTP 200 the reply is copied into a HashObject, on any other code the callback gets
 * a HashObject whose only key is "status" set to false.
 */
public class HomePageDao {

	/**
	 * The modules for the baby's age and sex: data is a list of modules.
	 */
	public static void getSuggestionList(Context ctx, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("months", User.getInstance().getBaby_months());
		data.put("sex", User.getInstance().getSex());
		call(ctx, "/baby/suggestion/get_suggestion_list", data, bizCallback);
	}

	/**
	 * The groups of items of a module and where the given item sits among them: data.group and
	 * data.current_item.
	 */
	public static void getFuShiListContent(Context ctx, int module_id, int item_id,
			final BizCallback<HashObject> bizCallback) {
		call(ctx, "/baby/suggestion/get_module_list", itemData(module_id, item_id), bizCallback);
	}

	/**
	 * An item's page: data.style names the web_styles template, data.content is the HTML body.
	 */
	public static void getWebPageContent(Context ctx, int module_id, int item_id,
			final BizCallback<HashObject> bizCallback) {
		call(ctx, "/baby/suggestion/get_content", itemData(module_id, item_id), bizCallback);
	}

	private static Map<String, Object> itemData(int module_id, int item_id) {
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("module_id", module_id);
		data.put("item_id", item_id);
		return data;
	}

	private static void call(Context ctx, String funcName, Map<String, Object> data,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, funcName, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						HashObject ho = new HashObject();
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
									new TypeToken<Map<String, Object>>() {
									});
							ho.putAll(map);
						} else {
							ho.put("status", false);
						}
						bizCallback.callback(ho);
					}
				}, params);
	}
}
