/*
 * Wraps the forum's remote services: every request method puts its fields in a map, serializes
 * that map to JSON under the single "data" parameter, and posts it through
 * BizTalkClient.callService. An HTTP 200 body is parsed into a HashObject or Response, and any
 * other status yields an object holding only status=false. Three static page cursors (favYm,
 * favYm2, favYm3) and their cached lists drive category topics, topic replies and the user's own
 * topics. Each "Frist" method resets its cursor and replaces the cache, and each "Next" method
 * fetches the following page and appends to that cache, so the first-page call must come before
 * any next-page call. All of this state is static and shared, so two screens paging different
 * categories or topics at once share one cursor and one list.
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

public class RemoteForumDao {

	/**
	 * Replies of the topic being viewed, accumulated across pages by the detail methods; public so
	 * other code can read the same list the callbacks hand out.
	 */
	public static HashObjectList hoForumDetailsList;
	/**
	 * Topics of the current category, accumulated across pages; set by getFristForumListDetails
	 * and appended to by getNextForumListDetails.
	 */
	private static HashObjectList hoFavList;
	/**
	 * The user's own topics, accumulated across pages by getMyFristForum and getMyNextForum.
	 */
	private static HashObjectList hoMyTopicList;

	/**
	 * 1-based page last requested for the category topic list; page size 12 comes from the next
	 * field.
	 */
	private static int favYm = 1;
	private static int favYmPer_page = 12;

	/**
	 * Running count of replies that carry a picture, used to give each such reply a 1-based
	 * image_index that continues from one page to the next.
	 */
	public static int imageIndex = 0;

	/**
	 * Page cursor for topic replies; unlike favYm, it is advanced only after a page arrives
	 * successfully.
	 */
	private static int favYm2 = 1;
	private static int favYmPer_page2 = 12;

	/**
	 * Page cursor for the user's own topics, advanced the same way as favYm2.
	 */
	private static int favYm3 = 1;
	private static int favYmPer_page3 = 12;

	/**
	 * 获得论坛分类列表
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> /discuss/discuss/get_list_2
	 * 
	 * @parm uid 用户id
	 * 
	 */

	public static void getForumList(final Context context,
			final BizCallback<HashObject> bizCallback) {
		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> data = new HashMap<String, Object>();
		// The user id comes from the User singleton here, while getMyForum and the send methods
		// take uid as an argument.
		data.put("uid", User.getInstance().getuId());

		// The server receives only one form field, "data", holding the whole request as a JSON
		// string.
		params.put("data", JSONUtils.toJson(data));

		// 获得远程服务
		BizTalkClient.callService(context, "/discuss/discuss/get_list_2",
				String.class, new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						// Every status other than 200 collapses into a bare status=false object,
						// so callers cannot tell one failure cause from another.
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
									new TypeToken<Map<String, Object>>() {
									});
							HashObject ho = new HashObject();
							// The parsed top-level keys are copied in, so callers read fields such
							// as status and data through HashObject getters.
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
	 * 获得该论坛分类下的帖子列表(翻页)
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> /discuss/discuss/get_topic_list_2
	 * 
	 * @parm uid 用户id class_id 分类id
	 * @parm page 第几页 per_page 每页多少条
	 * 
	 **/
	private static void getForumListDetails(final Context context,
			int class_id, int page, int per_page,
			final BizCallback<HashObject> bizCallback) {

		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> data = new HashMap<String, Object>();
		// Paging is 1-based here: the first-page wrapper sends page 1.
		data.put("uid", User.getInstance().getuId());
		data.put("class_id", class_id);
		data.put("page", page);
		data.put("per_page", per_page);

		params.put("data", JSONUtils.toJson(data));

		// 获得远程服务
		BizTalkClient.callService(context,
				"/discuss/discuss/get_topic_list_2", String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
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
	 * 获得第一页
	 * 
	 * @param context
	 * @param class_id
	 * @param bizCallback
	 */
	public static void getFristForumListDetails(final Context context,
			int class_id, final BizCallback<HashObject> bizCallback) {
		favYm = 1;

		getForumListDetails(context, class_id, favYm, favYmPer_page,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

						// A failure is passed straight through and leaves hoFavList as it was.
						if (!response.getBool("status")) {
							bizCallback.callback(response);
							return;
						}
						// 获得当前页数据
						hoFavList = response.getHObject("data")
								.getList("topic_list");
						// The first page always reports isover=false, even when topic_list is
						// empty.
						response.put("isover", false);
						bizCallback.callback(response);

					}
				});

	}

	/**
	 * 获得后续页的帖子列表
	 * 
	 * @param context
	 * @param class_id
	 * 
	 * @param bizCallback
	 */
	public static void getNextForumListDetails(final Context context,
			int class_id, final BizCallback<HashObject> bizCallback) {

		// The cursor moves before the request, so if this request fails the next call asks for the
		// page after it.
		favYm = favYm + 1;

		getForumListDetails(context, class_id, favYm, favYmPer_page,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (!response.getBool("status")) {
							bizCallback.callback(response);
							return;
						}
						// If no first page has been loaded, this branch is skipped and bizCallback
						// is never called.
						if (hoFavList != null) {
							HashObjectList hoTempList = response.getHObject(
									"data").getList("topic_list");
							// An empty page marks the end: for example, pages of 12 and then 5
							// give 17 topics with isover=false, and the next empty page gives
							// isover=true.
							if (hoTempList.size() > 0) {
								hoFavList.addAll(hoTempList);
								response.put("isover", false);
							} else {
								response.put("isover", true);
							}
							// The page's own topic_list is swapped for the full cached list, so
							// the caller always gets every topic loaded so far and never just the
							// new page.
							HashObject data = response.getHObject("data");
							data.put("topic_list", hoFavList);
							response.put("data", data);
							bizCallback.callback(response);
						}
					}
				});
	}

	/**
	 * 获得帖子的详细信息（翻页）
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/get_topic_detail_1_2
	 * 
	 * @parm uid 用户id topic_id 该帖子的id review page 第几页 per_page 每页多少条数据
	 * **/

	private static void getForumDetails(final Context context, int topic_id,
			int review, int page, int per_page,
			final BizCallback<HashObject> bizCallback) {

		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("topic_id", topic_id);
		data.put("review", review);
		data.put("page", page);
		data.put("per_page", per_page);

		params.put("data", JSONUtils.toJson(data));

		// 获得远程服务
		BizTalkClient.callService(context,
				"/discuss/discuss/get_topic_detail_1_2", String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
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
	 * 获得第一页
	 * 
	 * @param context
	 * @param topic_id
	 * @param review
	 * @param bizCallback
	 */
	public static void getFristForumDetails(final Context context,
			int topic_id, int review, final BizCallback<HashObject> bizCallback) {
		// Both the image numbering and the reply cursor restart, so the first picture on page 1
		// gets image_index 1.
		imageIndex = 0;
		favYm2 = 1;

		// The review flag is sent only on the first page; later pages and the reload always send
		// 0.
		getForumDetails(context, topic_id, review, favYm2, favYmPer_page2,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							hoForumDetailsList = response.getHObject("data")
									.getList("reply");
							// Only replies whose pic_url is non-null and non-empty are numbered.
							// For example, pictures at positions 0 and 3 get image_index 1 and 2.
							for (int i = 0; i < hoForumDetailsList.size(); i++) {
								if (hoForumDetailsList.get(i).getString(
										"pic_url") != null
										&& !""
												.equals(hoForumDetailsList
														.get(i).getString(
																"pic_url"))) {
									System.out
											.println("getFristForumDetails = imageIndex = "
													+ imageIndex);
									hoForumDetailsList.get(i).put(
											"image_index", ++imageIndex);

								}
							}
							// 获得当前页数据
							response.put("tops", response.getHObject("data"));
							response.put("detailslist", hoForumDetailsList);
							response.put("isover", false);
							bizCallback.callback(response);
						} else {
							bizCallback.callback(response);

						}
					}
				});
	}

	/**
	 * 获得第2，3，...页
	 * 
	 * @param context
	 * @param topic_id
	 * @param bizCallback
	 */
	public static void getNextForumDetails(final Context context, int topic_id,
			final BizCallback<HashObject> bizCallback) {
		// Asks for favYm2 + 1 without changing the cursor yet, so a failed request is retried at
		// the same page on the next call.
		getForumDetails(context, topic_id, 0, favYm2 + 1, favYmPer_page2,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						// The null check comes before the status check, so without a loaded first
						// page neither the success nor the failure callback fires.
						if (hoForumDetailsList != null) {
							if (response.getBool("status")) {
								HashObjectList hoTempList = response.getHObject(
										"data").getList("reply");
								if (hoTempList.size() > 0) {
									// Numbering continues from the shared imageIndex. For example,
									// if page 1 ended at 2, the first picture here becomes 3.
									for (int i = 0; i < hoTempList.size(); i++) {
										if (hoTempList.get(i).getString(
												"pic_url") != null
												&& !""
														.equals(hoTempList
																.get(i)
																.getString(
																		"pic_url"))) {
											System.out
													.println("getNextForumDetails = imageIndex = "
															+ imageIndex);
											hoTempList.get(i).put("image_index",
													++imageIndex);

										}
									}
									// Replies are numbered before they are appended, so every
									// cached reply with a picture already carries its index.
									hoForumDetailsList.addAll(hoTempList);
									response.put("isover", false);
								} else {
									response.put("isover", true);
								}
								// "tops" reflects only this page's data object, while
								// "detailslist" carries every reply loaded so far.
								response.put("tops",
										response.getHObject("data"));
								response.put("detailslist", hoForumDetailsList);
								bizCallback.callback(response);
								// The cursor moves only on success, and only after bizCallback has
								// returned. A next-page call made from inside that callback
								// therefore still requests the same page.
								favYm2 = favYm2 + 1;
							} else {
								bizCallback.callback(response);
							}

						}
					}
				});
	}

	/**
	 * 一次重新获得已加载的所有页
	 * 
	 * @param context
	 * @param topic_id
	 * @param bizCallback
	 */
	public static void getCurForumDetails(final Context context, int topic_id,
			final BizCallback<HashObject> bizCallback) {
		// Asks for page 0 with a size covering every loaded page. For example, after two pages
		// favYm2 is 2, so per_page is 2 × 12 = 24.
		getForumDetails(context, topic_id, 0, 0, favYm2 * favYmPer_page2,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							HashObjectList hoTempForumDetailsList = response
									.getHObject("data").getList("reply");
							// A local counter restarts numbering at 1 for the reloaded list and
							// leaves the shared imageIndex alone.
							int index = 0;
							for (int i = 0; i < hoTempForumDetailsList.size(); i++) {
								if (hoTempForumDetailsList.get(i).getString(
										"pic_url") != null
										&& !""
												.equals(hoTempForumDetailsList
														.get(i).getString(
																"pic_url"))) {
									System.out
											.println("getFristForumDetails = imageIndex = "
													+ index);
									hoTempForumDetailsList.get(i).put(
											"image_index", ++index);
								}
							}
							// 获得当前页数据
							response.put("tops", response.getHObject("data"));
							// The reloaded list is returned but not stored, so hoForumDetailsList
							// and favYm2 keep their previous values.
							response.put("detailslist", hoTempForumDetailsList);
							response.put("isover", false);
							bizCallback.callback(response);
						} else {
							bizCallback.callback(response);

						}
					}
				});

	}

	/**
	 * 获得当前用户的帖子列表
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/get_my_topic_list_1_2
	 * 
	 * @parm uid 用户id page 第几页 per_page 每页多少条数据
	 * 
	 */
	private static void getMyForum(final Context context, int uid, int page,
			int per_page, final BizCallback<HashObject> bizCallback) {

		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> data = new HashMap<String, Object>();
		// Unlike most requests here, the uid is whatever the caller passes, not the logged-in user
		// from User.
		data.put("uid", uid);
		data.put("page", page);
		data.put("per_page", per_page);
		params.put("data", JSONUtils.toJson(data));
		// 获得远程服务
		BizTalkClient.callService(context,
				"/discuss/discuss/get_my_topic_list_1_2", String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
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
	 * 获得第一页
	 * 
	 * @param context
	 * @param uid
	 * @param bizCallback
	 */
	public static void getMyFristForum(final Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		// Resetting to 1 and then replacing hoMyTopicList discards any earlier pages.
		favYm3 = 1;

		getMyForum(context, uid, favYm3, favYmPer_page3,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							// 获得当前页数据
							hoMyTopicList = response.getList("data");
							// Unlike the category list, an empty first page already reports
							// isover=true.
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
	 * 获得第2，3，...页
	 * 
	 * @param context
	 * @param bizCallback
	 */
	public static void getMyNextForum(final Context context, int uid,
			final BizCallback<HashObject> bizCallback) {
		// Requests the following page without changing favYm3, which moves only after a successful
		// response.
		getMyForum(context, uid, favYm3 + 1, favYmPer_page3,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						if (response.getBool("status")) {
							// Inside the success branch, a missing first page makes this callback
							// return without notifying bizCallback.
							if (hoMyTopicList != null) {
								HashObjectList hoTempList = response
										.getList("data");
								if (hoTempList.size() > 0) {
									hoMyTopicList.addAll(hoTempList);
									response.put("isover", false);
								} else {
									response.put("isover", true);
								}
								// "data" is overwritten with the full cached list, so the caller
								// renders every topic loaded so far.
								response.put("data", hoMyTopicList);
								bizCallback.callback(response);
								// Advancing after the callback means the cursor only counts pages
								// that actually arrived.
								favYm3 = favYm3 + 1;
							}

						} else {
							bizCallback.callback(response);
						}
					}
				});
	}

	/**
	 * 发表论坛文章
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/submit_topic
	 * 
	 * @parm uid 用户id class_id 分类id topic 标题 content 内容 bucket 七牛bucket
	 *       key 七牛图片上传之后获得的key
	 */
	public static void sendForumTopic(final Context context, int uid,
			int class_id, String topic, String content, String bucket,
			String key, final BizCallback<Response> bizCallback) {

		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		// Bucket and key are forwarded unchanged; they name an image uploaded before this call,
		// and either may be null when there is no image.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("class_id", class_id);
		data.put("topic", topic);
		data.put("content", content);
		data.put("bucket", bucket);
		data.put("key", key);

		params.put("data", JSONUtils.toJson(data));

		// 获得远程服务
		BizTalkClient.callService(context, "/discuss/discuss/submit_topic",
				String.class, new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Response data = JSONUtils.fromJson(response,
									Response.class);
							bizCallback.callback(data);
						} else {
							// A non-200 status produces a Response whose only meaningful field is
							// status=false.
							Response data = new Response();
							data.setStatus(false);
							bizCallback.callback(data);
						}
					}

				}, params);
	}

	/**
	 * 发表回复帖子的文章
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/reply_topic_1_2
	 * 
	 * @parm uid 用户id topic_id 帖子id content_id 评论内容的id
	 *       replied_uid 需要回复的用户id content 回帖内容 bucket 七牛bucket
	 *       key 七牛图片上传之后获得的key
	 */
	public static void sendForumReply(final Context context, int uid,
			int topic_id, int content_id, int replied_uid, String content,
			String bucket, String key, final BizCallback<HashObject> bizCallback) {

		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		// content_id and replied_uid name the reply and the user being answered; both are
		// forwarded as given.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("topic_id", topic_id);
		data.put("content_id", content_id);
		data.put("replied_uid", replied_uid);
		data.put("content", content);
		data.put("bucket", bucket);
		data.put("key", key);
		params.put("data", JSONUtils.toJson(data));
		// 获得远程服务
		BizTalkClient.callService(context,
				"/discuss/discuss/reply_topic_1_2", String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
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
	 * 删除帖子
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/remove_topic
	 * 
	 * @parm uid 用户id topic_id 帖子id
	 * 
	 */
	public static void removeTopic(final Context context, int uid,
			int topic_id, final BizCallback<Response> bizCallback) {
		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		// Deletion sends the caller's uid with the topic id and reports through a Response like
		// sendForumTopic.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", uid);
		data.put("topic_id", topic_id);
		params.put("data", JSONUtils.toJson(data));
		// 获得远程服务
		BizTalkClient.callService(context, "/discuss/discuss/remove_topic",
				String.class, new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Response data = JSONUtils.fromJson(response,
									Response.class);
							bizCallback.callback(data);
						} else {
							Response data = new Response();
							data.setStatus(false);
							bizCallback.callback(data);
						}
					}

				}, params);
	}

	/**
	 * 获得帖子下所有的图片列表
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/get_topic_detail_pics_1_2
	 * 
	 * @parm topic_id 帖子id
	 */

	public static void getTopicPics(final Context context, int topic_id,
			final BizCallback<HashObject> bizCallback) {
		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		// Only topic_id is sent; this is the one request here that sends no uid.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("topic_id", topic_id);
		params.put("data", JSONUtils.toJson(data));
		// 获得远程服务
		BizTalkClient.callService(context,
				"/discuss/discuss/get_topic_detail_pics_1_2", String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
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
	 * 收藏/取消收藏帖子
	 * 
	 * @param context
	 * @param bizCallback
	 * 
	 *            <b>对应的服务接口</b> discuss/discuss/topic_favor_1_2
	 * 
	 * @parm uid 用户id topic_id 帖子id status 收藏状态
	 */
	public static void favorTopic(final Context context,
			int topic_id, int status,
			final BizCallback<HashObject> bizCallback) {
		// 获得参数列表
		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", User.getInstance().getuId());
		data.put("topic_id", topic_id);
		// The status argument is the favour state sent to the server. Inside the callback below,
		// the name status refers to the AjaxStatus parameter instead, which shadows it.
		data.put("status", status);

		params.put("data", JSONUtils.toJson(data));
		// 获得远程服务
		BizTalkClient.callService(context,
				"/discuss/discuss/topic_favor_1_2", String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						// This checks the HTTP status of the reply, not the favour state passed
						// in.
						if (status.getCode() == 200) {
							// 解析返回结果
							Map<String, Object> map = JSONUtils.fromJson(
									response,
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
