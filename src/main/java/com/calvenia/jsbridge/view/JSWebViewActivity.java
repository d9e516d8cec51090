/*
 * Hosts a JSWebView for a BridgeSession held by the base activity. onCreate picks the theme and
 * orientation from the session's config, watches keyboard and status bar changes, binds the view
 * to the session and records it in the session's webViewRef. When a page finishes loading, the
 * session's onResult callback is told and the progress mask over the page is hidden. The back
 * button walks the page history before closing.
 */
package com.calvenia.jsbridge.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calvenia.jsbridge.ViewIds;
import com.calvenia.jsbridge.LayoutIds;
import com.calvenia.jsbridge.StyleIds;
import com.calvenia.jsbridge.model.JsConfig;

import java.lang.ref.WeakReference;

import app.jsbridge.BaseJsActivity;
import app.jsbridge.BridgeSession;
import app.jsbridge.JsLogger;
import jsbridge.KeyboardVisibilityObserver;
import jsbridge.StatusBarChangeListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class JSWebViewActivity extends BaseJsActivity {

    public FrameLayout progressMask;

    /**
     * Null-checked because progressMask is only assigned at the end of onCreate.
     */
    public static final void hideProgressMask(JSWebViewActivity activity) {
        FrameLayout progressMask = activity.progressMask;
        if (progressMask != null) {
            progressMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        BridgeSession jsContext = this.jsContext;
        if (jsContext != null) {
            WeakReference<Activity> ref = jsContext.activityRef;
            if (ref != null) {
                Activity activity = ref.get();
                // Result code 1004 is reported only while the activity behind the session's
                // reference is alive and not finishing.
                if (activity != null && !activity.isFinishing()) {
                    jsContext = this.jsContext;
                    if (jsContext != null) {
                        Function2 onResult = jsContext.onResult;
                        if (onResult != null) {
                            onResult.invoke(1004, "page loaded finish");
                        }
                    }
                }
            }
        }

        // Posted to the UI thread because view visibility changes must happen there.
        runOnUiThread(() -> {
            hideProgressMask(JSWebViewActivity.this);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsConfig jsConfig;
        if (this.jsContext == null) {
            // Without a session there is no config to build the page from, so the activity closes
            // and the rest of the setup is skipped.
            this.finish();
        } else {
            jsConfig = this.jsContext.jsConfig;
            this.fullScreen = jsConfig.isFullScreen();
            int theme = this.fullScreen ? StyleIds.Theme_Common_FullScreen : StyleIds.Theme_Common;
            // The theme must be set before setContentView; otherwise the inflated views keep the
            // old theme.
            this.setTheme(theme);
            this.setContentView(LayoutIds.activity_js_webview);
            KeyboardVisibilityObserver.Listener keyboardListener = new KeyboardVisibilityObserver.Listener() {
                @Override
                public void onKeyboardVisibilityChange(boolean visible) {
                    JsLogger.instance.logDebug("JsBridge", Intrinsics.stringPlus("onKeyboardVisibilityChange, ", visible));
                    if (!visible) {
                        // Full-screen mode is reapplied after the keyboard closes.
                        if (fullScreen) {
                            enterFullScreen();
                        }
                    }
                }
            };
            new KeyboardVisibilityObserver(this, keyboardListener);
            new StatusBarChangeListener(this);
            this.setRequestedOrientation(jsConfig.getRequestedOrientation());
            JSWebView view = findViewById(ViewIds.webView);
            webView = view;
            if (view != null) {
                view.setJsContext(this.jsContext);
                this.findViewById(ViewIds.ivBack).setOnClickListener(v -> {
                    onBackButtonClick(view, JSWebViewActivity.this, v);
                });
            }

            // Set even when the layout had no webView, in which case the reference holds null.
            this.jsContext.webViewRef = new WeakReference<>(this.webView);
            this.progressMask = (FrameLayout) this.findViewById(ViewIds.progressMask);
        }
    }

    /**
     * Back steps through the WebView history first; with nothing left to go back to, the activity
     * finishes.
     */
    public static final void onBackButtonClick(JSWebView view, JSWebViewActivity webViewActivity, View v) {
        if (view.canGoBack()) {
            view.goBack();
        } else {
            webViewActivity.finish();
        }
    }
}
