/*
 * Runs the bridge end to end on Robolectric the way a host app would. It starts the H5 backend
 * stub, points JsKit's bridge and remote configs at it, and starts initJsBridge and the share
 * index preload. It then polls the main looper until the cache is usable and lists the files
 * written under the app's files directory. Last, it opens two share popups and a full page from a
 * plain Activity and prints the URLs, headers and host callbacks that result. Nothing is asserted;
 * the printed output is the result.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.calvenia.jsbridge.sharepopup.ShareScene;
import com.calvenia.jsbridge.view.JSWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Stream;

import app.jsbridge.ShareUrls;
import h5backend.H5BackendStub;
import kotlin.Unit;

/**
 * The host app's part: configures JsKit against the H5 backend stand-in (serving
 * stubs/backend/sample at the port -Dh5.port gives), fills the caches, opens the share popups and
 * a page, and prints what came back. Robolectric stands in for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // Integer.getInteger yields 0 when -Dh5.port is not set; the stub is stopped at the very
        // end of the run.
        H5BackendStub backend = H5BackendStub.start(new File("stubs/backend/sample"), Integer.getInteger("h5.port", 0));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("H5 backend stand-in: " + backend.url());

        JsKit.INSTANCE.setBridgeConfig(new JsBridgeConfig.Builder(app, false).build());
        JsRemoteConfig.Builder remote = new JsRemoteConfig.Builder();
        // All three remote URLs derive from the stub's base URL; only the share host carries a
        // trailing slash, and the resource-info URL is the same one initJsBridge gets below.
        remote.setShareHost(backend.url() + "/");
        remote.setShareConfigHost(backend.url());
        remote.setResFetchUrl(backend.url() + "/resinfo");
        JsKit.INSTANCE.setRemoteConfig(remote.build());
        // The same immutable map goes to the preload and, as header params, to both builders.
        Map<String, String> params = Map.of("pub", "example", "uid", "42");
        JsKit.initJsBridge(app, backend.url() + "/resinfo", false);
        JsKit.preloadShareIndex(params);

        String invitePage = ShareUrls.instance.getIndexFilePath(ShareUrls.instance.buildShareUrl("invite", null, null));
        // Waits at most 200 passes of 50 ms, about ten seconds, for the cache to be usable and the
        // invite index file to exist; each pass idles the main looper so work posted there runs. A
        // timeout is not an error: the listing below just shows whatever arrived.
        for (int i = 0; i < 200 && !(JsKit.INSTANCE.getCanUseCache() && new File(invitePage).exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Cache files:");
        try (Stream<java.nio.file.Path> files = Files.walk(app.getFilesDir().toPath())) {
            files.filter(Files::isRegularFile).sorted().forEach(f ->
                    System.out.println("  " + app.getFilesDir().toPath().relativize(f) + " (" + f.toFile().length() + " bytes)"));
        }
        System.out.println("canUseCache: " + JsKit.INSTANCE.getCanUseCache());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsKit.Builder share = new JsKit.Builder(host, "").setJsBridgeName("jsBridge").setHeaderParamMap(params)
                .setCallBackListener((code, message) -> print("share popup", code, message));
        System.out.println("startShareView(checkin) = " + share.startShareView(new ShareScene("checkin")));
        System.out.println("startShareView(invite) = " + share.startShareView(new ShareScene("invite")));
        ViewGroup content = host.findViewById(android.R.id.content);
        // Expects the newest popup to be the content view's last child, with its WebView as that
        // child's first view.
        WebView popup = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        System.out.println("Popup loaded " + shadowOf(popup).getLastLoadedUrl());

        JsKit.Builder page = new JsKit.Builder(host, backend.url() + "/index.html").setJsBridgeName("jsBridge")
                .setHeaderParamMap(params).setCallBackListener((code, message) -> print("page", code, message));
        page.startWebView();
        // Robolectric only records the Intent that startWebView fires, so the page activity is
        // built from it here.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<JSWebViewActivity> controller = Robolectric.buildActivity(JSWebViewActivity.class, started).setup();
        WebView webView = controller.get().webView;
        System.out.println("startWebView started " + started.getComponent().getClassName());
        System.out.println("WebView loaded " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("  with headers " + shadowOf(webView).getLastAdditionalHttpHeaders());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to run the
        // client's page-finished path before the main looper is idled.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        backend.stop();
    }

    /**
     * Returns Unit.INSTANCE because the callback listener is a Kotlin function type, which Java
     * lambdas must complete with Unit.
     */
    private static Unit print(String from, int code, String message) {
        System.out.println("Host callback from " + from + ": " + code + " " + message);
        return Unit.INSTANCE;
    }
}
