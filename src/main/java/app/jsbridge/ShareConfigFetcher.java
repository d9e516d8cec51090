/*
 * Coordinates the share scene config: fetchSceneConfig launches, in GlobalScope on the IO
 * dispatcher, a read of the cached scene_config file and, when JsKit has a remote config, a remote
 * fetch, and both coroutines publish into the volatile cachedSceneConfig. writeCacheInfo and
 * buildQueryUrl serve the remote fetch, and getCacheDir resolves the sh_config directory lazily on
 * first use. fetchRemoteRes separately downloads a page synchronously into the file ShareUrls
 * picks for it.
 */
package app.jsbridge;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.calvenia.jsbridge.model.SceneConfigInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ShareConfigFetcher {
    public static final ShareConfigFetcher instance = new ShareConfigFetcher();
    /**
     * Built once from CacheDirProvider, so the directory is resolved and created on the first
     * getCacheDir call and reused after; if the bridge config is absent at that moment, the
     * relative fallback stays in use.
     */
    public static final Lazy cacheDirLazy;
    /**
     * Volatile because the coroutines write it from IO threads and readers on other threads must
     * see the latest assignment.
     */
    public static volatile SceneConfigInfo cachedSceneConfig;

    static {
        cacheDirLazy = LazyKt.lazy(CacheDirProvider.instance);
    }

    public final File getCacheDir() {
        return (File) cacheDirLazy.getValue();
    }

    /**
     * Serializes the config to JSON and overwrites scene_config in UTF-8; returns true on success
     * and, after logging, false on any exception.
     */
    public static final boolean writeCacheInfo(ShareConfigFetcher fetcher, SceneConfigInfo sceneConfigInfo) {
        boolean success;
        JsLogger.instance.logDebug("JsBridge", "ShareConfigFetcher writeCacheInfo");
        try {
            String json = JsonUtil.instance.toJson(sceneConfigInfo);
            File file = new File(fetcher.getCacheDir(), "scene_config");
            Charset charset = Charsets.UTF_8;
            FilesKt.writeText(file, json, charset);
            success = true;
        } catch (Exception e) {
            JsLogger.instance.logError("JsBridge", "write cache info error", e);
            success = false;
        }
        return success;
    }

    /**
     * Downloads the page at url and keeps it as the url's index file; runs on the caller's thread.
     */
    public static void fetchRemoteRes(String url, Map<String, String> headers) {
        new DownloadIndexCoroutine(url, headers, null).invokeSuspend(Unit.INSTANCE);
    }

    // the bits of mask reset params (1) and the callback (2) to their defaults
    public static void fetchSceneConfig$default(ShareConfigFetcher shareConfigFetcher, Map map, Function0 function0, int mask) {
        if ((mask & 1) != 0) {
            map = null;
        }
        if ((mask & 2) != 0) {
            function0 = null;
        }
        shareConfigFetcher.fetchSceneConfig(map, function0);
    }

    public final void fetchSceneConfig(Map<String, String> map, Function0<Unit> function0) {
        JsLogger.instance.logDebug("JsBridge", "fetch scene config");
        // The two launches are not ordered with each other, so the cache read can finish after the
        // remote fetch.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ReadCacheInfoCoroutine(null));
        Object launchedJob = null;
        JsRemoteConfig remoteConfig = JsKit.INSTANCE.getRemoteConfig();
        if (remoteConfig != null) {
            launchedJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new FetchRemoteConfigCoroutine(remoteConfig, map, function0, null));
        }
        // launchedJob stays null only when JsKit has no remote config; that case is logged as an
        // error while the cache read still runs.
        if (launchedJob == null) {
            JsLogger.instance.logError("JsBridge", "jsBridgeConfig is null", null);
        }
    }

    /**
     * Produces baseUrl?k1=v1&k2=v2 with keys and values URL-encoded in UTF-8, in the map's
     * iteration order; for example {pub: "a b"} gives baseUrl?pub=a+b. A null value yields an
     * empty segment between separators, and an empty map leaves a trailing '?'.
     */
    public static final String buildQueryUrl(ShareConfigFetcher shareConfigFetcher, String baseUrl, Map map) throws UnsupportedEncodingException {
        String pair;
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append('?');
        ArrayList arrayList = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String value = (String) entry.getValue();
            if (value == null || (pair = URLEncoder.encode((String) entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")) == null) {
                pair = "";
            }
            arrayList.add(pair);
        }
        sb.append(CollectionsKt.joinToString(arrayList, "&", "", "", -1, "...", null));
        return sb.toString();
    }

}
