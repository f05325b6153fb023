/*
 * Runnable that uploads the wrapped task's file in a single HttpPost through
 * UploadHttpClient.uploadFile, keeps that request in task.request while it runs, and reports the
 * resulting URL back to the task.
 */
package com.taobao.tae.sdk.api.upload.task;

import android.util.Log;

import com.taobao.tae.sdk.api.upload.http.UploadHttpClient;

import org.apache.http.client.methods.HttpPost;

/**
 * 上传小文件
 */
final class UploadSmallFileRunnable implements Runnable {
	final FileUploadTask task;

	/**
	 * 构造方法
	 * 
	 * @param task
	 *            文件上传任务
	 */
	UploadSmallFileRunnable(final FileUploadTask task) {
		this.task = task;
	}

	/**
	 * 运行小文件上传
	 */
	@Override
	public final void run() {
		String uploadURL = null;
		try {
			task.request = new HttpPost();
			uploadURL = UploadHttpClient.uploadFile((HttpPost) task.request, task.task);
		} catch (final Exception e) {
			Log.e(FileUploadTask.logTag, "Exception--uploadSmallFile() :" + e.toString());
		} finally {
			// The finally block always clears the request and then calls onUploadComplete, passing
			// null when uploadFile threw.
			task.request = null;
			task.onUploadComplete(uploadURL);
		}
	}
}
