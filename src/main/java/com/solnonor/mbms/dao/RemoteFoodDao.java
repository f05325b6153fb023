/*
 * Wraps the food, comment, follow, favorite, score and share-link endpoints of a remote service in
 * static methods. Each method builds a JSON body, sends it through BizTalkClient.callService and
 * hands the reply to a BizCallback. Every request nests its fields as JSON text under one param
 * named "data". An HTTP 200 reply is parsed into a map, or into a Response for the two
 * comment-posting calls; any other code becomes a reply whose "status" is false. Four paging pairs
 * keep static lists and page counters, so each getFirst… call must run before its getNext… calls,
 * and every caller shares that state.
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

/**
 * All members are static and there is no instance state; the only shared state is the paging lists
 * and counters declared beside the methods that use them.
 */
public class RemoteFoodDao {
	/**
	 * Page size for the follow and follow-comment paging; getNextFollows multiplies it by its
	 * counter instead of asking for a next page.
	 */
	private static final int per_gage = 5;

	/**
	 * Sends the signed-in user's id from User.getInstance() and the food id to the detail
	 * endpoint, and passes the whole parsed reply on as one HashObject.
	 */
	public static void getFoodDetail(Context ctx, int uid, int food_id,
			final BizCallback<HashObject> bizCallback) {
		// params carries a single entry, "data", whose value is the JSON text of the inner map;
		// every request in this class is shaped this way.
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));

		// Passing String.class makes the raw body arrive as text in callback, so JSONUtils does
		// the parsing rather than the AJAX library.
		BizTalkClient.callService(ctx, "/baby/foods/detail", String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String response, AjaxStatus status) {
				// Only HTTP 200 counts as an answer; any other code is turned into a reply with
				// status false, so the callback runs exactly once either way.
				if (status.getCode() == 200) {
					// The anonymous TypeToken subclass keeps the generic Map<String, Object> type
					// at run time so the parser builds a map of the top-level JSON fields.
					Map<String, Object> map = JSONUtils.fromJson(response, new TypeToken<Map<String, Object>>() {
					});
					HashObject ho = new HashObject();
					// putAll copies the top-level fields, so callers read keys such as "status"
					// and "data" straight from the HashObject.
					ho.putAll(map);
					bizCallback.callback(ho);
				} else {
					// The failure reply holds only status false, with no "data" key, so callers
					// have to check status before reading anything else.
					HashObject ho = new HashObject();
					ho.put("status", false);
					bizCallback.callback(ho);
				}
			}
		}, params);
	}

	/**
	 * Same request body and reply handling as getFoodDetail, sent to the detail_info_1_5 endpoint
	 * instead.
	 */
	public static void getFoodDetailInfo(Context ctx, int food_id, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/foods/detail_info_1_5", String.class, new AjaxCallback<String>() {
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
	 * Fetches one page of the signed-in user's collected foods and merges local food data into
	 * each entry before answering; only the favorites paging wrappers below call it.
	 */
	private static void getFavFoods(final Context ctx, int page, final int per_page,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));

		System.out.println("--------per_page:" + per_page);

		BizTalkClient.callService(ctx, "/baby/foods/get_collected_foods", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject ho = new HashObject();
							ho.putAll(map);
							// Items of the server list are edited in place, so the list stored
							// back under "data" holds the merged entries.
							HashObjectList hoList = ho.getList("data");
							for (HashObject item : hoList) {
								int food_id = item.getInt("food_id");
								// BabyFoodDao.getFood looks the food up by id; month_id, name,
								// tip, video_url, pic_url and time are copied from that record
								// onto the server item, replacing any server values under the same
								// keys.
								HashObject hoFood = BabyFoodDao.getFood(food_id);
								item.put("month_id", hoFood.getInt("month_id"));
								item.put("name", hoFood.getString("name"));
								item.put("tip", hoFood.getString("tip"));
								item.put("video_url", hoFood.getString("video_url"));
								item.put("pic_url", hoFood.getString("pic_url"));
								item.put("time", hoFood.getString("time"));
							}
							// Stores the enriched list under "data" again so the callback sees the
							// merged items.
							ho.put("data", hoList);

							System.out.println("--------size:" + ho.getList("data").size());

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
	 * Favorites gathered across pages; getFirstFavFoods replaces it and getNextFavFoods appends to
	 * it.
	 */
	private static HashObjectList hoFavList;
	/**
	 * Last favorites page requested successfully; getNextFavFoods asks for favYm + 1.
	 */
	private static int favYm = 1;
	/**
	 * Favorites page size, so each request asks for 12 items.
	 */
	private static int favYmPer_page = 12;

	/**
	 * Starts favorites paging at page 1 and makes the returned list the accumulated one. isover is
	 * false even when the first page is short or empty, so the end shows up only through a later
	 * getNextFavFoods.
	 */
	public static void getFirstFavFoods(Context ctx, final BizCallback<HashObject> bizCallback) {
		// The counter is reset before the request is sent, so a getNextFavFoods fired before this
		// reply arrives already asks for page 2.
		favYm = 1;
		getFavFoods(ctx, favYm, favYmPer_page, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// Keeps a reference to the reply's own list, so later appends change the same
					// list object this first reply carried.
					RemoteFoodDao.hoFavList = response.getList("data");
					response.put("isover", false);
					bizCallback.callback(response);
				} else {
					bizCallback.callback(response);
				}
			}
		});
	}

	/**
	 * Requests the page after favYm, appends it to hoFavList and returns the whole accumulated
	 * list. For example, after getFirstFavFoods and one call here favYm is 2, so the next call
	 * asks for page 3.
	 */
	public static void getNextFavFoods(Context ctx, final BizCallback<HashObject> bizCallback) {
		getFavFoods(ctx, favYm + 1, favYmPer_page, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					if (RemoteFoodDao.hoFavList != null) {
						HashObjectList hoList = response.getList("data");
						// An empty page marks the end: isover becomes true and the accumulated
						// list goes back unchanged.
						if (hoList.size() > 0) {
							RemoteFoodDao.hoFavList.addAll(hoList);
							response.put("isover", false);
						} else {
							response.put("isover", true);
						}
						// Replaces the single page with the full accumulated list, so the caller
						// redraws from every item fetched so far rather than appending itself.
						response.put("data", RemoteFoodDao.hoFavList);
						bizCallback.callback(response);
					}
					// Advances on every successful reply, an empty page included, and only after
					// the callback has run; a failed reply leaves favYm as it was, so the same
					// page is asked for again.
					RemoteFoodDao.favYm++;
				} else {
					bizCallback.callback(response);
				}
			}
		});
	}

	/**
	 * Sends the food id and the given status value to the collect endpoint for the signed-in user;
	 * status is passed through unchanged.
	 */
	public static void addFavFoods(Context ctx, int food_id, int status,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		data.put("status", status);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/foods/collect", String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String response, AjaxStatus status) {
				// Here status is the AjaxStatus parameter, which hides the int status argument;
				// that int has already been written into the request body.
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
	 * Fetches one page of comments for a food; this body carries no uid. The reply nests the
	 * comment list at data.data, which the paging wrappers below rely on.
	 */
	public static void getFoodComment(Context ctx, int food_id, int page, int per_page,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("food_id", food_id);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/comment/get_food_comment", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Food comments gathered across pages and the last page fetched; each page asks for
	 * commentYmPer_page (12) items.
	 */
	private static HashObjectList hoCommentList;
	private static int commentYm = 1;
	private static int commentYmPer_page = 12;

	/**
	 * Resets to page 1, stores the list found at data.data and writes isover into the inner data
	 * object rather than at the top level.
	 */
	public static void getFirstFoodComent(Context ctx, int food_id,
			final BizCallback<HashObject> bizCallback) {
		commentYm = 1;
		getFoodComment(ctx, food_id, commentYm, commentYmPer_page, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// isover is put through a raw Map cast into the object stored under "data",
					// next to the inner "data" list.
					RemoteFoodDao.hoCommentList = response.getHObject("data").getList("data");
					((Map) response.get("data")).put("isover", false);
				}
				bizCallback.callback(response);
			}
		});
	}

	/**
	 * Requests page commentYm + 1 and appends it to the list set by getFirstFoodComent, so food_id
	 * has to match the one given there.
	 */
	public static void getNextFoodComent(Context ctx, int food_id,
			final BizCallback<HashObject> bizCallback) {
		getFoodComment(ctx, food_id, commentYm + 1, commentYmPer_page, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				// A failed reply goes straight to the caller and leaves commentYm unchanged, so
				// the next call retries the same page.
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				HashObjectList hoList = response.getHObject("data").getList("data");
				// Same rule as favorites: a non-empty page is appended, and an empty one sets
				// isover true.
				if (hoList.size() > 0) {
					RemoteFoodDao.hoCommentList.addAll(hoList);
					((Map) response.get("data")).put("isover", false);
				} else {
					((Map) response.get("data")).put("isover", true);
				}
				((Map) response.get("data")).put("data", RemoteFoodDao.hoCommentList);
				bizCallback.callback(response);
				// commentYm advances after every successful reply, and only after the caller's
				// callback has run.
				RemoteFoodDao.commentYm++;
			}
		});
	}

	/**
	 * Posts a comment with the caller's uid, res_id, text, reply_uid and prefix; the reply is
	 * parsed straight into a Response instead of a HashObject.
	 */
	public static void putFoodComment(Context ctx, int uid, int res_id, String text,
			int reply_uid, String prefix, final BizCallback<Response> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		data.put("text", text);
		data.put("reply_uid", reply_uid);
		data.put("prefix", prefix);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/comment/put_food_comment",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Response data = JSONUtils.fromJson(response,
									Response.class);
							bizCallback.callback(data);
						} else {
							// A non-200 reply becomes a new Response with status false, so the
							// callback still runs once.
							Response data = new Response();
							data.setStatus(false);
							bizCallback.callback(data);
						}
					}
				}, params);
	}

	/**
	 * Removes comment comment_id for the given uid; the reply map is passed through as is.
	 */
	public static void delFoodComment(Context ctx, int uid, int comment_id,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", uid);
		data.put("comment_id", comment_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/comment/remove", String.class, new AjaxCallback<String>() {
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
	 * Reads one resource by res_id for the given uid from get_user_resource and passes the reply
	 * map through.
	 */
	public static void getFollow(Context ctx, int res_id, int uid, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("res_id", res_id);
		data.put("uid", uid);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/foods/get_user_resource", String.class, new AjaxCallback<String>() {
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
	 * Fetches a page of follows for a food and user; the list sits at data.follows in the reply.
	 */
	public static void getAllFollows(Context ctx, int food_id, int uid, int page, int per_page,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("food_id", food_id);
		data.put("uid", uid);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/foods/all_follows", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Follow list set by getFirstFollows, and the counter getNextFollows multiplies by per_gage to
	 * size its request.
	 */
	private static HashObjectList hoFollowList;
	private static int followYm = 1;

	/**
	 * Starts follows at page 1 with per_gage (5) items, stores data.follows and sets isover false
	 * in the inner data object.
	 */
	public static void getFirstFollows(Context ctx, int food_id, int uid,
			final BizCallback<HashObject> bizCallback) {
		followYm = 1;
		getAllFollows(ctx, food_id, uid, followYm, per_gage, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					RemoteFoodDao.hoFollowList = response.getHObject("data").getList("follows");
					((Map) response.get("data")).put("isover", false);
				}
				bizCallback.callback(response);
			}
		});
	}

	public static void getNextFollows(Context ctx, int food_id, int uid,
			final BizCallback<HashObject> bizCallback) {
		// Asks for page 1 every time, with a page size of (followYm + 1) * per_gage, so each call
		// fetches the list again from the start, one block longer. With followYm at 3,
		// for example, it asks for 20 items. The reply is passed through unchanged and
		// hoFollowList is not touched here.
		getAllFollows(ctx, food_id, uid, 1, (followYm + 1) * per_gage, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				bizCallback.callback(response);
				// followYm advances after every reply, failed ones too, since status is not
				// checked; after getFirstFollows, three calls here ask for 10, 15 and 20 items.
				RemoteFoodDao.followYm++;
			}
		});
	}

	/**
	 * Uploads a follow for a food with the caller's text, bucket and key strings and a fixed
	 * img_type of 2; the reply map is passed through.
	 */
	public static void putFollow(Context ctx, int uid, int food_id, String text, String bucket,
			String key, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", uid);
		data.put("food_id", food_id);
		data.put("text", text);
		data.put("bucket", bucket);
		data.put("key", key);
		data.put("img_type", 2);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/resource/upload", String.class, new AjaxCallback<String>() {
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
	 * Removes resource res_id for the given uid; the reply map is passed through.
	 */
	public static void delFollow(Context ctx, int uid, int res_id,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/resource/remove", String.class, new AjaxCallback<String>() {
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
	 * Sends the int status for resource res_id and the given uid to the love endpoint; inside
	 * callback the name status refers to the AjaxStatus instead.
	 */
	public static void love(Context ctx, int uid, int res_id, int status,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		data.put("status", status);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/foods/love", String.class, new AjaxCallback<String>() {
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
	 * Same request shape as putFoodComment, sent to put_resource_comment; the reply is parsed into
	 * a Response.
	 */
	public static void putFollowComment(Context ctx, int uid, int res_id, String text,
			int reply_uid, String prefix, final BizCallback<Response> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", uid);
		data.put("res_id", res_id);
		data.put("text", text);
		data.put("reply_uid", reply_uid);
		data.put("prefix", prefix);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/comment/put_resource_comment",
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Response res = JSONUtils.fromJson(response,
									Response.class);
							bizCallback.callback(res);
						} else {
							Response response2 = new Response();
							response2.setStatus(false);
							bizCallback.callback(response2);
						}
					}
				}, params);
	}

	/**
	 * Fetches a page of comments on a resource; the list sits at data.data in the reply.
	 */
	public static void getFollowComments(Context ctx, int res_id, int page, int per_page,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("res_id", res_id);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/comment/get_resource_comment", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Follow comments gathered across pages and the last page fetched; each page asks for per_gage
	 * (5) items.
	 */
	private static HashObjectList hoFollowCommentList;
	private static int followCommentYm = 1;

	/**
	 * Starts at page 1 for res_id, stores data.data as the accumulated list and sets isover false
	 * in the inner data object.
	 */
	public static void getFirstFollowComment(Context ctx, int res_id,
			final BizCallback<HashObject> bizCallback) {
		followCommentYm = 1;
		getFollowComments(ctx, res_id, followCommentYm, per_gage, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					RemoteFoodDao.hoFollowCommentList = response.getHObject("data").getList("data");
					((Map) response.get("data")).put("isover", false);
				}
				bizCallback.callback(response);
			}
		});
	}

	public static void getNextFollowComment(Context ctx, int res_id,
			final BizCallback<HashObject> bizCallback) {
		// Asks for page followCommentYm + 1 with a fixed page size, unlike getNextFollows, which
		// grows its size on each call.
		getFollowComments(ctx, res_id, followCommentYm + 1, per_gage, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				if (!response.getBool("status")) {
					bizCallback.callback(response);
					return;
				}
				HashObjectList hoList = response.getHObject("data").getList("data");
				if (hoList.size() > 0) {
					// Appends to the list set by getFirstFollowComment; the whole list is
					// returned, with isover true only when the page is empty.
					RemoteFoodDao.hoFollowCommentList.addAll(hoList);
					((Map) response.get("data")).put("isover", false);
				} else {
					((Map) response.get("data")).put("isover", true);
				}
				((Map) response.get("data")).put("data", RemoteFoodDao.hoFollowCommentList);
				bizCallback.callback(response);
				// Advances only after a successful reply, and after the caller's callback has run.
				RemoteFoodDao.followCommentYm++;
			}
		});
	}

	/**
	 * Reports access to a food for the signed-in user to put_access_1_5; the reply map is passed
	 * through.
	 */
	public static void putAccess(Context ctx, int food_id,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("food_id", food_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/foods/put_access_1_5", String.class, new AjaxCallback<String>() {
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
	 * Reports a finished task of the given task_type for the signed-in user to the consumer
	 * service.
	 */
	public static void finishedTask(Context ctx, int task_type,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("task_type", task_type);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/consumer/consumer/finished_task", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Fetches the signed-in user's score; the body holds only uid.
	 */
	public static void getScore(Context ctx, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/consumer/consumer/get_score", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Fetches content for a module and item on behalf of the signed-in user; the reply map is
	 * passed through.
	 */
	public static void getBaichuanContent(Context ctx, int module_id, int item_id,
			final BizCallback<HashObject> bizCallback)  {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("module_id", module_id);
		data.put("item_id", item_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/suggestion/getBaichuanContent", String.class,
				new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String response, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Requests a short URL for an item id on behalf of the signed-in user.
	 */
	public static void getBaichuanShortUrl(
			Context ctx, int item_id, final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("item_id", item_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/suggestion/get_baichuan_short_url", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
	 * Requests a share URL for a module and item; the body matches getBaichuanContent, but the
	 * endpoint differs.
	 */
	public static void getSuggestionShortUrl(Context ctx, int module_id, int item_id,
			final BizCallback<HashObject> bizCallback) {
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		data.put("uid", User.getInstance().getuId());
		data.put("module_id", module_id);
		data.put("item_id", item_id);
		params.put("data", JSONUtils.toJson(data));

		BizTalkClient.callService(ctx, "/baby/suggestion/get_suggestion_share_url", String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String response, AjaxStatus status) {
						if (status.getCode() == 200) {
							Map<String, Object> map = JSONUtils.fromJson(response,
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
