package com.taobao.tae.sdk.api.upload;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * The configuration UploadManager2 is initialised with: the context, the executor the file tasks
 * run on, the executor of the HTTP requests, and the options of an upload made without options.
 */
public final class UploadConfiguration {
	final Context mContext;
	/**
	 * One thread, so the restore task queued by init runs before any upload task.
	 */
	final ExecutorService mTaskExecutor;
	/**
	 * UploadConfig.threadCount threads for the segment, file and cancel requests.
	 */
	final ExecutorService mTaskExecutorForHttp;
	final UploadOptions mDefaultOptions;

	private UploadConfiguration(Builder builder) {
		this.mContext = builder.context;
		this.mTaskExecutor = ExecutorFactory.createExecutor(1, Thread.NORM_PRIORITY);
		this.mTaskExecutorForHttp = ExecutorFactory.createExecutor(UploadConfig.threadCount, Thread.NORM_PRIORITY);
		this.mDefaultOptions = new UploadOptions.Builder().build();
	}

	public final Context getContext() {
		return mContext;
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public UploadConfiguration build() {
			return new UploadConfiguration(this);
		}
	}
}
