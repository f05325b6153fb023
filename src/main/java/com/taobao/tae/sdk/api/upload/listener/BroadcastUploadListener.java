/*
 * Turns upload lifecycle callbacks into state changes on the task item, an app-local broadcast,
 * and writes to TaskStore. Pause, cancel, interrupt, fail and success first set the item's state,
 * then broadcast, then persist, so the broadcast already carries the new state. onPrepared only
 * inserts the task, and onProgress only broadcasts without writing to storage. Failure and success
 * also delete the item's temp file.
 */
package com.taobao.tae.sdk.api.upload.listener;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.Constants.UploadState;
import com.taobao.tae.sdk.api.upload.TaskStore;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;
import com.taobao.tae.sdk.api.upload.utils.FileUtils;

public final class BroadcastUploadListener extends EmptyUploadListener {

    private static final String logTag = BroadcastUploadListener.class.getSimpleName();
    /**
     * A template holding the action and package, set once; broadcastState sends a copy of it each
     * time.
     */
    private final Intent stateIntent;
    private Context context;
    private TaskStore manager;

    public BroadcastUploadListener(Context context, TaskStore manager) {
        this.context = context;
        this.manager = manager;
        stateIntent = new Intent("com.taobao.tae.action.UPLOAD_STATE_CHANGE");
        String packageName = context.getApplicationInfo().packageName;
        // Limiting the intent to the app's own package keeps state broadcasts within that package.
        stateIntent.setPackage(packageName);
    }

    private void broadcastState(UploadTaskItem item,ApiError e) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", item.getTaskId());
        // The state goes out as its enum ordinal, so receivers map it back through UploadState's
        // declaration order.
        bundle.putInt("uploadState", item.getState().ordinal());
        if (item.getFile() != null) {
            bundle.putString("filePath", item.getFile().getAbsolutePath());
            // Totals are sent only for a file that FileUtils.isEmptyFile does not report as empty;
            // otherwise uploadTotal and uploadCurrent are absent.
            if (!FileUtils.isEmptyFile(item.getFile())) {
                bundle.putLong("uploadTotal", item.getTotal());
                bundle.putLong("uploadCurrent", item.getCurrent());
            }
        }
        bundle.putString("resultUri", item.getResultUri());
        bundle.putIntArray("imageDimension", item.getImageDimension());
        // failMessage is present only when an error is passed in.
        if (e != null) {
            Log.e(logTag, "failMessage:" + e.getMessage());
            bundle.putString("failMessage", e.getMessage());
        }

        // A fresh copy each time, so no extra of an earlier broadcast (a failMessage, say) rides along.
        context.sendBroadcast(new Intent(stateIntent).putExtras(bundle));
    }

    @Override
    public void onPrepared(UploadTaskItem item) {
        // Stores the new task without broadcasting.
        manager.insertTask(item);
    }

    @Override
    public void onInterrupted(UploadTaskItem item, ApiError e) {
        item.setState(UploadState.INTERRUPT);
        broadcastState(item,e);
        manager.updateState(item);
    }

    @Override
    public void onFailed(UploadTaskItem item, ApiError e) {
        item.setState(UploadState.FAIL);
        broadcastState(item,e);
        // The temp file is removed before the FAIL state is persisted.
        FileUtils.deleteFile(item.getTempFile());
        manager.updateState(item);
    }

    @Override
    public void onSuccess(UploadTaskItem item) {
        item.setState(UploadState.SUCCESS);
        broadcastState(item,null);
        FileUtils.deleteFile(item.getTempFile());
        // updateTask writes both the state and resultUri, so the result URI is stored too, not
        // only the state as updateState writes.
        ContentValues values = new ContentValues();
        values.put("state", item.getState().ordinal());
        values.put("resultUri", item.getResultUri());
        manager.updateTask(values, item);
    }

    @Override
    public void onProgress(UploadTaskItem item) {
        // Progress is broadcast only and never persisted.
        broadcastState(item,null);
    }

    @Override
    public void onPaused(UploadTaskItem item) {
        item.setState(UploadState.PAUSE);
        broadcastState(item,null);
        manager.updateState(item);
    }

    @Override
    public void onCancelled(UploadTaskItem item) {
        item.setState(UploadState.CANCEL);
        broadcastState(item,null);
        manager.updateState(item);
    }
}
