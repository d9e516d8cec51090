package app.jsbridge;

import android.app.Activity;

import i.c0.c.p;
import i.c0.d.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * Closes the page: the hosting container view if one is still reachable, otherwise the activity.
 */
public final class ClosePageEvent extends BaseJsInterface {
    @Override
    public void handle(String name, String data, int requestCode) {
        Intrinsics.b(name, "name");
        Intrinsics.b(data, "data");
        JsLogger.instance.logDebug("JsBridge", "ClosePageEvent execute");
        WeakReference<Activity> activityRef = jsContext.activityRef;
        if (activityRef != null) {
            Activity activity = activityRef.get();
            // Nothing happens once the activity is gone or finishing; otherwise the host hears
            // code 1001 before any close.
            if (activity != null && !activity.isFinishing()) {
                p onResult = jsContext.onResult;
                if (onResult != null) {
                    onResult.a(1001, "closePage");
                }
                // close the container view if there is one, otherwise finish the activity
                WeakReference<WebContainerView> containerRef = jsContext.containerViewRef;
                WebContainerView containerView;
                if (containerRef != null && (containerView = containerRef.get()) != null) {
                    WebContainerView view = containerView;
                    // Dismissal is posted to the UI thread, so it may run after handle returns.
                    activity.runOnUiThread(() -> closeContainer(view));
                } else {
                    containerView = null;
                }
                if (containerView == null) {
                    activity.finish();
                }
            }
        }
    }

    public ClosePageEvent(BridgeSession bridgeSession) {
        super(bridgeSession);
        Intrinsics.b(bridgeSession, "jsContext");
    }

    /**
     * Static target of the UI-thread lambda above.
     */
    public static final void closeContainer(WebContainerView view) {
        Intrinsics.b(view, "$it");
        view.dismiss();
    }
}
