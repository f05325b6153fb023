/*
 * Dispatches runnables to one of two pools taken from UploadConfiguration: mTaskExecutor by
 * default, mTaskExecutorForHttp on request.
 */
package com.taobao.tae.sdk.api.upload;

import java.util.concurrent.ExecutorService;

public final class TaskExecutor {
	final UploadConfiguration config;
	final ExecutorService taskExecutor;
	final ExecutorService httpExecutor;
	TaskExecutor(UploadConfiguration config) {
		this.config = config;
		this.taskExecutor = config.mTaskExecutor;
		this.httpExecutor = config.mTaskExecutorForHttp;
	}
	
	public final UploadConfiguration getConfiguration() {
		return config;
	}
	
	public final void execute(Runnable command) {
		execute(command, false);
	}

	/**
	 * Null commands are dropped. The HTTP pool uses submit, so an exception thrown by the command
	 * is held in the discarded Future instead of reaching the worker thread, while the task pool
	 * uses execute and lets it propagate.
	 */
	public final void execute(Runnable command, boolean useHttpExecutor) {
		if (command != null) {
			if (useHttpExecutor) {
				httpExecutor.submit(command);
			} else {
				taskExecutor.execute(command);
			}
		}
	}
}
