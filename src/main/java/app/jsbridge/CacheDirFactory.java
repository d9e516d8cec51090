/*
 * Resolves and creates the sh_web_res directory inside the app's files directory for
 * ResourceLoader's lazy cacheDir, which runs this once and then reuses the returned File.
 */
package app.jsbridge;

import android.content.Context;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;

import java.io.File;
import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CacheDirFactory extends Lambda implements Function0 {
    public static final CacheDirFactory INSTANCE = new CacheDirFactory();

    public CacheDirFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        Context context = null;
        JsKit jsKit = JsKit.INSTANCE;
        JsBridgeConfig jsBridgeConfig = jsKit.getBridgeConfig();
        if (jsBridgeConfig != null) {
            context = jsBridgeConfig.getApplication();
        }

        // Falls back to the weakly held context when the config has no application; a context that
        // has already been collected counts as absent.
        if (context == null) {
            WeakReference<Context> weakRef = jsKit.getContextRef();
            context = weakRef == null ? null : weakRef.get();
        }

        File filesDir = context == null ? null : context.getFilesDir();
        // Throws when neither context source is available, so the cache directory cannot be
        // resolved before the bridge has a context.
        Intrinsics.checkNotNull(filesDir);
        File jsResDir = new File(filesDir, "sh_web_res");
        if (!jsResDir.exists()) {
            jsResDir.mkdir();
        }

        return jsResDir;
    }
}
