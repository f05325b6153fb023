/*
 * Gives every UploadListener callback an empty body, so subclasses such as BroadcastUploadListener
 * override only the events they handle.
 */
package com.taobao.tae.sdk.api.upload.listener;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;

/**
 * 空的文件上传监听器实现
 *
 */
public class EmptyUploadListener implements UploadListener {

    /**
     * Every method here does nothing, so an override need not call super.
     */
    @Override
    public void onPrepared(UploadTaskItem item) {
    }

    @Override
    public void onInterrupted(UploadTaskItem item, ApiError e) {
    }

    @Override
    public void onSuccess(UploadTaskItem item) {
    }

    @Override
    public void onFailed(UploadTaskItem item, ApiError e) {

    }

    @Override
    public void onProgress(UploadTaskItem item) {
    }

    @Override
    public void onPaused(UploadTaskItem item) {
    }

    @Override
    public void onCancelled(UploadTaskItem item) {

    }

}
