/*
 * Drives one file's upload: run() checks the file and its saved MD5, reports onPrepared once per
 * start(callback), applies an optional file processor and then asks TokenManager for a token
 * through tokenCallback, an UploadTaskListener built on this task. For split uploads checkUploadId
 * gets an upload id, splits the file into segments and queues one SegmentUploadTask per waiting
 * segment on the executor. SegmentStateListener feeds each segment result back, and mergeSegments
 * asks the server to join the segments once all are done. onUploadComplete then reports success or
 * passes the error to checkFailReason2, which retries or gives up. The task state gates
 * retryUpload: only INTERRUPT or PAUSE start a new run. The listener, retryCount and one
 * memory-mapped view of the file are shared across these calls and across worker threads.
 */
package com.taobao.tae.sdk.api.upload.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.ApiErrorHelper;
import com.taobao.tae.sdk.api.upload.Constants;
import com.taobao.tae.sdk.api.upload.Segment;
import com.taobao.tae.sdk.api.upload.SegmentUtils;
import com.taobao.tae.sdk.api.upload.SessionTokenProvider;
import com.taobao.tae.sdk.api.upload.TaskExecutor;
import com.taobao.tae.sdk.api.upload.TaskStore;
import com.taobao.tae.sdk.api.upload.UploadConfig;
import com.taobao.tae.sdk.api.upload.UploadManager2;
import com.taobao.tae.sdk.api.upload.UploadTask;
import com.taobao.tae.sdk.api.upload.fileserver.Md5Util;
import com.taobao.tae.sdk.api.upload.http.ProgressListener;
import com.taobao.tae.sdk.api.upload.http.UploadHttpClient;
import com.taobao.tae.sdk.api.upload.listener.EmptyUploadListener;
import com.taobao.tae.sdk.api.upload.listener.UploadListener;
import com.taobao.tae.sdk.api.upload.utils.FileUtils;
import com.taobao.tae.sdk.api.upload.utils.ImageUtils2;
import com.taobao.tae.sdk.api.upload.utils.JsonParser;
import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;
import com.taobao.tae.sdk.api.upload.utils.SessionStore;

import java.io.File;
import java.nio.MappedByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.methods.HttpPost;

/**文件上传任务(按照文件进行分段创建上传任务)
 */
public final class FileUploadTask extends HttpRequestTask
        implements ProgressListener, Runnable {
    /**
     * Also used by SegmentStateListener for its log lines.
     */
    static final String logTag = FileUploadTask.class.getSimpleName();
    final UploadTask.UploadTaskItem task;
    final TaskExecutor taskContext;
    final TaskStore uploadStore;
    /**
     * Passed to every SegmentUploadTask built in startSegment, so each segment result comes back
     * to this task.
     */
    private final SegmentUploadTask.Listener segmentListener
            = new SegmentStateListener(this);
    /**
     * Handed to TokenManager.checkToken2 in run(); the upload continues from its callbacks.
     */
    private final TokenManager.TokenCallback tokenCallback
            = new UploadTaskListener(this);
    /**
     * Current receiver of events; cancelUpload2 replaces it with an EmptyUploadListener so later
     * events are dropped, and run() puts originalListener back.
     */
    private UploadListener listener;
    private final UploadListener originalListener;
    /**
     * Mapped lazily in startSegment and shared by all segment tasks of this file; releaseResources
     * drops it.
     */
    private MappedByteBuffer mappedBuffer;
    /**
     * Stays null until start(callback); run() only reports onPrepared after flipping it from false
     * to true, so a fresh flag per start gives one onPrepared per start.
     */
    private AtomicBoolean created;
    /**
     * Used by checkFailReason2 to pause every upload when the token is rejected.
     */
    private UploadManager2 callback;
    /**
     * Task-level retries counted by checkFailReason2; resume() sets it back to 0.
     */
    private int retryCount = 0;

    public FileUploadTask(UploadTask.UploadTaskItem item, TaskExecutor context, 
            UploadListener listener, TaskStore store) {
        this.task = item;
        this.taskContext = context;
        this.uploadStore = store;
        this.listener = listener;
        this.originalListener = listener;
    }

    /**
     * Any exception, including an unknown net key in chunkSizes, is logged and swallowed. The
     * fields set before it stay set and nothing is stored.
     */
    void setFileParams() {
        long time = System.currentTimeMillis();
        try {
            String netType = NetworkUtils.getNetTypeName(this.taskContext.getConfiguration().getContext());
            File file = this.task.getFile();
            // A configured fixed net type wins over the detected one when it is non-empty. Its
            // chunk size becomes bodyLength, the segment size used by splitFile and needsSplit.
            String netKey = UploadConfig.useFixedNetType && !TextUtils.isEmpty(UploadConfig.fixedNetType)
                    ? UploadConfig.fixedNetType : netType;
            this.task.setBodyLength(NetworkUtils.chunkSizes.get(netKey).intValue());
            // This MD5 is what checkFileMd5 later compares against to detect a changed file.
            this.task.setFileMd5(Md5Util.md5File(file, 76800));
            this.task.setImageDimension(ImageUtils2.getImageSize(file.getAbsolutePath()));
            ContentValues values = new ContentValues();
            values.put("bodyLength", Long.valueOf(this.task.getBodyLength()));
            values.put("fileMd5", this.task.getFileMd5());
            // Height and width are stored only when getImageSize returned a dimension; index 0 is
            // stored as height and index 1 as width.
            if (this.task.getImageDimension() != null) {
                values.put("imageHeight", Integer.valueOf(this.task.getImageDimension()[0]));
                values.put("imageWidth", Integer.valueOf(this.task.getImageDimension()[1]));
            }
            // Persists size, MD5 and dimension so a restored task does not compute them again.
            this.uploadStore.updateTask(values, this.task);
        } catch (Exception e) {
            Log.e(logTag, "Exception---setFileParm(...) --:" + e.toString());
            return;
        } finally {
            Log.i(logTag, "----setFileParm---time:" + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Gets an upload id if the task has none; without one after the request, the parsed failure
     * goes to checkFailReason2 and no segment starts. With an id, the file is split once and the
     * segments are persisted, and every segment waiting (0) or cancelled (3) is started.
     */
    void checkUploadId() {
        if (TextUtils.isEmpty(this.task.getUploadId())) {
            long time = System.currentTimeMillis();
            String result = null;
            try {
                // Kept in the inherited request field so interruptTask2 can abort the call from
                // another thread while it blocks.
                result = UploadHttpClient.requestUploadId((HttpPost) (this.request = new HttpPost()));
                if (!TextUtils.isEmpty(result)) {
                    this.task.setUploadId(JsonParser.parseUploadId(result));
                }
            } catch (Exception e) {
                Log.e(logTag, "Exception--checkUploadId() :" + e.toString());
            } finally {
                // Cleared in finally so a later cancelRequest does not act on a finished request.
                this.request = null;
                if (TextUtils.isEmpty(this.task.getUploadId())) {
                    // result is still null when the request threw before returning.
                    checkFailReason2(JsonParser.parseFailReason(result));
                }
                Log.i(logTag, "checkUploadId--time:" + (System.currentTimeMillis() - time));
            }
        }
        if (!TextUtils.isEmpty(this.task.getUploadId())) {
            Segment segments[] = this.task.getSegments();
            if (segments == null || segments.length == 0) {
                // Splits only when no segments were saved, so a resumed task keeps its segments
                // and their states.
                segments = SegmentUtils.splitFile(this.task.getFile(), this.task.getBodyLength());
                this.task.setSegments(segments);
                this.uploadStore.updateSegments(this.task);
            }
            if (segments != null && segments.length > 0) {
                int length = segments.length;
                for (int i = 0; i < length; i++) {
                    Segment segment = segments[i];
                    // 等待(0)或已取消(3)的分段重新上传
                    if (segment != null && (segment.getState() == 0 || segment.getState() == 3)) {
                        segment.setState(0);
                        // Resetting the count gives each restarted segment its full retry budget
                        // in SegmentStateListener.
                        segment.setRetryCount(0);
                        startSegment(segment);
                    }
                }
                // The segments just started are in state 0, so this merges only when every segment
                // was already done, such as a resumed task whose segments had all finished.
                mergeSegments();
            }
        }
    }

    void uploadSmallFile() {
        Log.i(logTag, "----start----uploadSmallFilee---");
        // Runs UploadSmallFileRunnable on the executor instead of on the calling thread.
        this.taskContext.execute(new UploadSmallFileRunnable(this), true);
    }

    /**
     * A fresh created flag makes the next run report onPrepared again. resume only queues work
     * when the state is INTERRUPT or PAUSE.
     */
    public final void start(UploadManager2 callback) {
        this.callback = callback;
        this.created = new AtomicBoolean(false);
        resume();
    }

    // What UploadManager2 and the network listener call the task's steps.
    public final void attach(UploadManager2 callback) { start(callback); }

    public final void start() { resume(); }

    /**
     * Only tells the listener; no request is aborted and the state is not changed here.
     */
    public final void pause() { notifyPause(); }

    public final void cancel() { cancelUpload2(); }

    /**
     * Aborts the task's requests without changing state or notifying the listener.
     */
    public final void suspend() { interruptTask2(); }

    /**
     * Handled like a network change: interrupt when offline, resume an INTERRUPT task when online.
     */
    public final void interrupt() { onNetworkChanged(); }

    @Override
    public final void run() {
        try {
            // Aborts requests still open from an earlier run before this run starts new ones.
            interruptTask2();
            // Undoes the EmptyUploadListener set by cancelUpload2, so a restarted task reports to
            // its caller again.
            this.listener = this.originalListener;
            if (FileUtils.isEmptyFile(this.task.getFile())) {
                ApiError error = new ApiError("file is not exists or is not file or is empty:"
                        + this.task.getFile().getAbsolutePath());
                handleFailure(error);
                return;
            }

            if (!checkFileMd5()) {
                ApiError error = new ApiError(
                        "file contents are changed please re-upload : "
                        + this.task.getFile().getAbsolutePath());
                handleFailure(error);
                return;
            }
            // 上传创建
            if (this.created != null && this.created.compareAndSet(false, true)) {
                long time = System.currentTimeMillis();
                this.listener.onPrepared(this.task);
                Log.i(logTag, "onUploadCreate()--time:" + (System.currentTimeMillis() - time));
            }
            // 开始预处理逻辑
            boolean readyUpload = false;
            // The processor runs once: it is cleared right after, and the processed file's path is
            // saved as tmpFilePath, so a retry uploads that file without processing again. An
            // empty result fails the task and readyUpload stays false.
            if (this.task.getOptions().getFileProcessor() != null) {
                File processedFile = this.task.getOptions().getFileProcessor().process(this.task);
                this.task.getOptions().clearFileProcessor();
                if (FileUtils.isEmptyFile(processedFile)) {
                    ApiError error = new ApiError("file is not exists or is not file or is empty:"
                            + processedFile.getAbsolutePath());
                    handleFailure(error);
                } else {
                    this.task.setFile(processedFile);
                    ContentValues values = new ContentValues();
                    values.put("tmpFilePath", processedFile.getAbsolutePath());
                    this.uploadStore.updateTask(values, this.task);
                    readyUpload = true;
                }
            } else {
                readyUpload = true;
            }

            if (readyUpload) {
                // Without network, or on a non-wifi network for a wifi-only task, the state
                // becomes INTERRUPT so onNetworkChanged or resume can restart it. Otherwise the
                // token check runs, and tokenCallback may be invoked on this thread or on a thread
                // already requesting a token.
                if (NetworkUtils.networkFlag) {
                    if (this.task.getOptions().isOnlyInWifi()
                            && NetworkUtils.currentNetType != NetworkUtils.NetType.NET_WIFI) {
                        this.task.setState(Constants.UploadState.INTERRUPT);
                    } else {
                        Context context = this.taskContext.getConfiguration().getContext();
                        TokenManager.getInstance().checkToken2(context, tokenCallback);
                    }
                } else {
                    Log.e(logTag, "no network data, network connection will automatically upload");
                    this.task.setState(Constants.UploadState.INTERRUPT);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable is only logged; the task state is left as it was.
            Log.e(logTag, "throwable---doUload():" + throwable.toString());
        }
    }

    /**
     * Unlike notifyFailure, this also drops the mapped buffer and segment data; the state is not
     * changed here.
     */
    private void handleFailure(ApiError error) {
        this.listener.onFailed(this.task, error);
        interruptTask2();
        releaseResources();
    }

    /**
     * Returns true when no MD5 was recorded yet or hashing throws; false only when a fresh MD5 was
     * computed and differs.
     */
    private boolean checkFileMd5() {
        boolean noChange = true;
        if (!TextUtils.isEmpty(this.task.getFileMd5())) {
            try {
                String fileMd5 = Md5Util.md5File(this.task.getFile(), 20 * 1024);
                noChange = this.task.getFileMd5().equals(fileMd5);
                Log.i(logTag, "---checkFileMd5--noChange:" + noChange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return noChange;
    }

    /**
     * Waits a random time below retryCount seconds: retryCount 3 gives (long)(3000 * r) with r in
     * [0, 1), so 0 to 2999 ms; 0 or less does not wait.
     */
    static final void sleepRandom(int retryCount) {
        if (retryCount > 0) {
            SystemClock.sleep((long) ((retryCount * 1000) * 
                    Math.random()));
        }
    }

    /**
     * True only when splitting is enabled and the file is longer than one body; with bodyLength
     * 102400, a 300000-byte file is split and a 102400-byte file is not.
     */
    final boolean needsSplit() {
        return this.task.getOptions().isNeedSplit()
                && this.task.getBodyLength() < this.task.getFile().length();
    }

    /**
     * The state is set to INTERRUPT first so retryUpload, which only restarts INTERRUPT or PAUSE,
     * can run. A platform error that is no slice error, other than GET_SID_FAILURE, is reported as a
     * failure. Anything else is retried up to maxRetryCount times with a random wait, then reported as
     * interrupted. For example, with a maximum of 2, the third call reports. Without network there
     * is no retry here.
     */
    void checkFailReason2(ApiError failReason) {
        this.task.setState(Constants.UploadState.INTERRUPT);
        // GET_SID_FAILURE is kept as is; any other error is normalized before it is classified.
        if (!ApiError.GET_SID_FAILURE.equals(failReason)) {
        	failReason = ApiErrorHelper.normalize(failReason);	
        }
        if (failReason != null) {
            Log.e(logTag, "checkFailReason(..):  message:"
                    + failReason.getMessage() + "   code:" + failReason.getCode());
        }
        if (!ApiErrorHelper.isSliceError(failReason)
                && ApiErrorHelper.isPlatformError(failReason)
                && !ApiError.GET_SID_FAILURE.equals(failReason)) {
            handleFailure(failReason);
        } else {
            // On a token error the saved session is cleared when a sid exists, so the next token
            // check requests a new one, and all uploads are paused.
            if (ApiErrorHelper.isTokenError(failReason)) {
                Context context = this.taskContext.getConfiguration().getContext();
                if (!TextUtils.isEmpty(SessionTokenProvider.getInstance().getSid3())) {
                    SessionStore.saveSession(context, null, 0L, null);
                }
                callback.pauseAllUploading();
            }
            interruptTask2();
            this.retryCount++;

            if (this.retryCount > UploadConfig.maxRetries) {
                notifyFailure(failReason);
            } else if (NetworkUtils.networkFlag) {
                sleepRandom(this.retryCount);
                retryUpload();
            }
        }
    }

    /**
     * Resetting retryCount gives a user resume or a restored network the full retry budget.
     */
    public final void resume() {
        Log.i(logTag, "----resumeUpload----");
        this.retryCount = 0;
        retryUpload();
    }

    /**
     * Only INTERRUPT or PAUSE switch to UPLOADING and queue run(); a call while UPLOADING is
     * ignored, so at most one run is queued per restart.
     */
    private void retryUpload() {
        Log.i(logTag, "----retryUpload----state:" + this.task.getState());
        boolean isUploading
                = (this.task.getState() == Constants.UploadState.INTERRUPT
                || this.task.getState() == Constants.UploadState.PAUSE);

        if (isUploading) {
            this.task.setState(Constants.UploadState.UPLOADING);
            this.taskContext.execute(this);
        }
    }

    /**
     * Losing network cancels the shared token request and reports an uploading task as
     * interrupted; when network returns, only an INTERRUPT task is resumed.
     */
    public final void onNetworkChanged() {
        if (!NetworkUtils.networkFlag) {
            TokenManager.getInstance().cancelRequest();
            if (this.task.getState() == Constants.UploadState.UPLOADING) {
                notifyFailure(null);
            }
        } else {
            if (this.task.getState() == Constants.UploadState.INTERRUPT) {
                resume();
            }
        }
    }

    /**
     * Reports onInterrupted and aborts requests but keeps the buffer and segment data for a later
     * retry.
     */
    private void notifyFailure(ApiError failReason) {
        this.listener.onInterrupted(this.task, failReason);
        interruptTask2();
    }

    /**
     * Aborts this task's request and the current request of each segment task; segment states are
     * left for the segment tasks to set. Exceptions are logged only.
     */
    public final void interruptTask2() {
        Segment segment;
        try {
            cancelRequest();
            Segment segments[] = this.task.getSegments();
            if (segments != null && segments.length > 0) {
                int length = segments.length;
                for (int i = 0; i < length; i++) {
                    segment = segments[i];
                    if (segment == null || segment.getTask() == null) {
                        continue;
                    }
                    segment.getTask().cancelRequest();
                }

            }
        } catch (Exception exception) {
            Log.e(logTag, "Exception ---interruptTask():" + exception.toString());
        }
    }

    public final void notifyPause() {
        this.listener.onPaused(this.task);
    }

    public final void cancelUpload2() {
        this.listener.onCancelled(this.task);
        // Swapped after onCancelled so results still arriving from in-flight requests reach no
        // one.
        this.listener = new EmptyUploadListener();
        interruptTask2();
        releaseResources();
        // A server-side cancel is queued only for split uploads that already have an upload id and
        // while there is network.
        if (NetworkUtils.networkFlag && needsSplit()
                && !TextUtils.isEmpty(this.task.getUploadId())) {
            Log.i(logTag, "--cancelUpload()-----");
            CancelUploadRunnable request = new CancelUploadRunnable(this);
            this.taskContext.execute(request, true);
        }
    }

    /**
     * Maps the file once for all segments and reuses a segment's existing task, so a restart
     * queues the same SegmentUploadTask again.
     */
    void startSegment(Segment segment) {
        if (this.mappedBuffer == null) {
            this.mappedBuffer = FileUtils.mapFile(this.task.getFile());
        }
        SegmentUploadTask uploadTask = segment.getTask();
        if (uploadTask == null) {
            uploadTask = new SegmentUploadTask(this.task, segment, this.segmentListener, this.mappedBuffer);
            segment.setTask(uploadTask);
        }
        this.taskContext.execute(uploadTask, true);
    }

    /**
     * Does nothing once the task is SUCCESS. It returns at the first non-null segment not in state
     * 2, so it only merges when all are done. The last segments can finish together: one merge
     * runs at a time, so the second caller finds the task SUCCESS and does not merge again.
     */
    final synchronized void mergeSegments() {
        String result = null;
        if (this.task.getState() != Constants.UploadState.SUCCESS) {
            Segment segments[] = this.task.getSegments();
            for (Segment segment : segments) {
                if (segment == null || segment.getState() == 2) {
                    continue;
                }
                return;
            }
            
            // 通知服务器合并分段
            try {
                Log.i(logTag, "----- mergeSegments----");
                // If this throws, result stays null; onUploadComplete still runs in finally and
                // treats it as a failure.
                result = UploadHttpClient.mergeSegments(this.task, segments);
            } catch (Exception e) {
                Log.e(logTag, "Exception--checkMerge():" + e.toString());
            } finally {
                onUploadComplete(result);
            }
        }

    }

    /**
     * clear() only resets the buffer's position and limit; dropping the reference and the
     * segments' cached arrays is what frees them.
     */
    private void releaseResources() {
        if (this.mappedBuffer != null) {
            this.mappedBuffer.clear();
            this.mappedBuffer = null;
        }
        Segment segments[] = this.task.getSegments();
        if (segments != null && segments.length > 0) {
            for (Segment segment : segments) {
                if (segment == null) {
                    continue;
                }
                segment.setData((byte[]) null);
            }
        }
    }

    /**上传完成回调处理上传结果
     * @param msg
     */
    void onUploadComplete(String msg) {
        // Success needs no fail reason and a non-empty url. Current is set to total first, so the
        // listener sees full progress before onSuccess. A failure is handled only while UPLOADING,
        // so results after the task left that state are ignored.
        ApiError failReason = JsonParser.parseFailReason(msg);
        String uploadUrl = JsonParser.parseUploadUrl(msg);
        boolean isUploading;
        if (failReason == null && !TextUtils.isEmpty(uploadUrl)) {
            this.task.setCurrent(this.task.getTotal());
            this.listener.onProgress(this.task);
            this.task.setUploadUrl(uploadUrl);
            this.listener.onSuccess(this.task);
            releaseResources();
            Log.i(logTag, "------onUploadComplete----");
        } else {
            isUploading
                    = this.task.getState() == Constants.UploadState.UPLOADING;

            if (isUploading) {
                checkFailReason2(failReason);
                Log.i(logTag, "-failReason---onUploadComplete---");
            }
        }
    }

    @Override
    public final void onBytesWritten(long total) {
        if (needsSplit()) {
            total += this.task.getCompletedLength();
        }
        long limit = total - this.task.getCurrent();

        // Progress is reported only after at least chunkSize new bytes. For example, with a
        // step of 10240 and current at 50000, 58000 is skipped, while 61000 is reported, capped at
        // the total.
        if (limit >= UploadConfig.chunkSize) {
            this.task.setCurrent(Math.min(total, this.task.getTotal()));
            this.listener.onProgress(this.task);
        }
    }

}
