package com.taobao.tae.sdk.api.upload.listener;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;

/**
 * 文件上传事件回调接口
 * 
 * @see {@link EmptyUploadListener}
 *
 */
public interface UploadListener {
	/**
	 * 任务初始化完成回调
	 * @param item
	 */
	void onPrepared(UploadTaskItem item);
	/**
	 * 上传中断回调
	 * @param item
	 */
	void onInterrupted(UploadTaskItem item,ApiError e);
	/**
	 * 上传成功回调
	 * @param item
	 */
	void onSuccess(UploadTaskItem item);
	/**
	 * 上传失败回调
	 * @param item
	 * @param e
	 */
	void onFailed(UploadTaskItem item, ApiError e);

	/**
	 * 上传进度回调
	 * @param item
	 */
	void onProgress(UploadTaskItem item);
	/**
	 * 上传暂停回调
	 * @param item
	 */
	void onPaused(UploadTaskItem item);
	/**
	 * 上传取消回调
	 * @param item
	 */
	void onCancelled(UploadTaskItem item);

}
