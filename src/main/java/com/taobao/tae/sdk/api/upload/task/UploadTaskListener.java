package com.taobao.tae.sdk.api.upload.task;

import android.text.TextUtils;

import com.taobao.tae.sdk.api.upload.ApiError;

/**
 * Token回调
 */
final class UploadTaskListener implements TokenCallback {
	final FileUploadTask task;

	/**
	 * 构造方法
	 * 
	 * @param task 文件上传任务
	 */
	UploadTaskListener(final FileUploadTask task) {
		this.task = task;
	}

	@Override
	public final void onSuccess() {
		// The upload id is requested only when the task has none yet, and always before the upload
		// path is chosen.
		if (TextUtils.isEmpty(task.task.getUploadId())) {
			task.requestUploadId();
		}
		// needsSplit() alone picks chunked or single-request upload.
		if (task.needsSplit()) {
			task.uploadInChunks();
		} else {
			task.uploadSmallFile();
		}
	}

	@Override
	public final void onFailure(final ApiError apiError) {
		task.handleFailure(apiError);
	}
}
