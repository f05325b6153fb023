package com.taobao.tae.sdk.api.upload;

import com.taobao.tae.sdk.api.upload.Constants.UploadState;
import com.taobao.tae.sdk.api.upload.http.ProgressListener;
import com.taobao.tae.sdk.api.upload.listener.UploadListener;
import com.taobao.tae.sdk.api.upload.task.FileUploadTask;
import com.taobao.tae.sdk.api.upload.utils.FileUtils;

import java.io.File;

/**
 * One upload as its caller sees it: id, file, state, progress and, once done, the url the server
 * gave the file.
 */
public abstract class UploadTask {
	String taskId;
	File file;
	/**
	 * The prepared copy that is uploaded in place of file, if there is one.
	 */
	File tmpFile;
	/**
	 * A task that has not started is INTERRUPT, the state start() and resume() pick up.
	 */
	UploadState state = UploadState.INTERRUPT;
	long createTime;
	long current;
	String resultUri;
	int[] imageDimension;
	UploadOptions options;

	public final String getTaskId() {
		return taskId;
	}

	/**
	 * The file that is uploaded: the prepared copy when there is one, else the chosen file.
	 */
	public final File getFile() {
		return tmpFile != null ? tmpFile : file;
	}

	public final UploadState getState() {
		return state;
	}

	public final long getCreateTime() {
		return createTime;
	}

	/**
	 * Bytes sent so far.
	 */
	public final long getCurrent() {
		return current;
	}

	/**
	 * Bytes to send: the length of the file.
	 */
	public final long getTotal() {
		File f = getFile();
		return f == null ? 0L : f.length();
	}

	/**
	 * The url of the file on the server, once the upload succeeded.
	 */
	public final String getResultUri() {
		return resultUri;
	}

	/**
	 * Height first, width second.
	 */
	public final int[] getImageDimension() {
		return imageDimension;
	}

	public final UploadOptions getOptions() {
		return options;
	}

	/**
	 * The task with what the SDK keeps for it: md5, chunk size, the server's upload id, the
	 * segments, and the FileUploadTask that runs it.
	 */
	public static final class UploadTaskItem extends UploadTask {
		private String fileType;
		private String fileMd5;
		private long bodyLength;
		private String uploadId;
		private Segment[] segments;
		private FileUploadTask executor;

		public UploadTaskItem(String filePath) {
			this.file = filePath == null ? null : new File(filePath);
		}

		public UploadTaskItem(File file) {
			this.file = file;
		}

		/**
		 * A new task with a new id, bound to the executors, listener and store.
		 */
		public static UploadTaskItem create(File file, UploadOptions options, TaskExecutor executor,
				UploadListener listener, TaskStore store) {
			UploadTaskItem item = new UploadTaskItem(file);
			item.taskId = FileUtils.randomUuid();
			item.createTime = System.currentTimeMillis();
			item.options = options;
			item.bind(executor, listener, store);
			return item;
		}

		/**
		 * Gives the task the FileUploadTask that runs it.
		 */
		public final void bind(TaskExecutor executor, UploadListener listener, TaskStore store) {
			this.executor = new FileUploadTask(this, executor, listener, store);
		}

		public final FileUploadTask getExecutor() {
			return executor;
		}

		public final void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		public final void setState(UploadState state) {
			this.state = state;
		}

		public final void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public final void setCurrent(long current) {
			this.current = current;
		}

		public final void setResultUri(String resultUri) {
			this.resultUri = resultUri;
		}

		public final void setImageDimension(int[] imageDimension) {
			this.imageDimension = imageDimension;
		}

		public final void setOptions(UploadOptions options) {
			this.options = options;
		}

		public final File getTmpFile() {
			return tmpFile;
		}

		public final void setTmpFile(File tmpFile) {
			this.tmpFile = tmpFile;
		}

		/**
		 * The file's type, also its extension ("jpg", "png", "gif", "bmp").
		 */
		public final String getFileType() {
			return fileType;
		}

		public final void setFileType(String fileType) {
			this.fileType = fileType;
		}

		public final String getFileMd5() {
			return fileMd5;
		}

		public final void setFileMd5(String fileMd5) {
			this.fileMd5 = fileMd5;
		}

		/**
		 * The chunk size: the length of a segment.
		 */
		public final long getBodyLength() {
			return bodyLength;
		}

		public final void setBodyLength(long bodyLength) {
			this.bodyLength = bodyLength;
		}

		public final String getUploadId() {
			return uploadId;
		}

		public final void setUploadId(String uploadId) {
			this.uploadId = uploadId;
		}

		public final Segment[] getSegments() {
			return segments;
		}

		public final void setSegments(Segment[] segments) {
			this.segments = segments;
		}

		public final void setSegmentsJson(String json) {
			this.segments = SegmentUtils.parseSegments(json);
		}

		/**
		 * Bytes of the segments the server already has (state 2).
		 */
		public final long getCompletedLength() {
			long length = 0L;
			if (segments != null) {
				for (Segment segment : segments) {
					if (segment != null && segment.getState() == 2) {
						length += segment.getLength();
					}
				}
			}
			return length;
		}

		/**
		 * The FileUploadTask, which counts the bytes the requests write.
		 */
		public final ProgressListener getProgressListener() {
			return executor;
		}

		// The same values under the other names their callers use.

		public final void setExtension(String extension) { setFileType(extension); }

		public final String getSuffix() { return getFileType(); }

		public final String getMd5() { return getFileMd5(); }

		public final File getUploadFile() { return getFile(); }

		public final File getTempFile() { return getTmpFile(); }

		public final void setFile(File preparedFile) { setTmpFile(preparedFile); }

		public final void setUploadUrl(String url) { setResultUri(url); }

		public final ProgressListener getUploadExtra() { return getProgressListener(); }
	}
}
