package com.taobao.tae.sdk.api.upload;

import android.content.Context;

import com.taobao.tae.sdk.api.upload.Constants.UploadState;

import java.io.File;
import java.util.ArrayList;

/**
 * The upload service: init once, then upload files and pause, resume, cancel or query the tasks.
 * The states of the tasks are broadcast with the action
 * "com.taobao.tae.action.UPLOAD_STATE_CHANGE".
 */
public interface IUpload {

	void init(Context context);

	void init(UploadConfiguration configuration);

	String upload(String filePath);

	String upload(String filePath, UploadOptions options);

	String upload(File file);

	String upload(File file, UploadOptions options);

	void pauseUpload(String taskId);

	void resumeUpload(String taskId);

	void cancelUpload(String taskId);

	void getUploadTasks(UploadState state, CallBack callBack);

	void getUploadingTasks(CallBack callBack);

	UploadTask getUploadTask(String key);

	/**
	 * Receives the result of a task query on the main thread.
	 */
	interface CallBack {
		void onComplete(ArrayList<UploadTask> tasks);
	}

	/**
	 * The base of the upload service, and the way to its single instance.
	 */
	abstract class Upload implements IUpload {

		public static Upload getInstance() {
			return UploadManager2.getInstance();
		}
	}
}
