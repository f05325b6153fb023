package com.taobao.tae.sdk.api.upload.http;

/**
 * http请求进度监听器
 *
 */
public interface ProgressListener {
    /**
     * 已传输的字节数
     *
     * @param transferredBytes
     */
    void onBytesWritten(long transferredBytes);
}
