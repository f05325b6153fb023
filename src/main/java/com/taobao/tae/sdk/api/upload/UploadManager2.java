package com.taobao.tae.sdk.api.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.Constants.UploadState;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;
import com.taobao.tae.sdk.api.upload.http.UploadHttpClient;
import com.taobao.tae.sdk.api.upload.listener.BroadcastUploadListener;
import com.taobao.tae.sdk.api.upload.listener.UploadListener;
import com.taobao.tae.sdk.api.upload.utils.FileType;
import com.taobao.tae.sdk.api.upload.utils.FileTypeDetector;
import com.taobao.tae.sdk.api.upload.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The upload management class. Creates upload tasks, pauses, resumes and
 * cancels them, and queries their state.
 */
public final class UploadManager2 extends IUpload.Upload {

	static final String TAG = UploadManager2.class.getSimpleName();

	// Single instance
	private static volatile UploadManager2 instance;

	// Configuration object
	private UploadConfiguration configuration;

	// Used to save uploaded file information
	final HashMap<String, UploadTaskItem> taskMap = new HashMap<String, UploadTaskItem>();

	// Used to manage upload process
	TaskExecutor scheduler;

	// Listener
	UploadListener listener;

	// store uploads records
	final TaskStore taskStore = TaskStore.getInstance();

	/**
	 * Get a single instance
	 * 
	 * @return Return a single instance to save the upload information
	 */
	public static UploadManager2 getInstance() {
		// Double-checked locking: the outer check avoids taking the lock once the instance exists,
		// and the volatile field ensures the inner check sees a fully constructed instance.
		if (instance == null) {
			synchronized (UploadManager2.class) {
				if (instance == null) {
					instance = new UploadManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * Initialized with the default configuration Context can not be empty,
	 * users can only initialize once.
	 */
	@Override
	public synchronized void init(Context c) {
		if (c == null) {
			Log.e(TAG, " context can not be initialized with null");
		} else {
			// A default configuration is built only when none is set yet, so calling this after
			// any successful init does nothing.
			if (configuration == null) {
				UploadConfiguration conf = new UploadConfiguration.Builder(
						c.getApplicationContext()).build();
				IUpload.Upload.getInstance().init(conf);
			}
		}
	}

	/**
	 * Initialization function, initialization of many parts of the upload,
	 * asynchronous execution recovery data and network listeners. Configuration
	 * can not be empty, users can only initialize once.
	 */
	@Override
	public synchronized void init(UploadConfiguration conf) {
		if (conf == null) {
			Log.e(TAG, "configuration can not be initialized with null");

		} else {

			// Only the first non-null configuration takes effect. Later calls are ignored without
			// any log, even if they pass a different configuration.
			if (configuration == null) {
				configuration = conf;

				// SDK initializing
				UploadHttpClient.getHttpClient();

				// init TaskExecutor
				scheduler = new TaskExecutor(conf);
				// The scheduler and listener must be assigned before the restore task is queued,
				// because that task reads mgr.scheduler and mgr.listener.
				listener = new BroadcastUploadListener(conf.mContext, taskStore);

				// restore saved preferences and unfinished tasks
				scheduler.execute(new PreferenceRestoreTask(this, conf), false);

				// Listening network changes to interrupt the upload tasks
				NetworkStateMonitor monitor = new NetworkStateMonitor(
						configuration.mContext);
				// After this, every change of connectivity or network type interrupts the tasks
				// held in taskMap.
				monitor.addListener(new NetworkStateListener(this));

			}
		}
	}

	/**
	 * Upload picture with the default options.
	 * 
	 * @param filePath
	 *            The file path
	 * @return Return corresponding task Id, or null if no task was created.
	 */
	@Override
	public String upload(String filePath) {
		return upload(filePath, null);
	}

	/**
	 * Upload picture, using the given options or the configured default
	 * options if none are given. If the path is empty or the file is not
	 * available, will callback UploadListener's onFailed(UploadTask,ApiError)
	 * method, with the error information marked in ApiError.
	 * 
	 * @param filePath
	 *            The file path
	 * @param options
	 *            Upload options
	 * @return Return corresponding task Id. If return null, no upload task was
	 *         created. May be path is empty or the file is not available.
	 */
	@Override
	public String upload(String filePath, UploadOptions options) {
		// Before init, listener and scheduler are still null, so this returns before any failure
		// callback could be made.
		if (configuration == null) {
			Log.e(TAG, "upload must be init with configuration before using");
			return null;
		}

		// Each validation failure reports through onFailed exactly once and skips the remaining
		// checks, so at most one callback fires per call.
		boolean flag = true;

		// check whether file path is empty
		if (TextUtils.isEmpty(filePath)) {
			listener.onFailed(new UploadTaskItem(filePath), new ApiError(
					"  file path is empty"));
			flag = false;
		} else {
			// check the file is available
			File file = new File(filePath);
			// The order matters: existence and size are checked before type detection reads the
			// file.
			if (FileUtils.isEmptyFile(file)) {

				listener.onFailed(new UploadTaskItem(file), new ApiError(
						"file is not exists or is not file or is empty:"
								+ file.getAbsolutePath()));
				flag = false;
			} else if (!FileTypeDetector.isFileSizeSupported(file)) {
				listener.onFailed(new UploadTaskItem(file), new ApiError(
						file.getAbsolutePath() + "  maximum image size is 5M"));
				flag = false;
			} else {
				FileType fileType = FileTypeDetector.detectFileType(file);
				if (null == fileType) {
					listener.onFailed(new UploadTaskItem(file), new ApiError(
							file.getAbsolutePath() + "  file type is error"));
					flag = false;
				} else {
					if (!FileTypeDetector.isImageType(fileType)) {
						listener.onFailed(
								new UploadTaskItem(file),
								new ApiError(
										file.getAbsolutePath()
												+ " is not supported file types"));
						flag = false;
					}
				}
			}
		}

		// an alias or dir given in the options must not be empty
		if (flag) {
			if (options != null) {
				// A null alias or dir means the default is used. Only a value that is explicitly
				// set but empty is rejected.
				if (options.mAliases != null
						&& TextUtils.isEmpty(options.mAliases)) {
					listener.onFailed(new UploadTaskItem(filePath),
							new ApiError(" options alias cannot be empty"));

					flag = false;
				} else if (options.mDir != null
						&& TextUtils.isEmpty(options.mDir)) {
					listener.onFailed(new UploadTaskItem(filePath),
							new ApiError(" options dir cannot be empty"));
					flag = false;
				}
			}
		}

		String taskId = null;
		if (flag) {
			File f = new File(filePath);
			UploadTaskItem item = UploadTaskItem.create(f,
					options == null ? scheduler.config.mDefaultOptions
							: options, scheduler, listener, taskStore);

			// The type is detected again here. The validation above has already required a
			// non-null image type for this path.
			FileType fileType = FileTypeDetector.detectFileType(f);
			item.setExtension(fileType.getExtension());
			item.getExecutor().attach(this);
			// A task is reachable by pause, resume, cancel and network interrupts only while it is
			// in taskMap.
			synchronized (taskMap) {
				taskMap.put(item.getTaskId(), item);
			}
			taskId = item.getTaskId();

		}
		return taskId;
	}

	/**
	 * Upload picture with the default options.
	 * 
	 * @param f
	 *            file
	 * @return Return corresponding task Id, or null if no task was created.
	 */
	@Override
	public String upload(File f) {
		return upload(f, null);
	}

	/**
	 * Upload picture, using the given options or the configured default
	 * options if none are given. If the file is not available, will callback
	 * UploadListener's onFailed(UploadTask, ApiError) method.
	 * 
	 * @param f
	 *            file
	 * @param options
	 *            Upload options
	 * @return Return corresponding task Id, or null if no task was created.
	 */
	@Override
	public String upload(File f, UploadOptions options) {
		return upload(f.getAbsolutePath(), options);
	}

	/**
	 * Pause a split upload task. Completed or cancelled tasks cannot be
	 * paused.
	 * 
	 * @param taskId
	 *            Task Id
	 */
	@Override
	public void pauseUpload(String taskId) {
		UploadTaskItem task = getTask(taskId);
		if (task == null || task.getExecutor() == null) {
			Log.e(TAG, "  stopUpload():  task does not exist, cannot stop  ");
			return;
		}
		// Only split-upload tasks can be paused. Other tasks are silently ignored.
		if (task.getOptions().mNeedSplit) {
			switch (task.getState()) {
			case SUCCESS:
				Log.e(TAG, " task has been completed, cannot stop");
				break;
			case CANCEL:
				Log.e(TAG, " task has been cancle, cannot stop");
				break;
			case INTERRUPT:
			case PAUSE:
			case UPLOADING:
				task.getExecutor().pause();
				break;
			}
		}
	}

	/**
	 * Resume an interrupted, paused or uploading task. Completed or cancelled
	 * tasks cannot be resumed.
	 * 
	 * @param taskId
	 *            Task Id
	 */
	@Override
	public void resumeUpload(String taskId) {
		UploadTaskItem task = getTask(taskId);
		if (task == null || task.getExecutor() == null) {
			Log.e(TAG, "  resumeUpload(): task does not exist, cannot resume  ");
			return;
		}
		// Unlike pause and cancel, this does not require a split upload. An UPLOADING task gets
		// start() called again.
		switch (task.getState()) {
		case SUCCESS:
			Log.e(TAG, " task has been completed, cannot resume ");
			break;
		case CANCEL:
			Log.e(TAG, " task has been cancle, cannot resume ");
			break;
		case INTERRUPT:
		case PAUSE:
		case UPLOADING:
			task.getExecutor().start();
		}
	}

	/**
	 * Cancel a split upload task, then cannot resume to other state.
	 * 
	 * @param taskId
	 *            Task Id
	 */
	@Override
	public void cancelUpload(String taskId) {
		UploadTaskItem task = getTask(taskId);
		// Non-split tasks cannot be cancelled, and are reported as if they do not exist.
		if (task == null || task.getExecutor() == null
				|| !task.getOptions().mNeedSplit) {
			Log.e(TAG,
					"  cancelUpload():  Upload task does not exist, cannot be cancelled  ");
			return;
		}

		switch (task.getState()) {
		case SUCCESS:
			break;

		case UPLOADING:
		case INTERRUPT:
		case PAUSE:

			// The task leaves taskMap before it is cancelled. Network changes no longer touch it,
			// and getUploadTask then falls back to taskStore for its id.
			synchronized (taskMap) {
				taskMap.remove(task.getTaskId());
			}
			task.getExecutor().cancel();
			break;
		case CANCEL:
			Log.e(TAG, "the task has been cancle, cannot be cancelled");
			break;
		}
	}

	/**
	 * Retrieves the task that has been added. If there is no such task, return
	 * an UploadTask with an empty file path.
	 * 
	 * @param taskId
	 *            Task Id
	 * @return Return corresponding upload tasks
	 */
	private UploadTaskItem getTask(String taskId) {
		// This never returns null. An unknown id yields a placeholder item with an empty path that
		// carries the requested id, so callers must check the executor instead.
		UploadTaskItem task = taskMap.get(taskId);
		if (task == null) {
			task = new UploadTaskItem("");
		}
		task.setTaskId(taskId);
		return task;
	}

	/**
	 * Get the tasks in the given state, or all stored tasks if state is null.
	 * 
	 * @param callBack
	 *            Result for callback.
	 */
	@Override
	public void getUploadTasks(UploadState state, IUpload.CallBack callBack) {
		queryTasks(callBack, state, false);
	}

	/**
	 * Get all unfinished tasks.
	 * 
	 * @param callBack
	 *            Result for callback.
	 */
	@Override
	public void getUploadingTasks(IUpload.CallBack callBack) {
		queryTasks(callBack, null, true);
	}

	private void queryTasks(IUpload.CallBack callBack, UploadState state,
			boolean isUploadingTask) {
		// A null callback means no query runs. The work is posted to scheduler.taskExecutor, so
		// init must have run first or this throws NullPointerException.
		if (callBack != null) {
			new TaskQueryTask(callBack, state, isUploadingTask).executeOnExecutor(
					scheduler.taskExecutor, new Void[] {});
		}
	}

	/**
	 * The query runs in the background, and its result is delivered through onPostExecute.
	 */
	final class TaskQueryTask extends AsyncTask<Object, Object, Object> {

		private IUpload.CallBack callBack;
		private UploadState state;
		private boolean uploadingOnly;

		TaskQueryTask(IUpload.CallBack callBack, UploadState state, boolean uploadingOnly) {
			this.callBack = callBack;
			this.uploadingOnly = uploadingOnly;
			this.state = state;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return uploadingOnly ? taskStore.queryUnfinished()
					: getTasksByState(state);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// The result may be null when nothing matches, and the callback receives that null as
			// is.
			ArrayList<UploadTask> ret = (ArrayList<UploadTask>) result;
			if (callBack != null) {
				callBack.onComplete(ret);
			}
		}
	}

	/**
	 * fetch tasks by state
	 * 
	 * @param state
	 *            null for all
	 * @return the matching tasks, or null if there are none
	 */
	private ArrayList<? extends UploadTask> getTasksByState(UploadState state) {
		// In-progress states are read from memory (taskMap). Finished states, or null for all, are
		// read from taskStore, and only once the store is ready. The result is null rather than an
		// empty list when nothing is found.
		ArrayList<UploadTaskItem> tasks = null;
		if (state == null) {
			if (taskStore.isReady()) {
				tasks = taskStore.queryAll();
			}
		} else {
			switch (state) {
			case INTERRUPT:
			case PAUSE:
			case UPLOADING:
				synchronized (taskMap) {
					for (Map.Entry<String, UploadTaskItem> entry : taskMap.entrySet()) {
						UploadTaskItem task = entry.getValue();
						if (task != null && task.getState() == state) {
							if (tasks == null) {
								tasks = new ArrayList<UploadTaskItem>();
							}
							tasks.add(task);
						}
					}
				}
				break;
			case CANCEL:
			case SUCCESS:
			default:
				if (taskStore.isReady()) {
					tasks = taskStore.queryByState(state);
				}
			}
		}
		return tasks;
	}

	/**
	 * fetch Task By unique key
	 * 
	 */
	@Override
	public UploadTask getUploadTask(String key) {
		// Memory is checked first, then the store. The result is null if neither has the key or
		// the store is not ready yet.
		UploadTask task = taskMap.get(key);
		if (task == null) {
			if (taskStore.isReady()) {
				task = taskStore.queryByKey(key);
			}
		}
		return task;
	}

	/**
	 * Suspends every task that is currently uploading.
	 */
	public void pauseAllUploading() {
		// Only tasks held in taskMap in the UPLOADING state are affected, and they are suspended
		// rather than paused.
		ArrayList<? extends UploadTask> tasks = getTasksByState(UploadState.UPLOADING);

		if (tasks != null && tasks.size() > 0) {
			for (UploadTask task : tasks) {
				((UploadTaskItem) task).getExecutor().suspend();
			}
		}
	}
}
