/*
 * Coroutine body that downloads one URL with the given headers and writes the response text to a
 * local HTML file whose path ShareUrls derives from that URL. It never suspends, so invokeSuspend
 * runs to completion on the calling thread; ShareConfigFetcher.fetchRemoteRes calls it directly
 * that way. An empty or null response leaves any existing file as it was, and exceptions are
 * logged and swallowed, so callers never see them.
 */
package app.jsbridge;

import android.text.TextUtils;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

@DebugMetadata(c = "com.calvenia.jsbridge.sharepopup.ShareIndexCache$downloadIndexAndCache$1", f = "ShareIndexCache.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class DownloadIndexCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Map<String, String> headers;
    public final String url;

    // The continuation is handed to SuspendLambda; fetchRemoteRes passes null because it calls the
    // body directly instead of launching it.
    public DownloadIndexCoroutine(String url, Map<String, String> map, Continuation<? super DownloadIndexCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.url = url;
        this.headers = map;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DownloadIndexCoroutine(this.url, this.headers, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((DownloadIndexCoroutine) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows only if the resumed result carries a failure; for the Unit passed by invoke and
        // fetchRemoteRes it does nothing.
        ResultKt.throwOnFailure(result);
        try {
            JsLogger.instance.logDebug("JsBridge", "downloadIndexAndCache url: " + this.url + ", header: " + this.headers);
            // The body is read from the result's value field; null is mapped to empty below so a
            // failed fetch ends the method before any file is touched.
            String content = (String) HttpClient.get(HttpClient.INSTANCE, this.url, this.headers, null, false, 12).value;
            if (content == null) {
                content = "";
            }
            if (TextUtils.isEmpty(content)) {
                return Unit.INSTANCE;
            }
            // A null path means no application files directory or no MD5 digest, and the
            // downloaded content is then discarded.
            String indexFilePath = ShareUrls.instance.getIndexFilePath(this.url);
            if (indexFilePath != null) {
                File indexFile = new File(indexFilePath);
                File parentFile = indexFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (!indexFile.exists()) {
                    indexFile.createNewFile();
                }
                // FileWriter truncates an existing file, so the cached page is fully replaced
                // rather than appended to.
                try (FileWriter fileWriter = new FileWriter(indexFile)) {
                    fileWriter.write(content);
                }
            }
        } catch (Exception e) {
            JsLogger.instance.logError("JsBridge", "downloadIndexAndCache: " + e.getMessage(), null);
        }
        return Unit.INSTANCE;
    }
}
