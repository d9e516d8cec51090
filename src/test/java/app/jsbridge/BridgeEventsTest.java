/*
 * Drives each bridge event end to end, with a page activity opened per test. The test calls the
 * app through the registered bridge object as page script would. It then checks the JavaScript the
 * app ran in the page, the host reports collected in results, and any Intents, toasts, views or
 * permission requests. Host reports read as a code plus a message, such as 1006 with the copied
 * text. Page answers are onAppFuncCallback calls carrying the event's response name and the
 * caller's id.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.ViewIds;
import com.calvenia.jsbridge.view.JSWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.List;

public class BridgeEventsTest extends BridgeTestBase {
    private JsKit.Builder builder;
    private JSWebViewActivity page;

    @Before
    public void openPage() {
        builder = builder("https://h5.test/page");
        page = open(builder);
    }

    @Test
    public void sendDataToWebAnswersThePageAsPublicResponseEvent() {
        builder.sendDataToWeb("hello", 7);
        assertEquals("onAppFuncCallback(\"publicResponseEvent\", \"hello\", 7)", lastJs(page.webView));
        // The answer goes only to the page, so no host report appears; a builder whose page was
        // never started throws instead.
        assertTrue(results.isEmpty());
        assertThrows(RuntimeException.class, () -> new JsKit.Builder(host, "u").sendDataToWeb("x", 1));
    }

    @Test
    public void finishWebViewReports1001AndFinishesTheActivity() {
        builder.finishWebView();
        assertEquals(List.of("1001 closePage"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void copyClipboardCopiesAnswersAndReports1006() {
        // copyStr is what lands on the clipboard and is echoed to the host; the page's answer
        // carries result true under id 5.
        callApp(page.webView, "copyClipboard", "{\"copyStr\":\"invite code\"}", 5);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("onAppFuncCallback(\"copyClipboardResponse\", {\"result\":true}, 5)", lastJs(page.webView));
        assertEquals(List.of("1006 invite code"), results);
    }

    @Test
    public void queryAppInstallAnswersWhetherThePackageIsInstalled() {
        // Unlike most events, the data here is a bare package name rather than JSON; the test's
        // own package counts as installed.
        callApp(page.webView, "queryAppInstall", app.getPackageName(), 3);
        assertEquals("onAppFuncCallback(\"queryAppInstallResponse\", {\"package_name\":\"" + app.getPackageName()
                + "\",\"installed\":true}, 3)", lastJs(page.webView));
        callApp(page.webView, "queryAppInstall", "com.not.installed", 4);
        assertEquals("onAppFuncCallback(\"queryAppInstallResponse\", {\"package_name\":\"com.not.installed\","
                + "\"installed\":false}, 4)", lastJs(page.webView));
    }

    @Test
    public void shareAppSendsToTheMatchingAppAndReports1005() {
        // Registers a fake activity that resolves text/plain ACTION_SEND for the target package,
        // so the share has a receiver.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsApp);
        callApp(page.webView, "shareApp", "{\"package_name\":\"com.whatsapp\",\"share_url\":\"https://s.test/i\"}", 1);
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("https://s.test/i", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The host hears the short code wa rather than the package name.
        assertEquals(List.of("1005 wa"), results);

        // With the session's activity reference emptied, the same call adds no report.
        page.webView.jsContext.activityRef = new WeakReference<>(null);
        callApp(page.webView, "shareApp", "{\"package_name\":\"com.whatsapp\",\"share_url\":\"https://s.test/i\"}", 2);
        assertEquals(List.of("1005 wa"), results);
    }

    @Test
    public void backBtnVisibilityShowsOrHidesTheBackButtonOnEitherSide() {
        View back = page.findViewById(ViewIds.ivBack);
        // gravity 0 with visible false hides the button; gravity 1 shows it with a 32 end margin
        // and scaleX -1, which mirrors it horizontally.
        callApp(page.webView, "backBtnVisibility", "{\"visible\":false,\"gravity\":0}", 1);
        assertEquals(View.GONE, back.getVisibility());
        callApp(page.webView, "backBtnVisibility", "{\"visible\":true,\"gravity\":1}", 2);
        assertEquals(View.VISIBLE, back.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back.getLayoutParams();
        assertEquals(32, params.getMarginEnd());
        assertEquals(-1f, back.getScaleX(), 0f);
    }

    @Test
    public void requestPermissionAsksTheSystemAndAnswersItsOutcome() {
        String[] camera = {Manifest.permission.CAMERA};
        callApp(page.webView, "requestPermission", "{\"permissionName\":[\"" + camera[0] + "\"]}", 9);
        // Feeding the system's result back under request code 1002 is what produces the page's
        // answer.
        assertEquals(1002, shadowOf(page).getLastRequestedPermission().requestCode);
        // PERMISSION_DENIED with no rationale answers result 2, still under the caller's id 9.
        page.onRequestPermissionsResult(1002, camera, new int[]{-1});
        assertEquals("onAppFuncCallback(\"requestPermissionResponse\", {\"result\":2}, 9)", lastJs(page.webView));
    }

    @Test
    public void requestPermissionOutcomesFollowGrantsAndRationale() {
        String[] camera = {Manifest.permission.CAMERA};
        // When the permission is already granted, the answer 0 comes at once. Later results under
        // 1002 answer again with the same id 4: a denial with rationale gives 1, and a grant gives
        // 0.
        shadowOf(app).grantPermissions(camera);
        callApp(page.webView, "requestPermission", "{\"permissionName\":[\"" + camera[0] + "\"]}", 4);
        assertEquals("onAppFuncCallback(\"requestPermissionResponse\", {\"result\":0}, 4)", lastJs(page.webView));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        page.onRequestPermissionsResult(1002, camera, new int[]{-1});
        assertEquals("onAppFuncCallback(\"requestPermissionResponse\", {\"result\":1}, 4)", lastJs(page.webView));
        page.onRequestPermissionsResult(1002, camera, new int[]{0});
        assertEquals("onAppFuncCallback(\"requestPermissionResponse\", {\"result\":0}, 4)", lastJs(page.webView));
    }

    @Test
    public void publicEventHandsTheDataToTheHostAs1003() {
        // The raw data string goes to the host as 1003, and the page gets no JavaScript back.
        callApp(page.webView, "publicEvent", "{\"step\":2}", 1);
        assertEquals(List.of("1003 {\"step\":2}"), results);
        assertNull(lastJs(page.webView));
    }

    @Test
    public void wakeAppOpensABrowsableAppWithoutUriGrants() {
        ComponentName target = new ComponentName("com.other", "com.other.Main");
        // The target accepts VIEW intents with DEFAULT and BROWSABLE categories for scheme other,
        // which the deeplink below resolves to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("other");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        callApp(page.webView, "wakeApp", "{\"deeplink\":\"intent://open#Intent;scheme=other;launchFlags=0x41;end\"}", 6);
        Intent woken = shadowOf(page).getNextStartedActivity();
        assertEquals("other://open", woken.getDataString());
        assertTrue(woken.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(0, woken.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals("onAppFuncCallback(\"wakeAppResponse\", true, 6)", lastJs(page.webView));
    }

    @Test
    public void wakeAppWithNoAppShowsAToastAndAnswersFalse() {
        // Nothing resolves the missing scheme, so a toast explains it, nothing starts and the page
        // hears false.
        callApp(page.webView, "wakeApp", "{\"deeplink\":\"missing://open\"}", 2);
        assertEquals("Failed to pull up, please check if the app is installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("onAppFuncCallback(\"wakeAppResponse\", false, 2)", lastJs(page.webView));
    }

    @Test
    public void unknownNamesAndMalformedJsonAreDroppedUnanswered() {
        // An unknown name, truncated JSON and plain text each produce no page answer and no host
        // report.
        callApp(page.webView, "noSuchEvent", "{}", 1);
        callApp(page.webView, "copyClipboard", "{\"copyStr\":", 2);
        callApp(page.webView, "wakeApp", "not json", 3);
        assertNull(lastJs(page.webView));
        assertTrue(results.isEmpty());
    }
}
