package com.taobao.tae.sdk.api.upload;

import android.text.TextUtils;

import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;

import java.io.File;

/**
 * The options of one upload: the name (alias) and directory the server stores the file under,
 * whether a file larger than the chunk size is sent in segments, and whether it is sent only over
 * Wi-Fi. A null alias or dir means the default.
 */
public final class UploadOptions {
	final String mAliases;
	final String mDir;
	final boolean mNeedSplit;
	final boolean mOnlyInWifi;
	/**
	 * Prepares the file before it is sent. No option sets one, so it stays null.
	 */
	private FileProcessor mFileProcessor;

	private UploadOptions(Builder builder) {
		this.mAliases = builder.aliases;
		this.mDir = builder.dir;
		this.mNeedSplit = builder.needSplit;
		this.mOnlyInWifi = builder.onlyInWifi;
	}

	public final String getAliases() {
		return mAliases;
	}

	public final String getDir() {
		return mDir;
	}

	public final boolean isNeedSplit() {
		return mNeedSplit;
	}

	public final boolean isOnlyInWifi() {
		return mOnlyInWifi;
	}

	public final FileProcessor getFileProcessor() {
		return mFileProcessor;
	}

	public final void clearFileProcessor() {
		mFileProcessor = null;
	}

	/**
	 * Makes the file that is uploaded in place of the task's file.
	 */
	public interface FileProcessor {
		File process(UploadTaskItem task);
	}

	/**
	 * Segmented upload is on, Wi-Fi-only is off, alias and dir are unset unless given.
	 */
	public static final class Builder {
		private String aliases;
		private String dir;
		private boolean needSplit = true;
		private boolean onlyInWifi;

		public Builder aliases(String aliases) {
			this.aliases = aliases;
			return this;
		}

		public Builder dir(String dir) {
			this.dir = dir;
			return this;
		}

		public Builder needSplit(boolean needSplit) {
			this.needSplit = needSplit;
			return this;
		}

		public Builder onlyInWifi(boolean onlyInWifi) {
			this.onlyInWifi = onlyInWifi;
			return this;
		}

		public UploadOptions build() {
			return new UploadOptions(this);
		}
	}

	/**
	 * The file name and directory the server gets for a task.
	 */
	public static final class ServerOptionsHelp {

		/**
		 * The alias, or the task id when no alias is given.
		 */
		public static String getName(UploadTaskItem task) {
			UploadOptions options = task.getOptions();
			if (options != null && !TextUtils.isEmpty(options.mAliases)) {
				return options.mAliases;
			}
			return task.getTaskId();
		}

		/**
		 * The directory, or null for none.
		 */
		public static String getDir(UploadTaskItem task) {
			UploadOptions options = task.getOptions();
			return options == null ? null : options.mDir;
		}
	}
}
