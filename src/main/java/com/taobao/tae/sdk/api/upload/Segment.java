/*
 * Describes one byte range of a file being uploaded: offset and length are fixed at construction,
 * while the other fields are upload bookkeeping set afterwards. SegmentUtils creates these when
 * splitting a file and writes offset, length, segId, crc and state to JSON; data, uploadId,
 * retryCount and task are not serialised, so segments reloaded from stored JSON come back without
 * them.
 */
package com.taobao.tae.sdk.api.upload;

import com.taobao.tae.sdk.api.upload.task.SegmentUploadTask;

public final class Segment {
    private long crc;
    private long length;
    private long offset;
    /**
     * Null until assigned; parseSegments leaves it null when the stored JSON has no segId.
     */
    private String segId;
    
    private byte[] data;
    private String uploadId;
	private int retryCount;//重试次数
	private int state = 0;//0未上传，2已上传
	private SegmentUploadTask task;

    public Segment(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final String getUploadId() {
		return uploadId;
	}

	public final void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public final SegmentUploadTask getTask() {
		return task;
	}

	public final void setTask(SegmentUploadTask task) {
		this.task = task;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final long getOffset() {
        return this.offset;
    }

    public final long getLength() {
        return this.length;
    }

    public final String getSegId() {
        return this.segId;
    }

    public final void setSegId(String segId) {
        this.segId = segId;
    }

    public final long getCrc() {
        return this.crc;
    }

    public final void setCrc(long crc) {
        this.crc = crc;
    }
}
