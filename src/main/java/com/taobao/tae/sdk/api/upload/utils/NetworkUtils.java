/*
 * Classifies the active connection into NetType: Wi-Fi directly, mobile by its radio subtype into
 * 2G, 3G or 4G, and anything else as none; getNetTypeName then maps that to a short name. The
 * class also holds process-wide static state, including the chunk-size table that SessionStore
 * fills.
 */
package com.taobao.tae.sdk.api.upload.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 网络工具类
 */
public final class NetworkUtils {
	public static boolean networkFlag = false;
	public static NetType currentNetType = NetType.NET_NO;
	/**
	 * Set by SessionStore.saveSession from JsonParser.parseChunkSizes; null until then, and null
	 * again when that parse fails.
	 */
	public static HashMap<String, Integer> chunkSizes;

	/**
	 * 获取网络类型名称
	 * 
	 * @param context
	 *            上下文信息
	 * @return 网络类型名称
	 */
	public static String getNetTypeName(final Context context) {
		String retStr = null;
		final NetType netType = getNetType(context);
		switch (netType) {
		case NET_NO:
			// No connection maps to a null name, not an empty string.
			break;
		case NET_2G:
			retStr = "2g";
			break;
		case NET_3G:
			retStr = "3g";
			break;
		case NET_4G:
			retStr = "4g";
			break;
		case NET_WIFI:
			retStr = "wifi";
			break;
		default:
			break;
		}
		return retStr;
	}

	/**
	 * 获取网络类型信息
	 * 
	 * @param context
	 *            上下文信息
	 * @return 网络类型
	 */
	public static NetType getNetType(final Context context) {
		NetType netType = null;
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// -1 stands for no active network and falls to the default branch, giving NET_NO;
		// connection types other than Wi-Fi and mobile also give NET_NO.
		final int networkType = info != null ? info.getType() : -1;
		switch (networkType) {
		case ConnectivityManager.TYPE_WIFI:
			netType = NetType.NET_WIFI;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			// info is non-null here, since a null info would have produced -1.
			netType = getNetTypeBySubtype(info.getSubtype(), context);
			break;
		default:
			netType = NetType.NET_NO;
			break;
		}
		return netType;
	}

	/**
	 * 根据网络子类型获取网络类型
	 * 
	 * @param subType
	 *            网络类型
	 * @param context
	 *            上下文信息
	 * @return 当前使用的网络类型
	 */
	public static NetType getNetTypeBySubtype(final int subType, final Context context) {
		NetType netType;
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			netType = NetType.NET_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			boolean is2g = false;// 运营商代码为46000或46002时视为2g
			// Without a context the operator check is skipped, and these subtypes count as 3G.
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String operator = tm.getSimOperator();
				if (!TextUtils.isEmpty(operator)) {
					if (operator.equals("46000") || operator.equals("46002")) {
						is2g = true;
					}
				}
			}
			if (is2g) {
				netType = NetType.NET_2G;
			} else {
				netType = NetType.NET_3G;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			netType = NetType.NET_4G;
			break;
		// Subtypes not listed, including unknown ones, yield NET_NO even though a mobile network
		// is connected.
		default:
			netType = NetType.NET_NO;
			break;
		}
		return netType;
	}

	/**
	 * 网络类型
	 */
	public static enum NetType {
		/** 未连接 */
		NET_NO,
		/** 2g网络状态 */
		NET_2G,
		/** 3g网络状态 */
		NET_3G,
		/** 4g网络状态 */
		NET_4G,
		/** wifi网络状态 */
		NET_WIFI
	}

}
