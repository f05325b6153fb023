/*
 * Holds a task's in-flight HTTP request so another thread can abort it; subclasses set request
 * before a call and null it when the call ends.
 */
package com.taobao.tae.sdk.api.upload.task;

import android.util.Log;

import org.apache.http.client.methods.HttpRequestBase;

/**上传网络请求任务
 *
 */
public class HttpRequestTask {

    protected HttpRequestBase request;

    public final void cancelRequest() {
        if (this.request != null) {
            if (!this.request.isAborted()) {
                this.request.abort();
            }
            this.request = null;
            Log.i(getClass().getSimpleName(), "---cancleRequest--");
        }
    }

}
