/*
 * Coroutine body that loads the scene config cached in the scene_config file and stores it, or
 * null, in ShareConfigFetcher.cachedSceneConfig. ShareConfigFetcher.fetchSceneConfig launches it
 * on the IO dispatcher just before the remote fetch; since it never suspends, it reads the whole
 * file in one pass on that thread. Without a cache file it still sets the shared value, to null,
 * replacing whatever was there.
 */
package app.jsbridge;

import com.calvenia.jsbridge.model.SceneConfigInfo;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

@DebugMetadata(c = "com.calvenia.jsbridge.sharepopup.ShareConfigFetcher$fetchSceneConfig$1", f = "ShareConfigFetcher.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class ReadCacheInfoCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public ReadCacheInfoCoroutine(Continuation<? super ReadCacheInfoCoroutine> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ReadCacheInfoCoroutine((Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ReadCacheInfoCoroutine) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        JsLogger.instance.logVerbose("JsBridge", "ShareConfigFetcher readCacheInfo");
        SceneConfigInfo sceneConfigInfo = null;
        try {
            File file = new File(ShareConfigFetcher.instance.getCacheDir(), "scene_config");
            // A missing file skips the read and keeps sceneConfigInfo null.
            if (file.exists()) {
                Charset charset = Charsets.UTF_8;
                FileInputStream fileInputStream = new FileInputStream(file);
                java.io.Reader inputStreamReader = new InputStreamReader(fileInputStream, charset);
                // An InputStreamReader is never a BufferedReader, so the reader is always wrapped
                // with an 8192-character buffer.
                BufferedReader bufferedReader = inputStreamReader instanceof BufferedReader ? (BufferedReader) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
                String text;
                // closeFinally closes the reader on both paths and, when reading failed, attaches
                // any close failure as suppressed to the read failure, as Kotlin's use does.
                try {
                    text = TextStreamsKt.readText(bufferedReader);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(bufferedReader, th);
                    throw th;
                }
                CloseableKt.closeFinally(bufferedReader, null);
                // Only IOException is caught below, so an exception of another type from parsing
                // leaves the coroutine before cachedSceneConfig is assigned.
                sceneConfigInfo = JsonUtil.instance.fromJson(text, SceneConfigInfo.class);
            }
        } catch (IOException e) {
            JsLogger.instance.logError("JsBridge", "read cache info error", e);
            sceneConfigInfo = null;
        }
        // Assigned even when null, so a missing or unreadable cache clears the shared value.
        ShareConfigFetcher.cachedSceneConfig = sceneConfigInfo;
        return Unit.INSTANCE;
    }
}
