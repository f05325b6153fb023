/*
 * Process-wide singleton for the signed-in user's profile and the server-sent settings.
 * getInstance creates it on first use and then tries to fill it from the JSON cached in config
 * under "_local_user_info_", passing that JSON to the loadUserProfile of both the yueshi and the
 * mbms AppUtils. setContext must run before the first getInstance call; otherwise the instance
 * starts empty and is never reloaded. The rest is plain getters and setters plus an ads list of
 * {url, img, type} entries.
 */
package com.solnonor.data;

import android.content.Context;

import com.solnonor.yueshi.utils.AppUtils;

import org.json.JSONObject;

public class User {

	private int uid;
	private String mum_head_url;
	private String mum_head_bucket;
	private String mum_head_key;
	private String mum_name;
	private String mum_desc;
	private int mum_id;

	private int sex;

	private String baby_head_url;

	private int is_guest;
	private String baby_head_bucket;
	private String baby_head_key;
	private String baby_name;
	private String baby_birthday;
	private int baby_months;
	/**
	 * Created with the instance, so getWeb_Styles never returns null and hands out this live map.
	 */
	private HashObject web_styles = new HashObject();
	private int is_new;
	private int consumer;
	private int invitated;
	private int invitatedScore;
	private int need_update;
	private String update_prompt;
	private String last_version;
	private String android_url;
	private String birthday;
	private int score_dianzan;
	private int score_share;

	private String server_flag;
	private int paofu;
	private int show_baby_download;
	private String baby_download_url;

	/**
	 * getAds returns this same list, so callers that modify it change the singleton's state.
	 */
	private HashObjectList ads = new HashObjectList();

	/**
	 * Left null until getSearch_key creates an empty list on demand.
	 */
	private HashObjectList search_key;
	private String qiniu_upload_token;
	private String taoid;
	private int video_enable;
	private long health_version;
	private int default_show_youxuan;

	private static User instance;
	
	/**
	 * Static, so the context passed to setContext is kept for the life of the process.
	 */
	private static Context mContext;

	public static void setContext(Context context){
		mContext = context;
	}
	
	public static User getInstance() {
		if (instance == null) {
			// instance is assigned before loadLocalInfo runs, so a getInstance call made while
			// loading returns this object instead of creating another.
			instance = new User();
			// Runs only on first creation: if mContext is still null here, nothing is loaded, and
			// later calls do not retry.
			loadLocalInfo();
		}
		return instance;
	}

	private static void loadLocalInfo() {
		if(mContext!=null){
		//try to load local info.
		try {
			// An empty string means no cached profile, and loading is skipped.
			String data = AppUtils.getConfig(mContext).getString("_local_user_info_","");
			if(!"".equals(data)){
				// Both loaders parse their own JSONObject from the same string; a failure in the
				// first is caught here so the second still runs, and a failure in the second
				// reaches the outer catch.
				try {
					AppUtils.loadUserProfile(mContext,new JSONObject(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// the baby-food half's reply (/baby/user/create_2) and its baby fields are read by its own loader
				com.solnonor.mbms.utils.AppUtils.loadUserProfile(mContext,new JSONObject(data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * Private, so getInstance is the only way to get a User.
	 */
	private User() {
	}

	public HashObject getWeb_Styles() {
		return web_styles;
	}

	/**
	 * 返回的{url,img,type}
	 * 
	 * @return
	 */
	public HashObjectList getAds() {
		return ads;
	}

	public void clearAds() {
		// Empties the shared list in place, so references obtained earlier from getAds see it
		// empty.
		ads.clear();
	}

	/**
	 * Appends without checking for duplicates; type is stored as an Integer.
	 */
	public void addAds(String url, String img, int type) {
		HashObject ho = new HashObject();
		ho.put("url", url);
		ho.put("img", img);
		ho.put("type", type);
		ads.add(ho);
	}

	public int getuId() {
		return uid;
	}

	public void setuId(int uid) {
		this.uid = uid;
	}

	public int getVideo_enable() {
		return video_enable;
	}

	public void setVideo_enable(int video_enable) {
		this.video_enable = video_enable;
	}

	public String getBaby_head_url() {
		return baby_head_url;
	}

	public void setBaby_head_url(String baby_head_url) {
		this.baby_head_url = baby_head_url;
	}

	public String getBaby_head_bucket() {
		return baby_head_bucket;
	}

	public void setBaby_head_bucket(String baby_head_bucket) {
		this.baby_head_bucket = baby_head_bucket;
	}

	public String getBaby_head_key() {
		return baby_head_key;
	}

	public void setBaby_head_key(String baby_head_key) {
		this.baby_head_key = baby_head_key;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public String getBaby_birthday() {
		return baby_birthday;
	}

	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}

	public int getBaby_months() {
		return baby_months;
	}

	public void setBaby_months(int baby_months) {
		this.baby_months = baby_months;
	}

	public int getMum_id() {
		return mum_id;
	}

	public void setMum_id(int mum_id) {
		this.mum_id = mum_id;
	}

	public String getMum_head_url() {
		return mum_head_url;
	}

	public void setMum_head_url(String mum_head_url) {
		this.mum_head_url = mum_head_url;
	}

	public String getMum_head_bucket() {
		return mum_head_bucket;
	}

	public void setMum_head_bucket(String mum_head_bucket) {
		this.mum_head_bucket = mum_head_bucket;
	}

	public String getMum_head_key() {
		return mum_head_key;
	}

	public void setMum_head_key(String mum_head_key) {
		this.mum_head_key = mum_head_key;
	}

	public String getMum_name() {
		return mum_name;
	}

	public void setMum_name(String mum_name) {
		this.mum_name = mum_name;
	}

	public String getMum_desc() {
		return mum_desc;
	}

	public void setMum_desc(String mum_desc) {
		this.mum_desc = mum_desc;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public int getIs_guest() {
		return is_guest;
	}

	public void setIs_guest(int is_guest) {
		this.is_guest = is_guest;
	}

	public int getScore_share() {
		return score_share;
	}

	public void setScore_share(int score_share) {
		this.score_share = score_share;
	}

	public int getScore_dianzan() {
		return score_dianzan;
	}

	public void setScore_dianzan(int score_dianzan) {
		this.score_dianzan = score_dianzan;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getHealth_version() {
		return health_version;
	}

	public void setHealth_version(long health_version) {
		this.health_version = health_version;
	}

	public int getConsumer() {
		return consumer;
	}

	public void setConsumer(int consumer) {
		this.consumer = consumer;
	}

	public int getInvitated() {
		return invitated;
	}

	public void setInvitated(int invitated) {
		this.invitated = invitated;
	}

	public int getInvitatedScore() {
		return invitatedScore;
	}

	public void setInvitatedScore(int invitatedScore) {
		this.invitatedScore = invitatedScore;
	}

	public int getNeed_update() {
		return need_update;
	}

	public void setNeed_update(int need_update) {
		this.need_update = need_update;
	}

	public String getUpdate_prompt() {
		return update_prompt;
	}

	public void setUpdate_prompt(String update_prompt) {
		this.update_prompt = update_prompt;
	}

	public String getLast_version() {
		return last_version;
	}

	public void setLast_version(String last_version) {
		this.last_version = last_version;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getPaofu() {
		return paofu;
	}

	public void setPaofu(int paofu) {
		this.paofu = paofu;
	}

	public int getShow_baby_download() {
		return show_baby_download;
	}

	public void setShow_baby_download(int show_baby_download) {
		this.show_baby_download = show_baby_download;
	}

	public String getBaby_download_url() {
		return baby_download_url;
	}

	public void setBaby_download_url(String baby_download_url) {
		this.baby_download_url = baby_download_url;
	}

	public HashObjectList getSearch_key() {
		// Never returns null: a null field, including one set through setSearch_key(null), is
		// replaced by a new empty list.
		if(search_key==null) search_key = new HashObjectList();
		return search_key;
	}

	/**
	 * The given list is stored as is; later changes by the caller show through the getter.
	 */
	public void setSearch_key(HashObjectList search_key) {
		this.search_key = search_key;
	}

	public String getQiniu_upload_token() {
		return qiniu_upload_token;
	}

	public void setQiniu_upload_token(String qiniu_upload_token) {
		this.qiniu_upload_token = qiniu_upload_token;
	}

	public String getTaoid() {
		return taoid;
	}

	public void setTaoid(String taoid) {
		this.taoid = taoid;
	}

	public String getServer_flag() {
		return server_flag;
	}

	public void setServer_flag(String server_flag) {
		this.server_flag = server_flag;
	}

	public int getDefault_show_youxuan() {
		return default_show_youxuan;
	}

	public void setDefault_show_youxuan(int default_show_youxuan) {
		this.default_show_youxuan = default_show_youxuan;
	}

}
