/*
 * Coroutine body that requests the scene config from the remote config's share config host, parses
 * the reply with Gson into SceneConfigInfo and, on success, persists it through
 * ShareConfigFetcher.writeCacheInfo, publishes it in ShareConfigFetcher.cachedSceneConfig and then
 * runs the optional callback. ShareConfigFetcher.fetchSceneConfig launches it on the IO dispatcher
 * next to ReadCacheInfoCoroutine, which writes the same shared field, so whichever finishes last
 * decides its value. Exceptions from building the URL, the request, parsing or writing are logged,
 * never thrown.
 */
package app.jsbridge;

import android.app.Application;

import com.google.gson.JsonSyntaxException;
import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.calvenia.jsbridge.model.SceneConfigInfo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@DebugMetadata(c = "com.calvenia.jsbridge.sharepopup.ShareConfigFetcher$fetchSceneConfig$2$1", f = "ShareConfigFetcher.kt", i = {}, l = {}, m = "invokeSuspend", n = {}, s = {})
public final class FetchRemoteConfigCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Run only after a config was parsed and written to disk; may be null.
    public final Function0<Unit> callback;
    // Caller's query values; may be null, in which case only pkg can be sent.
    public final Map<String, String> params;
    public final JsRemoteConfig remoteConfig;

    public FetchRemoteConfigCoroutine(JsRemoteConfig jsRemoteConfig, Map<String, String> map, Function0<Unit> function0, Continuation<? super FetchRemoteConfigCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.remoteConfig = jsRemoteConfig;
        this.params = map;
        this.callback = function0;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FetchRemoteConfigCoroutine(this.remoteConfig, this.params, this.callback, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((FetchRemoteConfigCoroutine) (Continuation) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        Application application;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        try {
            JsBridgeConfig bridgeConfig = JsKit.INSTANCE.getBridgeConfig();
            // The package name becomes pkg; with no bridge config or application it is null and
            // the key is left out.
            String packageName = (bridgeConfig == null || (application = bridgeConfig.getApplication()) == null) ? null : application.getPackageName();
            ShareConfigFetcher shareConfigFetcher = ShareConfigFetcher.instance;
            // The endpoint is the share config host with "/update/get_scene_config" appended, so
            // host "h" gives "h/update/get_scene_config".
            String baseUrl = this.remoteConfig.getShareConfigHost() + "/update/get_scene_config";
            // Only pkg, pub, subpub, subanm, ver and uid are sent. Other keys in params are
            // dropped and null values are skipped. Being a HashMap, it fixes no parameter order in
            // the URL.
            HashMap map = new HashMap();
            String paramValue;
            if (packageName != null) {
                map.put("pkg", packageName);
            }
            if (params != null && (paramValue = params.get("pub")) != null) {
                map.put("pub", paramValue);
            }
            if (params != null && (paramValue = params.get("subpub")) != null) {
                map.put("subpub", paramValue);
            }
            if (params != null && (paramValue = params.get("subanm")) != null) {
                map.put("subanm", paramValue);
            }
            if (params != null && (paramValue = params.get("ver")) != null) {
                map.put("ver", paramValue);
            }
            if (params != null) {
                String uid = params.get("uid");
                if (uid != null) {
                    map.put("uid", uid);
                }
            }
            // buildQueryUrl URL-encodes every key and value in UTF-8 and appends them after a '?'.
            String url = ShareConfigFetcher.buildQueryUrl(shareConfigFetcher, baseUrl, map);
            JsLogger.instance.logDebug("JsBridge", "config fetch url: " + url);
            String body = (String) HttpClient.get(HttpClient.INSTANCE, url, null, null, true, 6).value;
            JsLogger.instance.logDebug("JsBridge", "config fetch result: " + body);
            SceneConfigInfo sceneConfigInfo;
            try {
                // A null body becomes the text "null" through String.valueOf, which Gson reads as
                // a JSON null and returns null for, so nothing is stored and the callback does not
                // run.
                sceneConfigInfo = JsonUtil.GsonHolder.gson.fromJson(String.valueOf(body), SceneConfigInfo.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is handled like an empty reply: no cache write, no update of the
                // shared field and no callback.
                JsLogger.instance.logError("JsBridge", "gson toBean parse error:" + e, null);
                sceneConfigInfo = null;
            }
            if (sceneConfigInfo != null) {
                Function0<Unit> function0 = this.callback;
                JsLogger.instance.logDebug("JsBridge", "config fetch info: " + sceneConfigInfo);
                // The in-memory value and the callback change only after the disk write succeeds,
                // so the file and memory hold the same config.
                if (ShareConfigFetcher.writeCacheInfo(shareConfigFetcher, sceneConfigInfo)) {
                    ShareConfigFetcher.cachedSceneConfig = sceneConfigInfo;
                    if (function0 != null) {
                        function0.invoke();
                    }
                } else {
                    JsLogger.instance.logVerbose("JsBridge", "something error unexpected: delete all cache");
                    // On a failed write the scene_config file is removed so a later cache read
                    // finds no file rather than a partly written one; the in-memory value is left
                    // as it was.
                    new File(shareConfigFetcher.getCacheDir(), "scene_config").delete();
                }
            }
            // Logs whichever config is current, which may have come from the cache read rather
            // than from this fetch.
            JsLogger.instance.logDebug("JsBridge", "sceneConfigInfo: " + ShareConfigFetcher.cachedSceneConfig);
        } catch (Exception e) {
            JsLogger.instance.logError("JsBridge", "fetchSceneConfig error: " + e.getMessage(), null);
        }
        return Unit.INSTANCE;
    }
}
