// Stand-in for the volley RequestQueue bundled in the Alibaba OpenIM SDK (com.alibaba.android.volley): runs
// network work on a small pool of worker threads.
package com.alibaba.android.volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

	private final ExecutorService mExecutor;

	public RequestQueue(int threadPoolSize) {
		mExecutor = Executors.newFixedThreadPool(threadPoolSize);
	}

	public void add(Runnable request) {
		mExecutor.execute(request);
	}
}
