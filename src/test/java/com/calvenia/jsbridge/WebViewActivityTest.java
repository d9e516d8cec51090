/*
 * Covers JSWebViewActivity and the parts around it. It checks how the builder's options reach the
 * loaded page, the header, the bridge, the window flags and the orientation. It also checks the
 * reports sent when the page finishes and when it is destroyed, the back button, and the session
 * kept in ContextRegistry under the intent's intent_context_key. The rest covers the three
 * outcomes of the file chooser, WebResourceHandler serving cached index pages and package assets
 * from disk, and LoadingDialog. Reports land in results as a code followed by a message.
 */
package com.calvenia.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.calvenia.jsbridge.model.ResInfo;
import com.calvenia.jsbridge.view.JSWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.jsbridge.BridgeTestBase;
import app.jsbridge.ContextRegistry;
import app.jsbridge.JsonUtil;
import app.jsbridge.FileChooserClient;
import app.jsbridge.ResourceLoader;
import app.jsbridge.ShareUrls;
import app.jsbridge.WebResourceHandler;
import app.ui.loading.LoadingDialog;

public class WebViewActivityTest extends BridgeTestBase {

    @Test
    public void startWebViewOpensThePageWithItsHeaderBridgeAndSettings() {
        // The builder asks for the header map {uid: 7}, full screen and landscape, and each of
        // these is checked below.
        JSWebViewActivity page = open(builder("https://h5.test/page").setHeaderParamMap(Map.of("uid", "7"))
                .setIsFullScreen(true).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        assertEquals("https://h5.test/page", shadowOf(page.webView).getLastLoadedUrl());
        String header = shadowOf(page.webView).getLastAdditionalHttpHeaders().get("X-CLIENT-PARAMS");
        // The JSON in X-CLIENT-PARAMS must carry the caller's uid together with a verc key added
        // beside it; the message shows the header if it does not.
        assertTrue(header, header.contains("\"uid\":\"7\"") && header.contains("\"verc\":"));
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("jsb"));
        // The progress mask stays visible until the page reports that it has finished.
        assertEquals(View.VISIBLE, page.progressMask.getVisibility());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The test gives the window focus before reading the system bars behavior, because it
        // expects the behavior to be set then.
        page.onWindowFocusChanged(true);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                page.getWindow().getInsetsController().getSystemBarsBehavior());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void aFinishedPageHidesTheMaskAndReports1004() {
        JSWebViewActivity page = open(builder("https://h5.test/page"));
        // Robolectric never finishes loading on its own, so onPageFinished is called by hand;
        // idling the main looper runs whatever it queued before the checks.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "https://h5.test/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.progressMask.getVisibility());
        assertEquals(List.of("1004 page loaded finish"), results);
    }

    @Test
    public void theBackButtonGoesBackOrFinishes() {
        JSWebViewActivity page = open(builder("https://h5.test/page"));
        shadowOf(page.webView).setCanGoBack(true);
        // With history, the back view calls goBack once and keeps the page; without history, the
        // same click finishes the Activity.
        page.findViewById(ViewIds.ivBack).performClick();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        page.findViewById(ViewIds.ivBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void destroyReports1002AndDropsTheSession() {
        ActivityController<JSWebViewActivity> controller = start(builder("https://h5.test/page"));
        // The session key travels in the intent; the registry holds its context until destroy
        // removes it.
        String key = controller.getIntent().getStringExtra("intent_context_key");
        assertTrue(ContextRegistry.INSTANCE.getContexts().containsKey(key));
        controller.destroy();
        assertFalse(ContextRegistry.INSTANCE.getContexts().containsKey(key));
        assertEquals(List.of("1002 jsbridge activity onDestroy()"), results);
    }

    @Test
    public void withoutASessionTheActivityFinishes() {
        // An empty intent carries no session key, and create alone already finishes the Activity.
        assertTrue(Robolectric.buildActivity(JSWebViewActivity.class, new Intent()).create().get().isFinishing());
    }

    @Test
    public void theFileChooserHandsThePickedFileToThePage() {
        JSWebViewActivity page = open(builder("https://h5.test/page"));
        List<Uri[]> picked = new ArrayList<>();
        // The callback appends each delivered Uri array, or null, to picked, so the three rounds
        // below land at indexes 0, 1 and 2.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, picked::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // A picked content Uri in the result's data comes back as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get(0));

        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, picked::add, null);
        // A cancelled chooser still answers the page, with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(1));

        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, picked::add, null);
        // pendingImageUri is read before the result arrives; an OK result with no data is expected
        // to hand that Uri back.
        Uri photo = ((FileChooserClient) shadowOf(page.webView).getWebChromeClient()).pendingImageUri;
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, picked.get(2));
    }

    private static WebResourceRequest request(String url) {
        // A bare main-frame GET for the given URL, with no headers and no gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static String read(WebResourceResponse response) throws IOException {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void cachedIndexPagesAndPackageAssetsLoadFromDisk() throws Exception {
        File index = new File(ShareUrls.instance.getIndexFilePath("https://h5.test/cached"));
        index.getParentFile().mkdirs();
        Files.writeString(index.toPath(), "<p>cached</p>");
        // A package with the single entry js/app.js is written as the cached resfile.zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(ResourceLoader.CACHE.getCacheDir(), "resfile.zip")))) {
            zip.putNextEntry(new ZipEntry("js/app.js"));
            zip.write("var a;".getBytes(StandardCharsets.UTF_8));
        }
        // A ResInfo whose data entry has cache 1 turns package lookups on; clearing it later turns
        // them off again.
        JsKit.INSTANCE.setResInfo(JsonUtil.instance.fromJson("{\"status\":1,\"data\":[{\"cache\":1}]}", ResInfo.class));
        WebResourceHandler handler = new WebResourceHandler();

        WebResourceResponse page = handler.shouldInterceptRequest(null, request("https://h5.test/cached"));
        assertEquals("text/html", page.getMimeType());
        assertEquals("<p>cached</p>", read(page));
        assertEquals("var a;", read(handler.shouldInterceptRequest(null, request("https://cdn.test/js/app.js"))));
        assertNull(handler.shouldInterceptRequest(null, request("https://cdn.test/js/other.js")));
        JsKit.INSTANCE.setResInfo(null);
        assertNull(handler.shouldInterceptRequest(null, request("https://cdn.test/js/app.js")));
    }

    @Test
    public void loadingDialogShowsItsMessageSpinsAndCancelsOnTouchOutside() {
        LoadingDialog dialog = new LoadingDialog(host, 0, "Loading");
        dialog.show();
        assertEquals("Loading", dialog.messageView.getText().toString());
        assertNotNull(dialog.iconView.getAnimation());
        // The dialog dims what lies behind it to half.
        assertEquals(0.5f, dialog.getWindow().getAttributes().dimAmount, 0f);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (-100, -100) falls outside the dialog's window, and the dialog is
        // expected to cancel; idling runs anything the cancel queued before the check.
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -100, -100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
