/*
 * Supplies, as a zero-argument Kotlin function, the directory "sh_config" under the application's
 * files directory, creating it when absent; ShareConfigFetcher wraps the shared instance in a lazy
 * value so this runs once.
 */
package app.jsbridge;

import android.app.Application;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class CacheDirProvider extends Lambda<File> implements Function0<File> {
    public static final CacheDirProvider instance = new CacheDirProvider();

    public CacheDirProvider() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final File invoke() {
        Application application;
        JsBridgeConfig bridgeConfig = JsKit.INSTANCE.getBridgeConfig();
        // When no bridge config or application is set, the parent is null and File treats
        // "sh_config" as a path relative to the process working directory.
        File cacheDir = new File((bridgeConfig == null || (application = bridgeConfig.getApplication()) == null) ? null : application.getFilesDir(), "sh_config");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }
}
