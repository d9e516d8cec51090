/*
 * Keeps a local copy of a remote H5 resource package current on a dedicated background thread. The
 * constructor starts that thread; checkResources posts runCheck to it, which compares the cached
 * resinfo with remote JSON and, when newer, has updateResources download to a temporary file,
 * check its MD5, rename it to resfile.zip and rewrite resinfo. The chosen info is published
 * through JsKit.setResInfo. Cache directory, CACHE and fileLock are static, so all loaders share
 * the same files and serialize updates.
 */
package app.jsbridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.model.ResInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// 检查远端H5资源包信息，需要时下载、校验并替换本地缓存的资源包
public final class ResourceLoader {
    /**
     * Stateless helpers over the two cache files: resinfo holds the package info as JSON and
     * resfile.zip holds the package.
     */
    public final static class ResourceCache {

        public final File getCacheDir() {
            return ResourceLoader.cacheDir.getValue();
        }

        /**
         * Returns null when resinfo is missing or reading fails with an IOException; other
         * throwables are rethrown after the reader is closed.
         */
        public static final ResInfo readCacheInfo(ResourceCache cache) {
            JsLogger.instance.logVerbose("JsBridge", "WebResourcesLoad readCacheInfo");

            ResInfo resInfo = null;
            BufferedReader reader;
            try {
                File infoFile = new File(cache.getCacheDir(), "resinfo");
                if (!infoFile.exists()) {
                    return resInfo;
                }
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile), Charsets.UTF_8), 8192);
            } catch (IOException error) {
                Log.e("JsBridge", "read cache info error", error);
                return resInfo;
            }

            String json;
            try {
                json = TextStreamsKt.readText(reader);
            } catch (Throwable error) {
                CloseableKt.closeFinally(reader, error);
                if (error instanceof IOException) {
                    Log.e("JsBridge", "read cache info error", error);
                    return resInfo;
                }
                throw error;
            }

            try {
                CloseableKt.closeFinally(reader, null);
                reader.close();
                return JsonUtil.instance.fromJson(json, ResInfo.class);
            } catch (IOException error) {
                Log.e("JsBridge", "read cache info error", error);
                return resInfo;
            }
        }

        /**
         * Serializes resInfo and overwrites resinfo in UTF-8; any Exception, including a
         * serialization failure, yields false instead of propagating.
         */
        public static final boolean writeCacheInfo(ResourceCache cache, ResInfo resInfo) {
            JsLogger.instance.logDebug("JsBridge", "WebResourcesLoad writeCacheInfo");
            boolean writeOk = false;

            try {
                String json = JsonUtil.instance.toJson(resInfo);
                FilesKt.writeText(new File(cache.getCacheDir(), "resinfo"), json, Charsets.UTF_8);
                writeOk = true;
            } catch (Exception error) {
                Log.e("JsBridge", "write cache info error", error);
            }

            return writeOk;
        }

        /**
         * The old zip is removed first so the rename does not meet an existing target, and a false
         * rename result is reported as failure.
         */
        public static final boolean replaceFile(ResourceCache cache, File downloadFile) {
            JsLogger.instance.logVerbose("JsBridge", "replaceFile");
            File cacheFile = new File(cache.getCacheDir(), "resfile.zip");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            boolean replaceOk = true;
            if (!downloadFile.renameTo(cacheFile)) {
                JsLogger.instance.logWarn("JsBridge", "replace download file failed");
                replaceOk = false;
            }

            return replaceOk;
        }
    }

    public final static ResourceCache CACHE = new ResourceCache();

    /**
     * Resolved on the first getCacheDir call, then shared by every loader.
     */
    public static final Lazy<File> cacheDir = LazyKt.lazy(CacheDirFactory.INSTANCE);

    /**
     * Static, so updates from different loaders never touch the temporary or cache files at the
     * same time.
     */
    public final static ReentrantLock fileLock = new ReentrantLock();

    /**
     * runCheck quits this thread safely when a check ends, so one loader performs one check.
     */
    public HandlerThread workThread;

    public Handler workHandler;

    /**
     * Returns immediately; the check runs on workThread, and nothing is posted when workHandler is
     * null.
     */
    public final void checkResources(String resUrl) {
        Intrinsics.checkParameterIsNotNull(resUrl, "resUrl");
        JsLogger.instance.logInfo("JsBridge", "checkResources");

        Handler handler = this.workHandler;
        if (handler != null) {
            handler.post(() -> runCheck(resUrl, this));
        }
    }

    /**
     * Runs the whole update under fileLock and returns true only when download, MD5 check,
     * replacement and info write all succeed; an IOException from the download propagates after
     * finally releases the lock.
     */
    public final boolean updateResources(ResInfo resInfo) throws IOException{
        ReentrantLock lock = fileLock;
        lock.lock();

        try {
            ResourceCache cache = CACHE;
            File dir = cache.getCacheDir();
            String fileName = "resfile.zip.download";
            File tempFile = new File(dir, fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            this.downloadResource(resInfo, tempFile);
            // The MD5 check gates replacement, so a download that fails it never overwrites
            // resfile.zip.
            if (!CryptoHelper.Companion.verifyMd5(resInfo.getMd5(), tempFile)) {
                JsLogger.instance.logWarn("JsBridge", "res file md5 check failed");
                return false;
            }

            if (!ResourceCache.replaceFile(CACHE, tempFile)) {
                JsLogger.instance.logWarn("JsBridge", "replace res file failed");
                return false;
            }

            // On failure both files are deleted so a new package is never paired with stale info;
            // the next check then reads no cache and asks for an update again.
            if (!ResourceCache.writeCacheInfo(CACHE, resInfo)) {
                JsLogger.instance.logWarn("JsBridge", "write cache file failed");
                JsLogger.instance.logVerbose("JsBridge", "something error unexpected: delete all cache");
                new File(CACHE.getCacheDir(), "resfile.zip").delete();
                new File(CACHE.getCacheDir(), "resinfo").delete();
                return false;
            }
            return true;
        } finally {
            JsLogger.instance.logDebug("JsBridge", "updateResourceLock unlock");
            fileLock.unlock();
        }
    }

    /**
     * Performs a blocking GET and writes the whole body, read into memory, to downloadFile; with
     * no body nothing is written.
     */
    public final void downloadResource(ResInfo resInfo, File downloadFile) throws IOException {
        JsLogger.instance.logVerbose("JsBridge", "downloadResources url=" + resInfo.getUrl());
        HttpClient instance = HttpClient.INSTANCE;
        String url = resInfo.getUrl();
        Intrinsics.checkParameterIsNotNull(url, "url");
        Request request = instance.buildRequest(url, null, null, "get");
        Call call = instance.buildClient(true).newCall(request);
        Response response = call.execute();
        Intrinsics.checkExpressionValueIsNotNull(response, "buildClient(needRetry).newCall(request).execute()");
        ResponseBody body = response.body();
        byte[] bytes = body == null ? null : body.bytes();
        if(bytes != null){
            try (FileOutputStream output = new FileOutputStream(downloadFile)) {
                output.write(bytes, 0, bytes.length);
            }
        }
    }

    /**
     * Worker-thread body of checkResources; JsKit receives the remote info only after a successful
     * update, and the cached info otherwise.
     */
    public final static void runCheck(String resUrl, final ResourceLoader loader) {
        ResInfo cacheInfo = ResourceCache.readCacheInfo(CACHE);
        JsLogger.instance.logVerbose("JsBridge", "check url=" + resUrl);

        try {
            // Synchronous fetch of the remote info JSON; an IOException here skips publishing and
            // goes straight to finally.
            String remoteInfo = (String) HttpClient.get(HttpClient.INSTANCE, resUrl, null, null, false, 14).value;
            JsLogger.instance.logVerbose("JsBridge", "resources content=" + remoteInfo);

            ResInfo dstInfo = JsonUtil.instance.fromJson(String.valueOf(remoteInfo), ResInfo.class);
            JsLogger.instance.logVerbose("JsBridge", "newInfo=" + dstInfo);

            // 远端信息比缓存新，或任一信息缺失时视为需要更新
            boolean updated = false;
            // Example: cached lastTime 100 with remote 200 sets updated, while remote 100 leaves
            // it false. A missing cache always requests an update; a null remote info also sets it
            // but is stopped by the next check.
            if(dstInfo == null || cacheInfo == null || dstInfo.getLastTime() > cacheInfo.getLastTime()){
                updated = true;
            }

            JsKit jsKit = JsKit.INSTANCE;
            // Short-circuit order matters: updateResources runs only when remote info exists, is
            // newer and noUpdate() is false; otherwise, or if it returns false, the cached info,
            // possibly null, is published.
            if (dstInfo == null || !updated || dstInfo.noUpdate() || !loader.updateResources(dstInfo)) {
                JsLogger.instance.logVerbose("JsBridge", "no need update");
                dstInfo = cacheInfo;
            }
            jsKit.setResInfo(dstInfo);
        } catch (IOException error) {
            Log.e("JsBridge", "checkResources error", error);
        } finally {
            HandlerThread workThread = loader.workThread;
            if (workThread != null) {
                // quitSafely lets messages already due finish and then stops the looper, ending
                // this thread after the check.
                workThread.quitSafely();
            }

        }
    }

    public ResourceLoader() {
        this.workThread = new HandlerThread("web_res_load");
        this.workThread.start();

        HandlerThread thread = this.workThread;
        Intrinsics.checkNotNull(thread);
        // getLooper waits until the started thread has created its looper, so workHandler runs its
        // posts on that thread.
        Looper looper = thread.getLooper();
        this.workHandler = new Handler(looper);
    }
}
