/*
 * Stores a session token, its expiry and the raw chunk-size JSON, first in memory on
 * SessionTokenProvider and NetworkUtils.chunkSizes, then in the private "user" preferences under
 * the keys token, expired and netStr.
 */
package com.taobao.tae.sdk.api.upload.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tae.sdk.api.upload.SessionTokenProvider;

/**
 * SharePreference存储工具类
 */
public final class SessionStore {
	/**
	 * 保存用户信息
	 * 
	 * @param context
	 *            上下文信息
	 * @param sid
	 *            用户令牌
	 * @param expTime
	 *            过期时间
	 * @param netStr
	 *            分片大小配置
	 */
	public static void saveSession(Context context, String sid, long expTime, String netStr) {
		SessionTokenProvider.getInstance().setSid(sid);
		SessionTokenProvider.getInstance().setExpireTime(expTime);
		// 解析netStr中的分片大小配置
		NetworkUtils.chunkSizes = JsonParser.parseChunkSizes(netStr);
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 写入用户信息到SharePreference
		editor.putString("token", sid);
		editor.putLong("expired", expTime);
		editor.putString("netStr", netStr);
		// commit writes synchronously on the calling thread; the unparsed netStr is stored, so
		// whoever reads it back must parse it again.
		editor.commit();
	}

}
