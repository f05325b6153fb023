/*
 * Sends commodity requests to a backend service through BizTalkClient.callService and hands the
 * parsed JSON replies to a BizCallback. Every method follows the same path: it builds a map of
 * request fields, serializes it into a single "data" parameter, and posts it to a fixed service
 * path. The AjaxCallback then parses the string reply into a Map, copies it into a HashObject and
 * delivers it. Some methods take uid from their arguments, while others read uid and server_flag
 * from the User singleton. Only the two list methods report non-200 replies; getTeMaiNewList also
 * tags its groups before delivery.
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
import com.solnonor.mbms.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; each static call builds its own parameter maps and callback, so concurrent
 * requests do not share anything.
 */
public class RemoteTeMaiDao {

    /**
     * Uses the uid passed by the caller rather than the signed-in user, and delivers the reply map
     * unchanged. The result arrives through bizCallback when the request completes, not as a
     * return value.
     */
    public static void getTeMaiList(Context context, final int uid, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);

        // The service receives one "data" parameter holding JSON text instead of separate form
        // fields, so a uid of 7 travels inside that one serialized string.
        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/get_list_2", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        // Only HTTP 200 leads to parsing; any other code goes to the failure
                        // branch below.
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            // Copying into a HashObject gives callers the getHObject and getList
                            // accessors that finishData also relies on.
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        } else {
                            // The failure result carries only "status" false, so callers must
                            // check that key; neither the URL nor the HTTP code is passed on.
                            HashObject map = new HashObject();
                            map.put("status", false);
                            HashObject temp = new HashObject();
                            temp.putAll(map);
                            bizCallback.callback(temp);
                        }
                    }
                }, params);
    }

    /**
     * Reads uid from the User singleton, so the user must be loaded before calling, or the request
     * is sent with whatever getuId currently returns.
     */
    public static void getTeMaiNewList(Context context, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", User.getInstance().getuId());

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/get_list_3", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);

                            // Tags the map in place before delivery, so the callback already sees
                            // the "tag" values and any appended upcoming group.
                            finishData(map);

                            bizCallback.callback(map);
                        } else {
                            HashObject map = new HashObject();
                            map.put("status", false);
                            HashObject temp = new HashObject();
                            temp.putAll(map);
                            bizCallback.callback(temp);
                        }
                    }

                    // Tags current groups and their commodities with "now"; an upcoming
                    // group, if present, is tagged "next" and appended to the groups.
                    private void finishData(HashObject ho) {
                        // A response without "data" or its "list" is passed on untagged. A present
                        // "list" is expected to contain "groups"; "next" is optional.
                        HashObject data = ho.getHObject("data");
                        HashObject list = data == null ? null : data.getHObject("list");
                        if (list == null) {
                            return;
                        }
                        // "next" is read from data, as a sibling of "list" and not from inside it.
                        HashObject next = data.getHObject("next");
                        if (next != null) {

                            next.put("tag", "next");
                            // The for-each loops need a "commoditys" list in the upcoming group
                            // and in every current group; a missing list would make the loop throw
                            // a NullPointerException.
                            HashObjectList noticeLists = next.getList("commoditys");
                            for (HashObject noticeItem : noticeLists) {
                                noticeItem.put("tag", "next");
                            }

                            // The current groups are tagged in the same way in both branches; only
                            // this branch then adds the upcoming group.
                            HashObjectList groups = list.getList("groups");
                            for (HashObject cur : groups) {
                                cur.put("tag", "now");
                                HashObjectList nowLists = cur.getList("commoditys");
                                for (HashObject nowItem : nowLists) {
                                    nowItem.put("tag", "now");
                                }
                            }

                            // Appending puts the upcoming group last: two current groups become
                            // three entries, with the "next" one at index 2.
                            groups.add(next);
                            // Stores groups, list and data back along the path into ho, so the
                            // delivered map carries the appended group.
                            list.put("groups", groups);
                            data.put("list", list);
                            ho.put("data", data);
                        } else {
                            // Without an upcoming group, only the current groups and their
                            // commodities are tagged, and nothing is appended.
                            HashObjectList groups = list.getList("groups");
                            for (HashObject cur : groups) {
                                cur.put("tag", "now");
                                HashObjectList nowLists = cur.getList("commoditys");
                                for (HashObject nowItem : nowLists) {
                                    nowItem.put("tag", "now");
                                }
                            }
                            list.put("groups", groups);
                            data.put("list", list);
                            ho.put("data", data);
                        }

                    }
                }, params);
    }

    /**
     * Takes uid from the caller but server_flag from the User singleton. The callback runs only on
     * HTTP 200; on any other code the caller gets no call at all.
     */
    public static void getTeMaiDetail(Context context, int uid, int commodity_id, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("server_flag", User.getInstance().getServer_flag());
        data.put("commodity_id", commodity_id);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/detail_3", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }

    /**
     * Sends the caller's favor_status as given, together with uid and server_flag from the User
     * singleton. As with the other single-item calls, a non-200 reply produces no callback.
     */
    public static void setFavor(Context context, int commodity_id, int favor_status, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", User.getInstance().getuId());
        data.put("server_flag", User.getInstance().getServer_flag());
        data.put("commodity_id", commodity_id);
        data.put("favor_status", favor_status);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/favor/set_favor", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }

    /**
     * Fetches the favorites of the uid passed in, which may differ from the signed-in user. The
     * callback runs only when the status is 200.
     */
    public static void getFavors(Context context, int uid, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/favor/my_favors", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }

    /**
     * Sends only the commodity id, with no user fields, so the check does not depend on who is
     * signed in.
     */
    public static void checkTeMai(Context context, int commodity_id, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("commodity_id", commodity_id);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/check_commodity2", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }

    /**
     * Sends uid from the User singleton and the commodity id, without server_flag, unlike setFavor
     * and getTeMaiDetail.
     */
    public static void share(Context context, int commodity_id, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", User.getInstance().getuId());
        data.put("commodity_id", commodity_id);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/share", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }

    /**
     * Posts to the get_commodity_favors path with uid, server_flag and the commodity id, and
     * delivers the parsed reply unchanged.
     */
    public static void setCommodityFavor(Context context, int commodity_id, final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("uid", User.getInstance().getuId());
        data.put("server_flag", User.getInstance().getServer_flag());
        data.put("commodity_id", commodity_id);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/get_commodity_favors", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }

    /**
     * The whole id array goes into the request under "commoditys", so one call covers several
     * commodities. The parsed reply is delivered unchanged, and only on HTTP 200.
     */
    public static void getCommodityNum(Context context, int commoditys[], final BizCallback<HashObject> bizCallback) {
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        data.put("commoditys", commoditys);

        params.put("data", JSONUtils.toJson(data));

        BizTalkClient.callService(context, "/commodity/commodity/get_commodity_num", String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Map<String, Object> rsltMap = JSONUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                            });
                            HashObject map = new HashObject();
                            map.putAll(rsltMap);
                            bizCallback.callback(map);
                        }
                    }
                }, params);
    }
}
