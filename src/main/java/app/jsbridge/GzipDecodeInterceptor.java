/*
 * An OkHttp interceptor that hands the caller a decompressed body when the server gzipped it;
 * other responses pass through untouched.
 */
package app.jsbridge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.GzipSource;
import okio.Okio;

/**
 * Gunzips a response whose Content-Encoding is gzip.
 */
public final class GzipDecodeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null || !"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        GzipSource source = new GzipSource(body.source());
        // Both headers described the compressed bytes, so they are dropped, and length -1 marks
        // the unzipped size as unknown.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(Okio.buffer(source), body.contentType(), -1L))
                .build();
    }
}
