/*
 * Builds and sends the POST requests of the upload protocol against UploadConfig.uploadUrl:
 * creating an upload, fetching an upload id, sending one segment or a whole file, cancelling, and
 * merging segments. Every request passes through executeRequest, which sets an Authorization
 * header from SessionTokenProvider and runs the request on one lazily built DefaultHttpClient with
 * a thread-safe connection pool. When a listener is given, wrapWithProgress wraps the request body
 * in a ProgressEntity, so byte counts reach the listener as the body is written.
 * StringResponseHandler returns the body text for 2xx responses and null otherwise, so callers
 * must handle a null result.
 */
package com.taobao.tae.sdk.api.upload.http;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.SessionTokenProvider;
import com.taobao.tae.sdk.api.upload.Segment;
import com.taobao.tae.sdk.api.upload.SegmentUtils;
import com.taobao.tae.sdk.api.upload.UploadConfig;
import com.taobao.tae.sdk.api.upload.UploadOptions;
import com.taobao.tae.sdk.api.upload.UploadTask.UploadTaskItem;
import com.taobao.tae.sdk.api.upload.utils.UploadLogger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传服务http请求辅助工具
 *
 */
public final class UploadHttpClient {

    /**
     * Shared by the URL log in uploadFile and the error log in StringResponseHandler.
     */
    private static final String logTag = UploadHttpClient.class.getSimpleName();

    /**
     * One client for the whole process: getHttpClient creates it on first use, and every later
     * request shares its connection pool.
     */
    private static DefaultHttpClient httpClient;

    /**
     * 执行请求
     *
     * @throws Exception
     */
    private static String executeRequest(HttpUriRequest request) throws Exception {
        String result = null;
        // A null request returns null without touching the network or the token provider.
        if (request == null) {
            return result;
        }

        // setHeader replaces any Authorization header already on the request, so a reused HttpPost
        // always carries the current sid3 value after the "token " prefix.
        request.setHeader("Authorization", "token " + SessionTokenProvider.getInstance().getSid3());
        // A non-2xx status or a missing body gives null rather than an exception; connection and
        // I/O errors still propagate to the caller.
        result = getHttpClient().execute(request, new StringResponseHandler());
        return result;
    }

    /**
     * <请求类型>POST</请求类型>
     */
    public static String createUpload(HttpPost post, String sid, String net)
        throws Exception {
        // sid and net are inserted without URL encoding, so callers must pass URL-safe values;
        // here the mock key depends on isMockToken.
        String url = UploadConfig.uploadUrl + "/create?sid=" + sid + "&net=" + net + appendMockKey(UploadConfig.isMockToken, "&");
        // The caller's post is reused and only its URI is replaced, so any entity or headers
        // already on it are sent as they are.
        post.setURI(new URI(url));
        return executeRequest((HttpUriRequest) post);
    }

    /**
     * <请求类型>POST</请求类型>
     *
     * @return uploadId
     * @throws Exception
     */
    public static String requestUploadId(HttpPost post) throws Exception {
        // No query parameters are added; whatever entity the caller put on post becomes the
        // request body.
        String url = UploadConfig.uploadUrl + "/segment/uploadId";
        post.setURI(new URI(url));
        return executeRequest((HttpUriRequest) post);
    }

    /**
     * <请求类型>POST</请求类型>
     *
     * @param post
     * @param sMd5   this segment's md5
     * @param fMd5   total file md5
     * @param offset this segment offset;[0,segment1.length,Segment2.length...]
     * @param data   segment data
     * @throws Exception
     */
    public static String uploadSegment(HttpPost post, byte[] data, long offset, String sMd5, String fMd5,
                                       String uploadId, ProgressListener listener) throws Exception {
        // With isSandbox set, the key sits between offset and uploadId, e.g.
        // /segment?sMd5=a&fMd5=b&offset=0&<key>&uploadId=u.
        String url = UploadConfig.uploadUrl + "/segment?sMd5=" + sMd5 +
                "&fMd5=" + fMd5 +
                "&offset=" + offset + appendMockKey(UploadConfig.isSandbox, "&") + "&uploadId=" + uploadId;
        post.setURI(new URI(url));
        InputStream is = new ByteArrayInputStream(data);
        // For a ByteArrayInputStream, available() returns every remaining byte, so the content
        // length equals data.length; a 4096-byte segment is declared as 4096.
        post.setEntity(wrapWithProgress(new InputStreamEntity(is, is.available()), listener));
        String result = executeRequest((HttpUriRequest) post);
        is.close();
        return result;
    }

    /**
     * <请求类型>POST</请求类型>
     *
     * @throws Exception
     */
    public static String cancelUpload(String uploadId) throws Exception {
        // uploadId is appended as given, and the request has no body.
        String url = UploadConfig.uploadUrl + "/segment/cancel?uploadId=" + uploadId;
        HttpPost post = new HttpPost(url);
        return executeRequest(post);
    }

    /**
     * <请求类型>POST</请求类型>
     *
     * @param post
     * @param taskItem 上传任务
     * @throws Exception
     */
    public static String uploadFile(HttpPost post, UploadTaskItem taskItem) throws Exception {
        String dir = UploadOptions.ServerOptionsHelp.getDir(taskItem);
        // A null or empty dir adds nothing to the query; otherwise it becomes an encoded
        // parameter, e.g. "a b" gives "&dir=a+b", because URLEncoder turns spaces into +.
        if (TextUtils.isEmpty(dir)) {
            dir = "";
        } else {
            dir = "&dir=" + URLEncoder.encode(dir, "UTF-8");
        }

        // fileName, dir and suffix are UTF-8 URL-encoded, while size and md5 are appended as they
        // are.
        String url = UploadConfig.uploadUrl + "/file?fileName=" + URLEncoder.encode(UploadOptions.ServerOptionsHelp.getName(taskItem), "UTF-8") +
                dir +
                "&suffix=" + URLEncoder.encode(String.valueOf(taskItem.getSuffix()), "UTF-8") +
                "&size=" + taskItem.getTotal() +
                "&md5=" + taskItem.getMd5() + appendMockKey(UploadConfig.isSandbox, "&");
        UploadLogger.log(logTag, url);
        post.setURI(new URI(url));
        // available() on the freshly opened file stream is used as the declared content length.
        InputStream is = new FileInputStream(taskItem.getUploadFile());
        try {
            post.setEntity(wrapWithProgress(new InputStreamEntity(is, is.available()), taskItem.getProgressListener()));
            return executeRequest((HttpUriRequest) post);
        } finally {
            is.close();
        }
    }

    /**
     * 将HttpEntity包装成加入了进度监听的HttpEntity
     *
     * @param entity
     * @param listener
     * @return
     */
    private static HttpEntity wrapWithProgress(HttpEntity entity, ProgressListener listener) {
        // With a null listener the entity is sent unwrapped, and no progress is counted.
        HttpEntity result = entity;
        if (listener != null) {
            result = new ProgressEntity(entity, listener);
        }
        return result;
    }


    /**
     * 获取HttpClient
     *
     * @return
     */
    public static DefaultHttpClient getHttpClient() {
        // Timeouts and pool limits are read only on this first build, so later changes to
        // UploadConfig do not affect the existing client.
        if (httpClient == null) {
            // 创建 HttpParams 以用来设置 HTTP 参数（这一部分不是必需的）
            BasicHttpParams params = new BasicHttpParams();

            // 设置连接超时和 Socket 超时
            Object connPerRoute = new ConnPerRouteBean(20);
            HttpConnectionParams.setConnectionTimeout(params, UploadConfig.connectTimeout);
            HttpConnectionParams.setSoTimeout(params, UploadConfig.readTimeout);
            // The connect timeout is also the longest wait for a free pooled connection.
            ConnManagerParams.setTimeout(params, UploadConfig.connectTimeout);
            // At most 200 pooled connections in total, and at most 20 to any one route.
            ConnManagerParams.setMaxTotalConnections(params, 200);
            ConnManagerParams.setMaxConnectionsPerRoute(params, (ConnPerRouteBean) connPerRoute);

            // 设置字符集
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // 设置 HttpClient 支持 HTTP Version 1.1
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            // 设置访问协议
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // 创建一个线程安全的 HTTP 连接池管理器
            ClientConnectionManager conMgr;
            // A thread-safe manager lets concurrent uploads share this one client.
            conMgr = new ThreadSafeClientConnManager(params, schReg);

            // 使用刚才创建的参数来创建 HttpClient 对象
            httpClient = new DefaultHttpClient(conMgr, params);
        }
        return httpClient;
    }

    private static final class StringResponseHandler implements
            ResponseHandler<String> {

        @Override
        public final String handleResponse(HttpResponse res)
                throws ClientProtocolException, IOException {
            // Only a 2xx status with an entity yields text; e.g. a 404 is logged and returns null,
            // and its body is never read.
            String result = null;
            int statuCode = res.getStatusLine().getStatusCode();
            if (statuCode >= 200 && statuCode < 300 && res.getEntity() != null) {
                result = EntityUtils.toString(res.getEntity());
            } else {
                Log.e(logTag, " handleResponse  ---Unexpected response statu"
                        + statuCode);
            }
            return result;
        }
    }

    /**
     * Sends a JSON description of the file and its uploaded segments to /merge; the mock key is
     * the first query parameter here, so it takes the "?" prefix.
     */
    public static String mergeSegments(UploadTaskItem taskItem,
                                       Segment[] segmentArray) throws Exception {
        String url = UploadConfig.uploadUrl + "/merge" + appendMockKey(UploadConfig.isSandbox, "?");
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        // sizePair[1] is written as width and sizePair[0] as height; e.g. {1080, 1920} gives width
        // 1920 and height 1080.
        int[] sizePair = taskItem.getImageDimension();
        if (sizePair != null && sizePair.length > 0) {
            jsonObject.put("width", sizePair[1]);
            jsonObject.put("height", sizePair[0]);
        }
        jsonObject.put("fileName", UploadOptions.ServerOptionsHelp.getName(taskItem));
        jsonObject.put("md5", taskItem.getMd5());
        jsonObject.put("suffix", taskItem.getSuffix());
        // The size is the file's current length on disk, while uploadFile sends getTotal().
        jsonObject.put("size", taskItem.getUploadFile().length());
        String dir = UploadOptions.ServerOptionsHelp.getDir(taskItem);
        if (!TextUtils.isEmpty(dir)) {
            jsonObject.put("dir", dir);
        }
        jsonObject.put("uploadId", taskItem.getUploadId());
        // SegmentUtils.toJsonArray serialises the segments, called with its flag set to true.
        jsonObject.put("segments", SegmentUtils.toJsonArray(segmentArray, true));
        String requestContent = jsonObject.toString();
        // Encoding to UTF-8 first makes the content length a byte count, not a character count;
        // e.g. a two-character Chinese file name adds 6 bytes.
        byte[] payload = requestContent.getBytes("UTF-8");
        InputStream is = new ByteArrayInputStream(payload);
        post.setEntity(new InputStreamEntity(is, is.available()));
        String result = executeRequest((HttpUriRequest) post);
        is.close();
        return result;
    }

    /**
     * Returns the prefix plus a fixed key when isMock is true, and "" otherwise, so callers can
     * append the result unconditionally; pass "&" after other parameters and "?" when it comes
     * first.
     */
    private static String appendMockKey(boolean isMock, String preKey) {
        if (isMock) {
            return preKey + "5qHz1624kkMock=";
        }
        return "";
    }
}
