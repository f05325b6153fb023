package com.taobao.tae.sdk.api.upload.task;

import android.util.Log;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.ApiErrorHelper;
import com.taobao.tae.sdk.api.upload.Constants;
import com.taobao.tae.sdk.api.upload.Segment;
import com.taobao.tae.sdk.api.upload.UploadConfig;
import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;

/**
 * Routes each segment result back to its file task: merge on success, retry or fail on
 * interruption.
 */
final class SegmentStateListener implements SegmentUploadTask.Listener {
    final FileUploadTask fileTask;
    boolean dispatching;

    SegmentStateListener(FileUploadTask task) {
        this.fileTask = task;
        this.dispatching = false;
    }

    @Override
    public final void onResult(Segment segment, ApiError error) {
        // State 2 means the segment finished. State 0 means it failed or was interrupted.
        switch (segment.getState()) {
        // 已完成
        case 2:
            this.fileTask.uploadStore.updateSegments(this.fileTask.task);
            this.fileTask.mergeSegments();
            break;
        // 中断
        case 0:
            Log.e(FileUploadTask.logTag, "-onSegmentStateChange(...)---INTERRUPT---");
            // A slice error marks every unfinished segment cancelled (3) so checkUploadId restarts
            // them later. It then hands the error to checkFailReason2 once. dispatching blocks
            // re-entry while this runs.
            if (ApiErrorHelper.isSliceError(error)) {
                if (!this.dispatching) {
                    this.dispatching = true;
                    Segment[] segments = this.fileTask.task.getSegments();
                    int count = segments.length;
                    for (int i = 0; i < count; i++) {
                        Segment seg = segments[i];
                        // 未完成的分段标记为取消(3)
                        if (seg != null && seg.getState() != 2) {
                            seg.setState(3);
                        }
                    }
                    this.dispatching = false;
                    this.fileTask.checkFailReason2(error);
                }
            } else if (this.fileTask.task.getState() == Constants.UploadState.UPLOADING) {
                // Only a null error or one that is no platform error restarts this segment here. That
                // happens up to maxRetryCount times per segment, with network and a random wait.
                // Platform errors are not restarted here; they end the task through checkFailReason2.
                if ((error == null) || (!ApiErrorHelper.isPlatformError(error))) {
                    int retryCount = segment.getRetryCount();
                    segment.setRetryCount(retryCount + 1);
                    if (segment.getRetryCount() <= UploadConfig.maxRetries
                            && NetworkUtils.networkFlag) {
                        FileUploadTask.sleepRandom(segment.getRetryCount());
                        this.fileTask.startSegment(segment);
                    }
                } else {
                    this.fileTask.checkFailReason2(error);
                }
            }
            break;
        default:
            break;
        }
    }

}
