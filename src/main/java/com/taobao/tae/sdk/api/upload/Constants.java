package com.taobao.tae.sdk.api.upload;

/**
 * Constants of the upload SDK.
 */
public final class Constants {

	/**
	 * The state of an upload task. TaskStore keeps the ordinal in its state column and
	 * BroadcastUploadListener sends it, so the order of the values is part of the stored data.
	 */
	public static enum UploadState {
		/** 上传中 */
		UPLOADING,
		/** 中断（未开始、断网或出错后等待重试） */
		INTERRUPT,
		/** 暂停 */
		PAUSE,
		/** 取消 */
		CANCEL,
		/** 成功 */
		SUCCESS,
		/** 失败 */
		FAIL;

		/**
		 * The state stored under the given ordinal.
		 */
		public static UploadState valueOf(int ordinal) {
			return values()[ordinal];
		}
	}
}
