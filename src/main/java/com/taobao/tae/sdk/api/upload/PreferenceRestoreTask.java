/*
 * Scheduled by the manager's init, it reloads the session token, its expiry and the chunk sizes
 * from the private "user" preferences. It then opens the task store and registers each unfinished
 * task in the manager's task map, restarting the task if the network is up.
 */
package com.taobao.tae.sdk.api.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tae.sdk.api.upload.Constants.UploadState;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;
import com.taobao.tae.sdk.api.upload.utils.JsonParser;
import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * restore data from preference and reload the unfinished upload tasks
 */
final class PreferenceRestoreTask implements Runnable {
	final UploadManager2 mgr;
	final UploadConfiguration configuration;

	PreferenceRestoreTask(UploadManager2 mgr, UploadConfiguration conf) {
		this.mgr = mgr;
		this.configuration = conf;
	}

	@Override
	public void run() {

		// 数据状态恢复
		SharedPreferences preferences = configuration.mContext
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		SessionTokenProvider.getInstance().setSid(
				preferences.getString("token", null));
		SessionTokenProvider.getInstance().setExpireTime(
				preferences.getLong("expired", 0));
		NetworkUtils.chunkSizes = JsonParser.parseChunkSizes(preferences
				.getString("netStr", null));

		// 读取本地的上传任务
		Context context = configuration.mContext;
		// Opens the store here, before the query below reads from it.
		mgr.taskStore.open(context);
		ArrayList<UploadTaskItem> tasks = mgr.taskStore.queryUnfinished();
		if (null != tasks && tasks.size() != 0) {
			// The cutoff is now minus 604,800,000 ms, and that product fits in an int, so it does
			// not overflow before being widened to long. A task created exactly at the cutoff
			// counts as expired and is reported failed without being bound or tracked.
			long effectiveTime = System.currentTimeMillis() - 7 * 24 * 3600
					* 1000;
			for (UploadTaskItem task : tasks) {
				// 七天后上传任务失效，回调失败并跳过当前的无效任务
				if (task.getCreateTime() <= effectiveTime) {
					mgr.listener.onFailed(task, new ApiError(
							" maximum effective time of 7 days"));
					continue;
				}
				task.bind(mgr.scheduler, mgr.listener, mgr.taskStore);
				synchronized (mgr.taskMap) {
					mgr.taskMap.put(task.getTaskId(), task);
				}
				// Only interrupted or uploading tasks restart, and only while connected; paused
				// ones stay registered but idle.
				if (NetworkUtils.networkFlag) {
					if (task.getState() == UploadState.INTERRUPT
							|| task.getState() == UploadState.UPLOADING) {
						task.getExecutor().start();
					}
				}
			}
		}

	}
}
