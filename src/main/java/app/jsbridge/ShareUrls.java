/*
 * Builds share URLs and local index file paths. buildShareUrl joins a host, an optional path and a
 * scene id, taking any host or path not given from JsKit's remote config; getIndexFilePath maps a
 * URL to an HTML file under the app's files directory named after the URL's MD5, which
 * DownloadIndexCoroutine uses to store the downloaded page.
 */
package app.jsbridge;

import android.app.Application;
import android.text.TextUtils;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.calvenia.jsbridge.sharepopup.ShareScene;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ShareUrls {
    public static final ShareUrls instance = new ShareUrls();

    // the bits of mask reset host (2) and path (4), which are then resolved from the remote config
    public static String urlForScene$default(ShareUrls shareUrls, ShareScene shareScene, String host, String path, int mask) {
        Intrinsics.checkNotNullParameter(shareScene, "scene");
        if ((mask & 2) != 0) {
            host = null;
        }
        if ((mask & 4) != 0) {
            path = null;
        }
        return shareUrls.buildShareUrl(shareScene.getId(), host, path);
    }

    /**
     * With host "h", path "p" and id "s" the result is "h/p/s"; a null or empty path gives "h/s";
     * with no host given and no remote config the result is null.
     */
    public final String buildShareUrl(String sceneId, String host, String path) {
        String shareHost;
        if (host == null) {
            JsRemoteConfig remoteConfig = JsKit.INSTANCE.getRemoteConfig();
            if (remoteConfig != null) {
                shareHost = remoteConfig.getShareHost();
            } else {
                shareHost = null;
            }
        } else {
            shareHost = host;
        }
        if (path == null) {
            JsRemoteConfig remoteConfig2 = JsKit.INSTANCE.getRemoteConfig();
            path = remoteConfig2 != null ? remoteConfig2.getSharePath() : null;
        }
        if (shareHost != null) {
            return TextUtils.isEmpty(path) ? shareHost + "/" + sceneId : shareHost + "/" + path + "/" + sceneId;
        }
        return null;
    }

    /**
     * The same URL always maps to the same file; the result is null when no application files
     * directory is available or MD5 is not provided by the platform.
     */
    public final String getIndexFilePath(String url) {
        Application application;
        Intrinsics.checkNotNullParameter(url, "url");
        JsBridgeConfig bridgeConfig = JsKit.INSTANCE.getBridgeConfig();
        File filesDir = (bridgeConfig == null || (application = bridgeConfig.getApplication()) == null) ? null : application.getFilesDir();
        String md5 = null;
        if (filesDir != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                Intrinsics.checkNotNullExpressionValue(digest, "{\n            MessageDig…Instance(\"MD5\")\n        }");
                byte[] bytes = url.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                digest.update(bytes);
                byte[] digestBytes = digest.digest();
                Intrinsics.checkNotNullExpressionValue(digestBytes, "digest.digest()");
                // Signum 1 reads the digest as a non-negative number, so toString(16) has no minus
                // sign but drops leading zero digits.
                BigInteger bigInteger = new BigInteger(1, digestBytes);
                StringBuilder sb = new StringBuilder();
                sb.append(filesDir.getAbsolutePath());
                sb.append("/sh_web_index/");
                // Padding to 32 characters with spaces and turning those spaces into zeros
                // restores the dropped digits, giving all 32 hex digits of the 128-bit digest; a
                // value printing as "ab" becomes 30 zeros followed by "ab".
                md5 = StringsKt.replace(String.format("%32s", bigInteger.toString(16)), ' ', '0', false);
                sb.append(md5);
                sb.append(".html");
                String string = sb.toString();
                if (string != null) {
                    return string;
                }
            } catch (NoSuchAlgorithmException e) {
                JsLogger.instance.logError("JsBridge", "Exception while getting digest", e);
            }
        }
        return md5;
    }

}
