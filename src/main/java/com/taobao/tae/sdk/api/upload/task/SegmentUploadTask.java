/*
 * Uploads one segment per run, and only while network is up, the parent task is UPLOADING and the
 * segment is waiting (0). Bytes come from the segment's cached data or are read from the shared
 * mapped file. A reply with a segId marks the segment done (2) and drops its data; any other
 * outcome puts it back to 0. In every case where a request was attempted, the Listener gets
 * onResult with the parsed error, and SegmentStateListener uses it to retry, fail or merge.
 */
package com.taobao.tae.sdk.api.upload.task;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.Constants;
import com.taobao.tae.sdk.api.upload.Segment;
import com.taobao.tae.sdk.api.upload.UploadTask;
import com.taobao.tae.sdk.api.upload.fileserver.Md5Util;
import com.taobao.tae.sdk.api.upload.http.UploadHttpClient;
import com.taobao.tae.sdk.api.upload.utils.FileUtils;
import com.taobao.tae.sdk.api.upload.utils.JsonParser;
import com.taobao.tae.sdk.api.upload.utils.NetworkUtils;

import java.nio.MappedByteBuffer;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**分段上传任务
 *
 */
public final class SegmentUploadTask extends HttpRequestTask implements Runnable {
    private static final String logTag = SegmentUploadTask.class.getSimpleName();
    private final UploadTask.UploadTaskItem uploadTask;
    private final Segment segment;
    private final Listener callback;
    private final MappedByteBuffer fileBuffer;


    public SegmentUploadTask(UploadTask.UploadTaskItem task, Segment segment, Listener listener, MappedByteBuffer fileBuffer) {
        this.uploadTask = task;
        this.segment = segment;
        this.callback = listener;
        this.fileBuffer = fileBuffer;
    }

    @Override
    public final void run() {
        boolean sendRequest = false;

        // 分段状态: 0 等待上传, 1 上传中, 2 已完成
        if (NetworkUtils.networkFlag
                && this.uploadTask.getState() == Constants.UploadState.UPLOADING && this.segment != null
                && this.segment.getState() == 0) {
            sendRequest = true;
        }
        if (sendRequest) {
            Log.i(logTag, "----uploadSegment----");
            ApiError apiError = null;
            // State 1 while sending, so a second run of this task queued meanwhile skips the
            // segment.
            this.segment.setState(1);
            // Set before the data is read so interruptTask2 can abort it; if it is cancelled
            // first, the null check below skips the upload.
            request = new HttpPost();
            try {
                byte data[] = this.segment.getData();

                if (data == null || data.length == 0) {

                    // Offset and length are narrowed to int for readBytes.
                    data = FileUtils
                            .readBytes(this.fileBuffer, (int) this.segment.getOffset(),
                                    (int) this.segment.getLength());
                    this.segment.setData(data);
                }
                // The segment's upload id is the MD5 of its bytes, computed once and kept across
                // retries.
                if (TextUtils.isEmpty(this.segment.getUploadId())) {
                    String md5 = Md5Util.md5(data);
                    this.segment.setUploadId(md5);
                }

                if (this.request != null) {
                    String result = UploadHttpClient.uploadSegment((HttpPost) this.request, data,
                            this.segment.getOffset(), this.segment.getUploadId(), this.uploadTask.getFileMd5(),
                            this.uploadTask.getUploadId(),
                            this.uploadTask.getUploadExtra());
                    Log.i(logTag, "uploadSegment()--result:" + result);

                    apiError = JsonParser.parseFailReason(result);

                    // A reply without fail reason and without segId leaves the segment in state 1;
                    // finally puts it back to 0 and reports a null error, which the listener
                    // treats as retryable.
                    if (apiError == null) {
                        JSONObject jsonObj = new JSONObject(result);
                        if (!jsonObj.isNull("segId")) {
                            this.segment.setCrc(jsonObj.getLong("crc"));
                            this.segment.setSegId(jsonObj.getString("segId"));
                            this.segment.setData(null);
                            this.segment.setState(2);
                        }
                    }
                } else {
                    // 请求在构建过程中已被取消
                    apiError = null;
                }
            } catch (Throwable ex) {
                // An exception keeps apiError as last assigned, null if the failure came before or
                // after parsing the fail reason.
                Log.e(logTag, "Exception---uploadSegment():" + ex.toString());
            } finally {
                this.request = null;
                if (this.segment.getState() != 2) {
                    this.segment.setState(0);
                }
                // The listener runs on this worker thread, after the state is final.
                this.callback.onResult(this.segment, apiError);
            }
        }
    }

    /**分段上传任务回调接口
     *
     */
    public static interface Listener {

        public void onResult(Segment segment, ApiError error);
    }

  
}
