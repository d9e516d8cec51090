/*
 * Installed as a WebView client, it fans page-lifecycle callbacks out to every listener still
 * alive in WebViewListeners and answers requests from the local cache when it can. A request is
 * first matched against ShareUrls' cached index page and then against the asset zip in the
 * ResourceLoader cache directory. Anything not found there, or failing to read, falls back to the
 * default handling and the network.
 */
package app.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvenia.jsbridge.JsKit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.io.ByteStreamsKt;

/**
 * The JSWebView's client: tells every WebViewListeners listener of page events, and serves a
 * cached index page, or an asset of the cached resource package, from disk.
 */
public final class WebResourceHandler extends WebViewClient {

    /**
     * Walks a snapshot of the shared list rather than the list itself, and drops references whose
     * listener has already been collected.
     */
    private static ArrayList<WebViewListener> listeners() {
        ArrayList<WebViewListener> live = new ArrayList<>();
        for (WeakReference<WebViewListener> ref : new ArrayList<>(WebViewListeners.instance.getListeners())) {
            WebViewListener listener = ref.get();
            if (listener != null) {
                live.add(listener);
            }
        }
        return live;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each listener sees the event after the default handling has run.
        for (WebViewListener listener : listeners()) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (WebViewListener listener : listeners()) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        for (WebViewListener listener : listeners()) {
            listener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        for (WebViewListener listener : listeners()) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        try {
            // A share page whose index file is cached is served from disk with no further checks,
            // even when canUseCache is false.
            String indexPath = ShareUrls.instance.getIndexFilePath(uri.toString());
            if (indexPath != null && new File(indexPath).exists()) {
                return new WebResourceResponse("text/html", "utf-8", new FileInputStream(indexPath));
            }
            String path = uri.getPath();
            // Package assets need both the cache marked usable and the zip present.
            File zip = new File(ResourceLoader.CACHE.getCacheDir(), "resfile.zip");
            if (JsKit.INSTANCE.getCanUseCache() && path != null && zip.exists()) {
                try (ZipFile zipFile = new ZipFile(zip)) {
                    ZipEntry entry = zipFile.getEntry(path.startsWith("/") ? path.substring(1) : path);
                    if (entry != null && !entry.isDirectory()) {
                        // The entry is read fully into memory because the ZipFile closes when this
                        // try ends, which would end a lazily read stream.
                        byte[] bytes = ByteStreamsKt.readBytes(zipFile.getInputStream(entry));
                        // The MIME type follows the entry's file name extension; utf-8 is declared
                        // for every asset.
                        String mimeType = URLConnection.guessContentTypeFromName(entry.getName());
                        return new WebResourceResponse(mimeType, "utf-8", new ByteArrayInputStream(bytes));
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is logged, and the request goes to the default handling below.
            JsLogger.instance.logError("JsBridge", "load cached resource error", e);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
