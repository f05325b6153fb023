package com.taobao.tae.sdk.api.upload.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 为HttpEntity构建的具有进度监听功能的HttpEntity包装类
 *
 */
public final class ProgressEntity extends HttpEntityWrapper {
    private ProgressListener listener;

    public ProgressEntity(HttpEntity contentEntity, ProgressListener listener) {
        super(contentEntity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        OutputStream progressOut = out;
        // Wrapping an already wrapped stream would report each byte twice.
        if (!(out instanceof ProgressOutputStream)) {
            progressOut = new ProgressOutputStream(out, listener);
        }
        // A new counting stream is made on each writeTo, so a repeated write reports from 0 again.
        this.wrappedEntity.writeTo(progressOut);
    }

    /**
     * 包装类，支持写入进度监听
     *
     * @see {@link FilterOutputStream}
     */
    public final static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long bytesWritten;

        /**
         * Creates a new output stream to write data.
         *
         * @param out the output stream to be assigned to the field {@code this.out} for later
         *            use, or {@code null} if this instance is to be created without a target
         *            stream.
         */
        ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0L;
        }

        /**
         * 实现写入监听，每次写入数据后字节累加，由监听器通知
         *
         * @see {@link ProgressListener}
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // The listener gets the running total after each write. For example, writes of 4096
            // and 1000 bytes report 4096, then 5096.
            out.write(buffer, offset, length);
            // With no listener, no count is kept.
            if (listener != null) {
                bytesWritten += length;
                listener.onBytesWritten(bytesWritten);
            }
        }

        /**
         * 实现写入监听，每次写入数据后字节累加，由监听器通知
         *
         * @see {@link ProgressListener}
         */
        @Override
        public void write(int oneByte) throws IOException {
            // Overriding both write methods keeps every path counted once, without
            // FilterOutputStream's byte-by-byte loop.
            out.write(oneByte);
            if (listener != null) {
                bytesWritten++;
                listener.onBytesWritten(bytesWritten);
            }
        }

    }
}
