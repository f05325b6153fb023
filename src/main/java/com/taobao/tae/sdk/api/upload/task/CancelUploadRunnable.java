/*
 * Runnable that asks UploadHttpClient to cancel the upload identified by the wrapped task's upload
 * id; any exception is logged under FileUploadTask's tag and never leaves run.
 */
package com.taobao.tae.sdk.api.upload.task;

import android.util.Log;

import com.taobao.tae.sdk.api.upload.http.UploadHttpClient;

/**
 * 取消上传
 */
final class CancelUploadRunnable implements Runnable {

	final FileUploadTask task;

	/**
	 * 构造方法
	 * 
	 * @param task
	 *            文件上传任务
	 */
	CancelUploadRunnable(final FileUploadTask task) {
		this.task = task;
	}

	/**
	 * 运行取消上传
	 */
	@Override
	public final void run() {
		try {
			UploadHttpClient.cancelUpload(task.task.getUploadId());
		} catch (final Exception e) {
			Log.e(FileUploadTask.logTag, " Exception--cancelUpload(): " + e.toString());
		}
	}
}
