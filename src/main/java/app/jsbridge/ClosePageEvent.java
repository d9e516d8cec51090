/*
 * Handles a close-page message from the bridge. If the session's activity is still alive and not
 * finishing, it reports code 1001 through the session's result callback. It then dismisses the
 * session's container view on the UI thread, or it finishes the activity when there is no
 * container.
 */
package app.jsbridge;

import android.app.Activity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class ClosePageEvent extends BaseJsInterface {
    @Override
    public void handle(String name, String data, int requestCode) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(data, "data");
        JsLogger.instance.logDebug("JsBridge", "ClosePageEvent execute");
        // The activity is held weakly; if it has been collected or is finishing, nothing is
        // reported or closed.
        WeakReference<Activity> activityRef = jsContext.activityRef;
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                Function2 onResult = jsContext.onResult;
                if (onResult != null) {
                    onResult.invoke(1001, "closePage");
                }
                // close the container view if there is one, otherwise finish the activity
                WeakReference<WebContainerView> containerRef = jsContext.hostRef;
                WebContainerView containerView;
                if (containerRef != null && (containerView = containerRef.get()) != null) {
                    WebContainerView view = containerView;
                    // runOnUiThread makes the dismissal happen on the UI thread, as view removal
                    // requires.
                    activity.runOnUiThread(() -> closeContainer(view));
                } else {
                    // Null here sends control to finish() below.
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
        Intrinsics.checkNotNullParameter(bridgeSession, "jsContext");
    }

    public static final void closeContainer(WebContainerView view) {
        Intrinsics.checkNotNullParameter(view, "$it");
        view.dismiss();
    }
}
