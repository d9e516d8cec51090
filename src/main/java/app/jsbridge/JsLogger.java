/*
 * Writes log lines under a tag through android.util.Log, with debug, info and verbose output gated
 * on isDebug while errors and warnings are always written. isDebug is recomputed on every call
 * from two sources held by JsKit, so switching either debug flag takes effect on the next log line
 * without any reset.
 */
package app.jsbridge;

import android.util.Log;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.model.JsConfig;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class JsLogger {
    public static final JsLogger instance = new JsLogger();

    /**
     * True when either the bridge config or the still-reachable JsConfig has its debug flag set; a
     * missing config or a cleared weak reference counts as false.
     */
    public final boolean isDebug() {
        JsKit jsKit = JsKit.INSTANCE;
        JsBridgeConfig bridgeConfig = jsKit.getBridgeConfig();
        boolean configDebug = false;
        boolean bridgeDebug = bridgeConfig != null && bridgeConfig.isDebug();
        WeakReference<JsConfig> jsConfigRef = jsKit.getJsConfigRef();
        if (jsConfigRef != null) {
            JsConfig jsConfig = jsConfigRef.get();
            if (jsConfig != null && jsConfig.isDebug()) {
                configDebug = true;
            }
        }
        // Non-short-circuit OR of two already computed flags, so both sources are always read
        // before deciding.
        return bridgeDebug | configDebug;
    }

    public final void logDebug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        if (isDebug()) {
            Log.d(tag, message);
        }
    }

    /**
     * The throwable may be null, in which case only the message is logged.
     */
    public final void logError(String tag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Log.e(tag, message, throwable);
    }

    public final void logInfo(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        if (isDebug()) {
            Log.i(tag, message);
        }
    }

    public final void logVerbose(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        if (isDebug()) {
            Log.v(tag, message);
        }
    }

    public final void logWarn(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Log.w(tag, message);
    }
}
