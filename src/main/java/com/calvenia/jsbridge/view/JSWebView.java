/*
 * A WebView preset for the JS bridge: construction enables JavaScript, DOM storage and file
 * access, and attaches a resource handler and a lazily made FileChooserClient. setJsContext must
 * come next; it shares the BridgeSession with the chrome client, exposes a WebBridge under the
 * configured name, registers the page events and loads the URL. When the page opens a file
 * chooser, the host activity passes the result to handleActivityResult, which answers the callback
 * the chrome client kept. Scrolling is switched off for translucent pages.
 */
package com.calvenia.jsbridge.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvenia.jsbridge.events.BackBtnVisibleEvent;
import com.calvenia.jsbridge.events.CopyClipboardEvent;
import com.calvenia.jsbridge.events.QueryAppInstallEvent;
import com.calvenia.jsbridge.events.RequestPermissionEvent;
import com.calvenia.jsbridge.events.ShareAppEvent;
import com.calvenia.jsbridge.events.WakeAppEvent;
import com.calvenia.jsbridge.model.JsConfig;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.jsbridge.BridgeSession;
import app.jsbridge.ClosePageEvent;
import app.jsbridge.FileChooserClient;
import app.jsbridge.JsLogger;
import app.jsbridge.PublicEventHandler;
import app.jsbridge.WebBridge;
import app.jsbridge.WebResourceHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class JSWebView extends WebView {

    public BridgeSession jsContext;
    /**
     * Created on the first getValue(), so initWebView, setJsContext and handleActivityResult all
     * use one chrome client and share its callback and pending image state.
     */
    public final Lazy chromeClientHolder = LazyKt.lazy(ChromeClientFactory.INSTANCE);
    /**
     * Starts true; setJsContext sets it from the config, and overScrollBy and scrollTo read it.
     */
    public boolean scrollEnabled = true;

    public JSWebView(Context context) {
        this(context, null);
    }

    private FileChooserClient getJsWebChromeClient() {
        return (FileChooserClient) chromeClientHolder.getValue();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        setWebViewClient(new WebResourceHandler());
        setWebChromeClient(getJsWebChromeClient());
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the field initializers, so chromeClientHolder is already set when initWebView
        // reads it.
        initWebView();
    }

    /**
     * Binds the page to the given bridge session, registers the JS event
     * handlers and loads the configured URL with its headers.
     */
    public final void setJsContext(BridgeSession jsContext) {
        this.jsContext = jsContext;

        FileChooserClient webChromeClient = getJsWebChromeClient();
        webChromeClient.jsContext = jsContext;

        JsConfig jsConfig = jsContext.jsConfig;
        // A translucent page gets scrolling disabled; an opaque one can scroll.
        this.scrollEnabled = !jsConfig.isTranslucent();
        Map<String, String> map;
        WeakReference<Activity> activityRef = jsContext.activityRef;
        // Without an activity reference, the header map is still requested, with a null activity,
        // rather than skipped.
        if (activityRef != null) {
            map = jsConfig.getJsHeaderMap(activityRef.get());
        } else {
            map = jsConfig.getJsHeaderMap(null);
        }
        JsLogger.instance.logInfo("JsBridge", Intrinsics.stringPlus("map=", map));

        String bridgeName = jsConfig.getBridgeName();
        // With no bridge name, no interface is exposed and no events are registered, but the URL
        // still loads.
        if (bridgeName != null) {
            jsContext.bridge = new WebBridge(this);
            // Added before loadUrl below, because WebView injects JavaScript interfaces only into
            // pages loaded after this call.
            addJavascriptInterface(jsContext.bridge, bridgeName);

            WebBridge bridge = jsContext.bridge;
            if (bridge != null) {
                // Every handler is built with this view's session; the string is the key the
                // handler is registered under.
                bridge.registerEvent("closePage", new ClosePageEvent(this.jsContext));
                bridge.registerEvent("copyClipboard", new CopyClipboardEvent(this.jsContext));
                bridge.registerEvent("queryAppInstall", new QueryAppInstallEvent(this.jsContext));
                bridge.registerEvent("shareApp", new ShareAppEvent(this.jsContext));
                bridge.registerEvent("backBtnVisibility", new BackBtnVisibleEvent(this.jsContext));
                bridge.registerEvent("requestPermission", new RequestPermissionEvent(this.jsContext));
                bridge.registerEvent("publicEvent", new PublicEventHandler(this.jsContext));
                bridge.registerEvent("wakeApp", new WakeAppEvent(this.jsContext));
            }
        }
        // The config's headers go with this first request only.
        loadUrl(jsConfig.getUrl(), map);
    }

    /**
     * Hands the file chooser result to the pending callback of the chrome client.
     */
    public final void handleActivityResult(int resultCode, Intent data) {
        FileChooserClient webChromeClient = getJsWebChromeClient();
        // With no pending chooser there is nothing to answer; the error is only logged, and
        // pendingImageUri is still cleared below.
        if (webChromeClient.filePathCallback != null) {
            if (Activity.RESULT_OK == resultCode) {
                // Called on every OK result, before any URI is handed over, whichever branch
                // follows.
                webChromeClient.notifyMediaScanner();
                if (data == null) {
                    ValueCallback<Uri[]> callback = webChromeClient.filePathCallback;
                    if (callback != null) {
                        // With no result intent, the capture URI is passed as the single element,
                        // even if it is null.
                        Uri[] uriArr = new Uri[]{webChromeClient.pendingImageUri};
                        callback.onReceiveValue(uriArr);
                    }
                } else {
                    Uri singleUri = data.getData();
                    if (singleUri != null) {
                        Uri[] uriArr = new Uri[]{singleUri};
                        ValueCallback<Uri[]> callback = webChromeClient.filePathCallback;
                        if (callback != null) {
                            callback.onReceiveValue(uriArr);
                        }
                    } else {
                        // A camera capture answers OK without a data URI; the photo is at pendingImageUri.
                        ValueCallback<Uri[]> callback = webChromeClient.filePathCallback;
                        if (callback != null) {
                            callback.onReceiveValue(webChromeClient.pendingImageUri == null ? null : new Uri[]{webChromeClient.pendingImageUri});
                        }
                    }
                }
            } else {
                // A cancelled or failed chooser is answered with null, which tells WebView that no
                // file was chosen.
                webChromeClient.filePathCallback.onReceiveValue(null);
            }
            // Cleared so that a later result cannot answer this callback again.
            webChromeClient.filePathCallback = null;
        } else {
            Log.e("JsBridge", "onActivityResult error", null);
        }
        // Reset on every path, so a later chooser never returns a stale capture.
        webChromeClient.pendingImageUri = null;
    }

    // Translucent pages keep scrolling disabled and stay at the origin.
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return this.scrollEnabled ? super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) : false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scrolling is disabled, every scroll request, from code or from the framework, is
        // forced back to 0,0.
        if (this.scrollEnabled) {
            super.scrollTo(x, y);
        } else {
            super.scrollTo(0, 0);
        }
    }
}
