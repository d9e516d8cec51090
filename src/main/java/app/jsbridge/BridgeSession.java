/*
 * Holds the state of one bridge session: its JsConfig, a random UUID session id set at
 * construction, the bridge, weak references to the host view, activity and web view, and a result
 * callback taking an Integer and a String.
 */
package app.jsbridge;

import android.app.Activity;

import com.calvenia.jsbridge.model.JsConfig;
import com.calvenia.jsbridge.view.JSWebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class BridgeSession {

    public BridgeSession(JsConfig jsConfig) {
        this.jsConfig = jsConfig;
        sessionId = UUID.randomUUID().toString();
    }

    public JsConfig jsConfig;
    public String sessionId;
    public WebBridge bridge;
    public WeakReference<WebContainerView> hostRef;
    public WeakReference<Activity> activityRef;
    public WeakReference<JSWebView> webViewRef;
    public Function2<? super Integer, ? super String, Unit> onResult;
}
