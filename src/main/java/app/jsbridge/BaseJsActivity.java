/*
 * Base activity that hosts a bridge session's web page and ties the session's lifetime to its own.
 * onCreate finds the session in ContextRegistry by the intent's key, gives the session a weak
 * reference to this activity, and registers the activity in WebViewListeners. onDestroy undoes
 * each of those steps, destroys the web view and reports code 1002 through the session's result
 * callback. Activity results with code 1001 go to the web view, and permission results with code
 * 1002 go to the bridge's requestPermission event. The fullScreen flag is applied again whenever
 * window focus changes.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.jsbridge.events.RequestPermissionEvent;
import com.calvenia.jsbridge.view.JSWebView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public abstract class BaseJsActivity extends AppCompatActivity implements WebViewListener {

    /**
     * Weak reference registered in WebViewListeners so that list does not keep the activity alive;
     * onDestroy must remove this same object, because WeakReference compares by identity.
     */
    public WeakReference<WebViewListener> selfRef;

    public boolean fullScreen;

    /**
     * Session found in onCreate; it stays null when the intent has no key or the registry has no
     * entry, and every use checks for null.
     */
    public BridgeSession jsContext;

    /**
     * Detached from its parent and destroyed in onDestroy.
     */
    public JSWebView webView;

    /**
     * Lets content draw behind the system bars, hides the bars so that a swipe shows them only
     * briefly, and hides the action bar if there is one.
     */
    public final void enterFullScreen() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controllerCompat = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controllerCompat.hide(WindowInsetsCompat.Type.systemBars());
        controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

    }

    /**
     * Restores system-bar insets, and shows the bars only when the decor view yields an insets
     * controller.
     */
    public final void exitFullScreen() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        WindowInsetsControllerCompat controllerCompat;
        if ((controllerCompat = ViewCompat.getWindowInsetsController(getWindow().getDecorView())) != null) {
            controllerCompat.show(WindowInsetsCompat.Type.systemBars());
        }

    }

    /**
     * Passes result to the bridge's requestPermission listener as a requestPermissionResponse,
     * with the request code stored on RequestPermissionEvent. Does nothing when the session,
     * bridge or listener is missing; the cast expects that listener to be a
     * RequestPermissionEvent.
     */
    public final void notifyPermissionResult(int result) {
        BridgeSession jsContext = this.jsContext;
        if (jsContext != null) {
            WebBridge webBridge;
            if ((webBridge = jsContext.bridge) != null) {
                BridgeEvent event = webBridge.eventListeners.get("requestPermission");
                if (event != null) {
                    ((RequestPermissionEvent) event).callbackResult("requestPermissionResponse", new RequestPermissionEvent.CallbackData(result), RequestPermissionEvent.requestCode);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so that onDestroy can unregister it even when no session is found.
        this.selfRef = new WeakReference<WebViewListener>(this);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("intent_context_key");
        if (stringExtra != null) {
            // Yields null for an unknown key, which leaves jsContext null.
            BridgeSession session = ContextRegistry.INSTANCE.getContexts().get(stringExtra);
            this.jsContext = session;
        }
        BridgeSession currentSession = this.jsContext;
        if (currentSession != null) {
            // Weak, so a session held in the registry does not pin a destroyed activity.
            WeakReference<Activity> ctx = new WeakReference<Activity>(this);
            currentSession.activityRef = ctx;
        }
        WebViewListeners listener = WebViewListeners.instance;
        WeakReference<WebViewListener> ref = this.selfRef;
        Intrinsics.checkNotNull(ref);
        listener.getListeners().add(ref);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BridgeSession jsContext;
        if ((jsContext = this.jsContext) != null) {
            WebBridge bridge = jsContext.bridge;
            if (bridge != null) {
                // Event listeners are cleared first, so no bridge handler is reached during the
                // teardown below.
                bridge.eventListeners.clear();
            }
        }

        WeakReference<WebViewListener> selfRef;
        if ((selfRef = this.selfRef) != null) {
            WebViewListeners.instance.getListeners().remove(selfRef);
        }

        BridgeSession session;
        if ((session = this.jsContext) != null) {
            // Once removed from the registry, the same intent key no longer finds this session.
            ContextRegistry.INSTANCE.getContexts().remove(session.sessionId);
        }

        WebView view;
        if ((view = this.webView) != null) {
            ViewParent parent = view.getParent();
            ViewGroup viewGroup;
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            } else {
                viewGroup = null;
            }

            if (viewGroup != null) {
                // WebView.destroy() expects the view to be out of the view hierarchy, so it is
                // removed from its parent first.
                viewGroup.removeView(view);
            }

            view.destroy();
        }

        BridgeSession closedSession;
        Function2 onResult;
        if ((closedSession = this.jsContext) != null && (onResult = closedSession.onResult) != null) {
            // Reported last, after all teardown, to tell the host the page closed because the
            // activity was destroyed.
            onResult.invoke(1002, "jsbridge activity onDestroy()");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Results for 1001 are handed to the web view; 1002 needs nothing here, and any other
            // code is only logged.
            case 1001:
                JSWebView jsWebView;
                if ((jsWebView = this.webView) != null) {
                    jsWebView.handleActivityResult(resultCode, data);
                }

                return;
            case 1002:
                return;
            default:
                JsLogger.instance.logInfo("JsBridge", "nothing todo,request_code = " + requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // After the framework call, only code 1002 on API 23 and later is reported to the page,
        // since shouldShowRequestPermissionRationale exists from API 23.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Empty grantResults leaves allGranted true, so 0 is reported. Example: grants {0, -1} with
        // rationale available for both permissions reports 1.
        if (requestCode == 1002 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
            }

            // 0 = all granted, 1 = rationale can be shown for every permission, 2 = otherwise
            if (allGranted) {
                this.notifyPermissionResult(0);
            } else {
                boolean shouldShow = true;
                for (String permission : permissions) {
                    // Null entries are skipped and do not change the outcome.
                    if (permission == null) {
                        continue;
                    }
                    shouldShow = shouldShow && this.shouldShowRequestPermissionRationale(permission);
                }

                this.notifyPermissionResult(shouldShow ? 1 : 2);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JsLogger.instance.logInfo("JsBridge", "current device sdk version = " + Build.VERSION.SDK_INT);
        // Applied on each focus change, so the mode chosen by fullScreen holds again after the
        // window regains focus.
        if (this.fullScreen) {
            this.enterFullScreen();
        } else {
            this.exitFullScreen();
        }

    }

    /**
     * The page callbacks from WebViewListener do nothing here; subclasses may override them.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
    }
}
