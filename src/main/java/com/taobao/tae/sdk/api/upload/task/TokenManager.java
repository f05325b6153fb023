/*
 * Process-wide singleton that makes sure an upload token exists before a task continues.
 * checkToken2 calls back at once when the saved sid is non-empty and unexpired. Otherwise the
 * callback is queued, and only the thread that claims requesting fetches a token through
 * createUpload and saves it with SessionStore. That thread then hands success or the error to
 * every queued callback, while threads arriving during its request return at once and are called
 * back by it.
 */
package com.taobao.tae.sdk.api.upload.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.ApiError;
import com.taobao.tae.sdk.api.upload.SessionTokenProvider;
import com.taobao.tae.sdk.api.upload.http.UploadHttpClient;
import com.taobao.tae.sdk.api.upload.utils.JsonParser;
import com.taobao.tae.sdk.api.upload.utils.SessionStore;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**TokenManager
 *
 */
public final class TokenManager extends HttpRequestTask {
    private final static TokenManager INSTANCE = new TokenManager();
    private static final String logTag = TokenManager.class.getSimpleName();
    /**
     * Set by the one thread fetching a token; others only queue their callback.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Guarded by its own lock, since tasks call checkToken2 from different worker threads.
     */
    private final ArrayList<TokenCallback> pendingCallback 
            = new ArrayList<TokenCallback>();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public final void checkToken2(Context context, TokenCallback tokenCallback) {
        Log.i(logTag, "---checkToken(...)----");
        // Expired when expireTime is at or before now; an expireTime equal to the current
        // millisecond counts as expired.
        boolean flag = TextUtils.isEmpty(SessionTokenProvider.getInstance().getSid3())
                || SessionTokenProvider.getInstance().getExpireTime() <= System.currentTimeMillis();
        if (flag) {
            synchronized (this.pendingCallback) {
                this.pendingCallback.add(tokenCallback);
            }
            if (this.requesting.compareAndSet(false, true)) { // requestToken
                TokenResult result = requestToken2(context);
                boolean requestSuccess = result.isSuccess();
                if (!requestSuccess) {
                    ApiError error = result.getError();
                    Log.e(logTag, "checkToken(...)---failMessage:" + (error != null ? error.getMessage() : null));
                }
                ArrayList<TokenCallback> callbacks;
                // The snapshot, clear and flag reset share one lock: a callback added before the
                // snapshot is notified here, and one added after finds requesting false and starts
                // its own request.
                synchronized (this.pendingCallback) {
                    callbacks = new ArrayList<TokenCallback>(this.pendingCallback);
                    this.pendingCallback.clear();

                    //释放锁
                    this.requesting.compareAndSet(true, false);
                }
                //通知等待线程
                for (TokenCallback cb : callbacks) {
                    if (requestSuccess) {
                        cb.onSuccess();
                    } else {
                        cb.onFailure(result.getError());
                    }
                }
            }
        } else {
            Log.i(logTag, "---onComplete()----");
            tokenCallback.onSuccess();
        }
    }

    /**请求上传token
     * @param context
     * @return TokenResult
     */
    private TokenResult requestToken2(Context context) {
        // Without a sid the result is GET_SID_FAILURE and no request is sent. Success needs no
        // fail reason and a token in the reply; nets and expired are optional, and expired
        // defaults to 0.
        TokenResult result = new TokenResult();
        String sessionId = SessionTokenProvider.getSid2();

        if (TextUtils.isEmpty(sessionId)) {
            result.setError(ApiError.GET_SID_FAILURE);
            return result;
        }
        
        try {
            // Kept in the inherited field so cancelRequest, called on network loss, can abort it.
            this.request = new HttpPost();
            String msg = UploadHttpClient.createUpload((HttpPost) this.request, sessionId, "");
            ApiError failReason = JsonParser.parseFailReason(msg);
            if (failReason == null) {
                JSONObject jsonObj = new JSONObject(msg);
                boolean success = false;
                if (!jsonObj.isNull("token")) {
                    String token = jsonObj.getString("token");
                    String nets = null;
                    if (!jsonObj.isNull("nets")) {
                        nets = jsonObj.getString("nets");
                    }
                    long expire = 0L;
                    if (!jsonObj.isNull("expired")) {
                        expire = jsonObj.getLong("expired");
                    }
                    SessionStore.saveSession(context, token, expire, nets);
                    success = true;
                }
                result.setSuccess(success);
            }
            // On success this stores null; after an exception success stays false and error null,
            // so callbacks get onFailure(null).
            result.setError(failReason);
        } catch (Throwable e) {
            Log.e(logTag, "requestToken(...):" + e.toString());
        } finally {
            this.request = null;
        }
        return result;
    }

    /**TokenManager回调接口
     *
     */
    public interface TokenCallback {

        public abstract void onSuccess();

        public abstract void onFailure(ApiError error);
    }

    /**
     * Starts as not successful with no error until requestToken2 sets them.
     */
    private static final class TokenResult {
        private boolean success;
        private ApiError error;

        private TokenResult() {
        }

        public final boolean isSuccess() {
            return success;
        }

        public final void setSuccess(boolean success) {
            this.success = success;
        }

        public final ApiError getError() {
            return error;
        }

        public final void setError(ApiError error) {
            this.error = error;
        }

    }

}
