/*
 * A FrameLayout that hosts a bridge page, either inside a normal view hierarchy or as an overlay
 * window, and reports page events for its session. When the page finishes loading and the activity
 * is still alive, it reports code 1004 through the session's result callback. dismiss tears the
 * view down: it unregisters from WebViewListeners, clears the bridge's event listeners and drops
 * the session. It then removes itself from the WindowManager or from its parent, according to
 * isOverlay. Leaving the window tells JsKit that the floating view closed.
 */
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

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.lang.ref.WeakReference;

public final class WebContainerView extends FrameLayout implements WebViewListener {
    public static final Companion Companion = new Companion();

    /**
     * Set to null by dismiss, which makes later page callbacks return early.
     */
    public BridgeSession jsContext;

    /**
     * Chooses how dismiss removes the view: true for a WindowManager window, false for a parent
     * ViewGroup.
     */
    public boolean isOverlay;

    /**
     * Must be the same object that was added to WebViewListeners, because removal compares
     * references.
     */
    public WeakReference<WebViewListener> listenerRef;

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
        if ((activity = weakReference.get()) != null && !activity.isFinishing()) {

            BridgeSession currentContext = this.jsContext;
            if (currentContext != null) {
                Function2<? super Integer, ? super String, Unit> onResult;
                if ((onResult = currentContext.onResult) != null) {
                    onResult.invoke(1004, "page loaded finish");
                }
            }
        }

    }

    /**
     * The other page callbacks do nothing.
     */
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
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing the back key closes the view and is consumed; every other event gets the
        // default handling.
        if (event != null && KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void dismiss() {
        WeakReference<WebViewListener> weakReference = this.listenerRef;
        if (weakReference != null) {
            WebViewListeners.instance.getListeners().remove(weakReference);
        }

        BridgeSession jsContext;
        if ((jsContext = this.jsContext) != null) {
            WebBridge bridge = jsContext.bridge;
            if (bridge != null) {
                bridge.eventListeners.clear();
            }
        }

        // Dropped before the view is removed, so callbacks that arrive during teardown find no
        // session.
        this.jsContext = null;
        clearAnimation();
        if (this.isOverlay) {
            // Removal failures in overlay mode are caught, never rethrown.
            try {
                Object windowManager = getContext().getSystemService(Context.WINDOW_SERVICE);
                if (!(windowManager instanceof WindowManager)) {
                    windowManager = null;
                }
                WindowManager windowManager2;
                if ((windowManager2 = (WindowManager) windowManager) != null) {
                    windowManager2.removeView(this);
                }
            } catch (Throwable e) {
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
        // Runs on any detachment, including each removal done by dismiss.
        JsKit.INSTANCE.onFloatingWebViewClosed();
    }

    public static final class Companion {
    }
}
