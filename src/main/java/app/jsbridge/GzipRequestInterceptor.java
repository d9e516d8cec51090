/*
 * An OkHttp interceptor that compresses outgoing request bodies; HttpClientTest's echo server
 * reads gzip k=v for a form post of k=v.
 */
package app.jsbridge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request body gzipped, through GzipRequestBody, with Content-Encoding: gzip.
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Bodyless requests pass through, as do ones that already name an encoding, so a body is
        // never compressed twice here.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        Request gzipped = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), new GzipRequestBody(request.body()))
                .build();
        return chain.proceed(gzipped);
    }
}
