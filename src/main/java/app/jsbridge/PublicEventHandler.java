package app.jsbridge;

import android.app.Activity;

import i.Unit;
import i.c0.c.p;
import i.c0.d.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * 将消息回调给HOST APP
 */
public final class PublicEventHandler extends JsDataEventBase<String> {

    @Override
    public void handleData(String name, String data, int requestCode) {
        Intrinsics.b(name, "name");
        Intrinsics.b(data, "data");
        JsLogger.instance.logDebug("JsBridge", "publicEvent execute");

        WeakReference<Activity> weakReference = jsContext.activityRef;
        if (weakReference != null) {
            Activity activity;
            if ((activity = ((Activity) weakReference.get())) != null) {
                if (!activity.isFinishing()) {
                    p<? super Integer, ? super String, Unit> function0;
                    if ((function0 = jsContext.onResult) != null) {
                        function0.a(Integer.valueOf(1003), data);
                    }
                }
            }
        }
    }

    public PublicEventHandler(BridgeSession bridgeSession) {
        super(bridgeSession);
        Intrinsics.b(bridgeSession, "jsContext");
    }
}
