/*
 * With maxRetries 2 and a server failing twice, the two looped tries fail and the final call
 * succeeds, three calls in all.
 */
package app.jsbridge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a call again while it fails, with an IOException or an unsuccessful status, at most
 * maxRetries more times; the last outcome is handed on.
 */
public final class RetryInterceptor implements Interceptor {
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int tries = 0; tries < maxRetries; tries++) {
            try {
                Response response = chain.proceed(chain.request());
                if (response.isSuccessful()) {
                    return response;
                }
                // A failed response is closed before the next try so its connection is released.
                response.close();
            } catch (IOException e) {
                JsLogger.instance.logWarn("JsBridge", "retry after: " + e.getMessage());
            }
        }
        // The last try sits outside the catch, so its IOException or failure status reaches the
        // caller; maxRetries 0 means one plain call.
        return chain.proceed(chain.request());
    }
}
