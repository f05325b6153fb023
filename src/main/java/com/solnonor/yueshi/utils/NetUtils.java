/*
 * Android network checks, plus a builder for an Apache HttpClient whose connection manager can be
 * shared across threads. isConnected reads the active network from ConnectivityManager and can
 * report a failure through ToastUtils. is3GMobileConnected narrows the test to a non-roaming UMTS
 * mobile link. isURLConnected makes a real HTTP request with five-second timeouts.
 */
package com.solnonor.yueshi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public final class NetUtils {

	private NetUtils() {

	}

	/**
	 * 创建线程安全的HttpClient
	 */
	public static DefaultHttpClient getThreadSafeClient() {

		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
        // A throwaway default client supplies the HTTP params and scheme registry, which go to a
        // ThreadSafeClientConnManager so the returned client can serve several threads.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		return client;
	}

	/**
	 * 检测网络连接
	 */
	public static boolean isConnected(Context context) {
		return isConnected(context, false);
	}
	
	public static boolean isConnected(Context context, boolean isShowToast) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = false;
		if (connectivity != null) {

			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Only the CONNECTED state counts; a network that is still connecting or is suspended
			// gives false.
			isConnected = info != null && info.getState() == NetworkInfo.State.CONNECTED;
		}

		if (!isConnected && isShowToast)
			ToastUtils.show(context, "网络连接不正常");

		return isConnected;
	}

	/**
	 * 检测是否3g连接
	 */
	public static boolean is3GMobileConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean isMobileConnected = false;
		// With background data turned off, the result stays false even on an active mobile link.
		if (ni != null && cm.getBackgroundDataSetting()) {

			int netType = ni.getType();
			int netSubType = ni.getSubtype();
			// Only the UMTS subtype matches, so other mobile subtypes report false.
			isMobileConnected = netType == ConnectivityManager.TYPE_MOBILE && netSubType == TelephonyManager.NETWORK_TYPE_UMTS
					&& !telephonyManager.isNetworkRoaming() && ni.isConnected();
		}

		return isMobileConnected;
	}

	/**
	 * 服务器响应
	 */
	public static boolean isURLConnected(String urlString) {

		HttpURLConnection conn = null;
		boolean isConnected = false;
		try {

			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Gear Android");
			conn.setRequestProperty("Connection", "close");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			// Only status 200 counts. Other codes, a malformed URL, a timeout or any other
			// exception leave the result false.
			isConnected = conn.getResponseCode() == 200;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			// Disconnecting in finally releases the connection on success and on failure alike.
			if (conn != null)
				conn.disconnect();
		}

		return isConnected;
	}
}
