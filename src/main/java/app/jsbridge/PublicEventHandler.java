/*
 * Forwards a message from the page to the host's result callback with code 1003, passing the data
 * string unchanged.
 */
package app.jsbridge;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * 将消息回调给HOST APP
 */
public final class PublicEventHandler extends JsDataEventBase<String> {

    @Override
    public void handleData(String name, String data, int requestCode) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(data, "data");
        JsLogger.instance.logDebug("JsBridge", "publicEvent execute");

        // The activity is held weakly, so it may already have been collected.
        WeakReference<Activity> weakReference = jsContext.activityRef;
        if (weakReference != null) {
            Activity activity;
            if ((activity = weakReference.get()) != null) {
                // Nothing is sent once the activity is gone or finishing, or when the session has
                // no callback.
                if (!activity.isFinishing()) {
                    Function2<? super Integer, ? super String, Unit> onResult;
                    if ((onResult = jsContext.onResult) != null) {
                        onResult.invoke(1003, data);
                    }
                }
            }
        }
    }

    public PublicEventHandler(BridgeSession bridgeSession) {
        super(bridgeSession);
        Intrinsics.checkNotNullParameter(bridgeSession, "jsContext");
    }
}
