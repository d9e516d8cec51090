/*
 * Connects a WebView's JavaScript to native handlers. Page script calls callAppFunc through the
 * JavascriptInterface, the call is posted to the main looper, and dispatchEvent then hands the
 * data and event id to the BridgeEvent registered under that name. callJs goes the other way,
 * posting evaluateJavascript to the main thread for a WebView held only weakly, so the bridge does
 * not keep it alive.
 */
package app.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WebBridge {
    /**
     * Keyed by event name; registering a name again replaces the earlier handler.
     */
    public final HashMap<String, BridgeEvent> eventListeners;
    public final Handler handler;
    public final WeakReference<WebView> webViewRef;

    public WebBridge(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webViewRef = new WeakReference<>(webView);
        this.handler = new Handler(Looper.getMainLooper());
        this.eventListeners = new HashMap<>();
    }

    public static final void evaluateJs(WebView webView, String jsStr) {
        webView.evaluateJavascript(jsStr, WebBridge::onJsCallback);
    }

    public static final void onJsCallback(String value) {
        JsLogger.instance.logInfo("JsBridge", "onAppFuncCallback js callback " + value);
    }

    @JavascriptInterface
    public final void callAppFunc(String optName, String data, final int eventId) {
        Intrinsics.checkNotNullParameter(optName, "optName");
        Intrinsics.checkNotNullParameter(data, "data");
        JsLogger.instance.logDebug("JsBridge", "callAppFunc name:" + optName + "---data=" + data + "---eventId:" + eventId);
        // JavascriptInterface methods are called on a WebView background thread, so handling moves
        // to the main thread where handlers can touch views.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                WebBridge.dispatchEvent(WebBridge.this, optName, data, eventId);
            }
        });
    }

    public static final void dispatchEvent(WebBridge webBridge, String name, String data, int eventId) {
        Intrinsics.checkNotNullParameter(webBridge, "this$0");
        Intrinsics.checkNotNullParameter(name, "$optName");
        Intrinsics.checkNotNullParameter(data, "$data");
        // Names with no registered handler are logged as a warning and dropped.
        if (!webBridge.eventListeners.containsKey(name)) {
            JsLogger.instance.logWarn("JsBridge", "NoEvent execute , name = " + name + " , data = " + data + " , eventId = " + eventId);
        } else {
            BridgeEvent event = webBridge.eventListeners.get(name);
            if (event != null) {
                event.handle(name, data, eventId);
            }
        }
    }

    public final void callJs(final String jsStr) {
        Intrinsics.checkNotNullParameter(jsStr, "jsStr");
        final WebView webView = this.webViewRef.get();
        // If the WebView has already been collected, the script is dropped without any log line.
        if (webView != null) {
            JsLogger.instance.logDebug("JsBridge", "call js=" + jsStr);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    WebBridge.evaluateJs(webView, jsStr);
                }
            });
        }
    }

    @JavascriptInterface
    public final void onCallBackToWeb(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        JsLogger.instance.logDebug("JsBridge", "onCallBackToWeb: " + message);
    }

    public final void registerEvent(String eventName, BridgeEvent iEvent) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(iEvent, "iEvent");
        this.eventListeners.put(eventName, iEvent);
    }
}
