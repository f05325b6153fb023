package com.taobao.tae.sdk.api.upload.task;

import android.text.TextUtils;

import com.taobao.tae.sdk.api.upload.ApiError;

/**
 * Token回调
 */
final class UploadTaskListener implements TokenManager.TokenCallback {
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
		// Chunk size, md5 and dimensions are worked out only while the task has no upload id, and
		// always before the upload path is chosen, so a resumed segmented upload keeps its segments.
		if (TextUtils.isEmpty(task.task.getUploadId())) {
			task.setFileParams();
		}
		// needsSplit() alone picks chunked or single-request upload.
		if (task.needsSplit()) {
			task.checkUploadId();
		} else {
			task.uploadSmallFile();
		}
	}

	@Override
	public final void onFailure(final ApiError apiError) {
		task.checkFailReason2(apiError);
	}
}
