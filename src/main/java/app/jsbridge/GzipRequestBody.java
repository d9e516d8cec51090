/*
 * Wraps another request body and gzip-compresses it as it is written, keeping the wrapped body's
 * content type.
 */
package app.jsbridge;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody body;

    @Override
    public long contentLength() {
        // -1 marks the length as unknown, since the compressed size is only known after writing.
        return -1L;
    }

    @Override
    public MediaType contentType() {
        RequestBody requestBody = this.body;
        Intrinsics.checkNotNull(requestBody);
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Intrinsics.checkNotNullParameter(sink, "sink");
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        RequestBody requestBody = this.body;
        Intrinsics.checkNotNull(requestBody);
        requestBody.writeTo(gzipSink);
        // Closing the gzip sink flushes the compressed data and writes the gzip trailer.
        gzipSink.close();
    }

    public GzipRequestBody(RequestBody body) {
        super();
        this.body = body;
    }
}
