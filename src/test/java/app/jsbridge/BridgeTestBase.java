/*
 * Shared Robolectric setup for the bridge tests: before each test the bridge config is rebuilt
 * around the test application, and a fresh plain Activity is set up as host. Helpers build JsKit
 * builders bound to the bridge name jsb and start the page activity from the recorded Intent. They
 * also call into the bridge as page script would and read back the last evaluated JavaScript.
 */
package app.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.calvenia.jsbridge.view.JSWebViewActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Configures JsKit with this test's application and opens a host activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected Application app;
    protected Activity host;
    /** What the host heard through setCallBackListener: "code message". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void setUpBridge() {
        app = RuntimeEnvironment.getApplication();
        JsKit.INSTANCE.setBridgeConfig(new JsBridgeConfig.Builder(app, false).build());
        // setup() takes the host through create, start and resume.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both share hosts are the bare base, unlike the slash-terminated share host ExampleHost uses;
     * resources are fetched from base/resinfo.
     */
    protected static JsRemoteConfig remoteConfig(String base) {
        JsRemoteConfig.Builder builder = new JsRemoteConfig.Builder();
        builder.setShareHost(base);
        builder.setShareConfigHost(base);
        builder.setResFetchUrl(base + "/resinfo");
        return builder.build();
    }

    protected JsKit.Builder builder(String url) {
        // Records each report as "code message", such as 1001 closePage, in order of arrival.
        return new JsKit.Builder(host, url).setJsBridgeName("jsb").setCallBackListener((code, message) -> {
            results.add(code + " " + message);
            return Unit.INSTANCE;
        });
    }

    /** Starts the page as Android would: JSWebViewActivity from the Intent the host started. */
    protected ActivityController<JSWebViewActivity> start(JsKit.Builder builder) {
        // Robolectric only records the started Intent, so the page activity is built from it by
        // hand.
        builder.startWebView();
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(JSWebViewActivity.class, intent).setup();
    }

    protected JSWebViewActivity open(JsKit.Builder builder) {
        return start(builder).get();
    }

    /** Calls the app as the page does, through the bridge object registered under "jsb". */
    protected static void callApp(WebView webView, String name, String data, int eventId) {
        ((WebBridge) shadowOf(webView).getJavascriptInterface("jsb")).callAppFunc(name, data, eventId);
        // Idling the main looper lets work the bridge posted there finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JavaScript the app last ran in the page, once the main looper is idle. */
    protected static String lastJs(WebView webView) {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing has been evaluated yet, which the tests assert for unanswered events.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, for about five seconds, idling the main looper
        // each pass; the final assert fails the test on timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
