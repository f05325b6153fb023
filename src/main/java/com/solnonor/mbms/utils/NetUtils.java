/*
 * Android network helpers. They build a DefaultHttpClient on a thread-safe connection manager,
 * check the active network through ConnectivityManager, detect a non-roaming UMTS mobile link, and
 * probe a URL with an HTTP GET whose status must be 200. isConnected can report failure to the
 * user through ToastUtils.show, and no state is kept between calls.
 */
package com.solnonor.mbms.utils;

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

	private NetUtils(){
		
	}
	
	/**
	 * The first client is created only to borrow its params and scheme registry; the returned
	 * client shares them over a ThreadSafeClientConnManager, so one instance can serve several
	 * threads.
	 */
	public static DefaultHttpClient getThreadSafeClient(){
		   DefaultHttpClient client=new DefaultHttpClient();
		   ClientConnectionManager mgr=client.getConnectionManager();
		   HttpParams params=client.getParams();
		   client=new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()),params);
		   return client;
	}
	
	public static boolean isConnected(Context context){
		return isConnected(context,false);
	}
	
	public static boolean isConnected(Context context,boolean verbose) {
		boolean bConnected=false;
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager leaves the result false.
		if (connectivityManager!=null){
			NetworkInfo info=connectivityManager.getActiveNetworkInfo();
			// Only the CONNECTED state counts; CONNECTING or no active network gives false.
			if (info!=null && info.getState()==NetworkInfo.State.CONNECTED){
				bConnected=true;
			}else{
				bConnected=false;
			}
		}
		// The short toast appears only on failure and only when verbose is true.
		if (!bConnected && verbose){
			ToastUtils.show(context, "网络连接不正常");
		}
		return bConnected;
	}
	
	/**
	 * True only when background data is allowed and the active network is a connected, non-roaming
	 * mobile link whose subtype is UMTS; any other subtype gives false.
	 */
	public static boolean is3GMobileConnected(Context context) {
		boolean bMobileConnected=false;
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager teleMgr=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		NetworkInfo info=connectivityManager.getActiveNetworkInfo();
		if (info!=null && connectivityManager.getBackgroundDataSetting()){
			int netType=info.getType();
			int netSubType=info.getSubtype();
			if (netType==ConnectivityManager.TYPE_MOBILE && //移动网络
			    netSubType==TelephonyManager.NETWORK_TYPE_UMTS && //3G网络
				!teleMgr.isNetworkRoaming() && //没有漫游
				info.isConnected()){
				bMobileConnected=true;
			}else{
				bMobileConnected=false;
			}
		}
		return bMobileConnected;
	}
	
	/**
	 * True only for status 200. Any other status, any exception and a connect or read timeout over
	 * 5 seconds all give false, and an opened connection is disconnected in finally.
	 */
	public static boolean isURLConnected(String url) {
		boolean bConnected=false;
		HttpURLConnection connection=null;
		try{
			connection=(HttpURLConnection)new URL(url).openConnection();
			connection.setRequestProperty("User-Agent", "Gear Android");
			connection.setRequestProperty("Connection", "close");
			connection.setConnectTimeout(5*1000);
			connection.setReadTimeout(5*1000);
			connection.connect();

			if (connection.getResponseCode()==200) bConnected=true;
			else bConnected=false;
		}catch(Exception ex){
			ex.printStackTrace();
			bConnected=false;
		}finally{
			if (connection!=null) connection.disconnect();
		}
		return bConnected;
	}
}
