package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calvenia.jsbridge.JsKit;

import app.jsbridge.Result;
import i.ResultKt;
import i.Unit;
import i.c0.c.p;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * Web page container shown either as a window overlay or inside a parent view; dismiss() handles
 * both cases.
 */
public final class WebContainerView extends FrameLayout implements WebViewListeners.WebViewListener {
    public static final Companion Companion = new Companion();

    public BridgeSession jsContext;

    public boolean isOverlay;

    public WeakReference<WebViewListeners.WebViewListener> listenerRef;

    @Override
    public void onPageFinished(WebView webView, String url) {
        BridgeSession jsContext = this.jsContext;

        if (jsContext == null) {
            return;
        }

        WeakReference<Activity> weakReference = jsContext.activityRef;
        if (weakReference == null) {
            return;
        }

        Activity activity;
        if ((activity = (Activity) weakReference.get()) != null && !activity.isFinishing()) {

            BridgeSession currentContext = this.jsContext;
            if (currentContext != null) {
                p<? super Integer, ? super String, Unit> function0;
                if ((function0 = currentContext.onResult) != null) {
                    function0.a(Integer.valueOf(1004), "page loaded finish");
                }
            }
        }

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap icon) {
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key event matching this action and key code closes the view and is consumed; every
        // other event gets the default handling.
        if (event != null && 1 == event.getAction() && 4 == event.getKeyCode()) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unregisters the listener and clears the bridge's events before dropping the session, since
     * the session is no longer reachable afterwards.
     */
    public final void dismiss() {
        WeakReference<WebViewListeners.WebViewListener> weakReference = this.listenerRef;
        if (weakReference != null) {
            WebViewListeners.instance.getListeners().remove(weakReference);
        }

        BridgeSession jsContext;
        if ((jsContext = this.jsContext) != null) {
            WebBridge bridge = jsContext.bridge;
            if (bridge != null) {
                bridge.events.clear();
            }
        }

        this.jsContext = null;
        clearAnimation();
        if (this.isOverlay) {
            // Removal failures in overlay mode are caught and wrapped, never rethrown.
            try {
                Object windowManager = getContext().getSystemService(Context.WINDOW_SERVICE);
                if (!(windowManager instanceof WindowManager)) {
                    windowManager = null;
                }
                Object removed = null;
                WindowManager windowManager2;
                if ((windowManager2 = (WindowManager) windowManager) != null) {
                    windowManager2.removeView(this);
                    removed = Unit.INSTANCE;
                }
                Result.a(removed);
            } catch (Throwable e) {
                Result.a(ResultKt.createFailure(e));
            }
        } else {
            Object parent = getParent();
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }

            ViewGroup viewGroup;
            if ((viewGroup = (ViewGroup) parent) != null) {
                viewGroup.removeView(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JsKit.instance.onFloatingWebViewClosed();
    }

    public static final class Companion {
    }
}
