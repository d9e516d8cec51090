/*
 * Exercises the share popup path against an H5BackendStub that serves stubs/backend/sample. It
 * covers preloading the scene config and scene pages, and the answers the tests expect from
 * startShareView: 0 when the page is shown, 1 while the config or the resources are missing, and 2
 * for a closed scene or while a popup already shows. It also covers translucent pages that float
 * in a WebContainerView over the host's content until Back or closePage removes them. Each test
 * resets the shared state first: the remote config points at the stub, ResInfo, the popup flag and
 * the cached scene config are cleared, and their files are deleted from disk.
 */
package com.calvenia.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.MutableContextWrapper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.calvenia.jsbridge.sharepopup.ShareScene;
import com.calvenia.jsbridge.view.JSWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.jsbridge.BridgeTestBase;
import app.jsbridge.JsWebViewPool;
import app.jsbridge.ResourceLoader;
import app.jsbridge.ShareConfigFetcher;
import app.jsbridge.ShareUrls;
import app.jsbridge.WebContainerView;
import h5backend.H5BackendStub;
import kotlin.Unit;

public class SharePopupTest extends BridgeTestBase {
    private H5BackendStub backend;

    @Before
    public void startBackend() throws IOException {
        backend = H5BackendStub.start(new File("stubs/backend/sample"), 0);
        JsKit.INSTANCE.setRemoteConfig(remoteConfig(backend.url()));
        JsKit.INSTANCE.setResInfo(null);
        // The popup-showing flag is static and outlives a test, so it is cleared here before any
        // popup is started.
        JsKit.getPopupShowing().set(false);
        ShareConfigFetcher.cachedSceneConfig = null;
        new File(ShareConfigFetcher.instance.getCacheDir(), "scene_config").delete();
        new File(ResourceLoader.CACHE.getCacheDir(), "resfile.zip").delete();
        new File(indexFile("invite")).delete();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String indexFile(String sceneId) {
        // The index path comes from the scene's share URL built with both optional arguments null,
        // so the tests look where the library caches a scene page.
        return ShareUrls.instance.getIndexFilePath(ShareUrls.instance.buildShareUrl(sceneId, null, null));
    }

    /** The floating container that the library put last over the host's content. */
    private WebContainerView floating() {
        ViewGroup content = host.findViewById(android.R.id.content);
        // Call this only after a page was floated; otherwise the last child is not a
        // WebContainerView.
        return (WebContainerView) content.getChildAt(content.getChildCount() - 1);
    }

    private void fillCaches() throws InterruptedException {
        JsKit.initJsBridge(app, backend.url() + "/resinfo", false);
        JsKit.preloadShareIndex(null);
        // Both caches must be filled before a scene may show: the package through initJsBridge and
        // the invite page through preloadShareIndex.
        idleUntil(() -> JsKit.INSTANCE.getCanUseCache() && new File(indexFile("invite")).exists());
    }

    @Test
    public void preloadShareIndexCachesTheConfigAndThePagesOfScenesWithPopups() throws Exception {
        JsKit.preloadShareIndex(Map.of("pub", "p1", "uid", "u1"));
        // The file is created before its text is written, so wait for the text.
        idleUntil(() -> new File(indexFile("invite")).length() > 0);
        // The cached invite page must hold exactly the text of the sample file.
        assertEquals(Files.readString(new File("stubs/backend/sample/fissionPopup/invite").toPath()),
                Files.readString(new File(indexFile("invite")).toPath()));
        assertTrue(Files.readString(new File(ShareConfigFetcher.instance.getCacheDir(), "scene_config").toPath()).contains("checkin"));
        // checkin is present in the cached config, yet it gets no index file.
        assertFalse(new File(indexFile("checkin")).exists());
    }

    @Test
    public void defaultArgumentHelpersKeepTheGivenCallbackHostAndPath() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        // The Kotlin default-argument helper takes a bit mask of defaulted parameters: 1 marks
        // only the first, so the null passed for it is replaced, while the callback is kept.
        ShareConfigFetcher.fetchSceneConfig$default(ShareConfigFetcher.instance, null, () -> {
            loaded.set(true);
            return Unit.INSTANCE;
        }, 1);
        idleUntil(loaded::get);
        // Mask 0 defaults nothing, so the host "h" and the path "p" join the scene id "7" as
        // h/p/7.
        assertEquals("h/p/7", ShareUrls.urlForScene$default(ShareUrls.instance, new ShareScene("7"), "h", "p", 0));
    }

    @Test
    public void startShareViewAnswers1UntilConfigAndResourcesAreReady() throws Exception {
        JsKit.Builder builder = builder("");
        // Nothing is cached yet, so the answer is 1; once the scene config arrives, the resource
        // package is still missing, so it stays 1.
        assertEquals(1, builder.startShareView(new ShareScene("invite")));
        idleUntil(() -> ShareConfigFetcher.cachedSceneConfig != null);
        assertEquals(1, builder.startShareView(new ShareScene("invite")));
    }

    @Test
    public void startShareViewAnswers2ForAClosedScene() throws Exception {
        fillCaches();
        // With the config and the resources ready, the test expects checkin to be refused with 2.
        assertEquals(2, builder("").startShareView(new ShareScene("checkin")));
    }

    @Test
    public void startShareViewFloatsTheCachedPageOneAtATime() throws Exception {
        fillCaches();
        assertEquals(0, builder("").startShareView(new ShareScene("invite")));
        WebContainerView popup = floating();
        JSWebView webView = (JSWebView) popup.getChildAt(0);
        assertEquals(backend.url() + "/fissionPopup/invite", shadowOf(webView).getLastLoadedUrl());
        // While the first invite page floats, a second request is refused with 2; once Back
        // detaches the container, a new one shows again with 0.
        assertEquals(2, builder("").startShareView(new ShareScene("invite")));

        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isAttachedToWindow());
        assertEquals(0, builder("").startShareView(new ShareScene("invite")));
    }

    @Test
    public void translucentStartWebViewFloatsThePageUntilBack() {
        // A translucent start floats the page over the host's content instead of opening the page
        // Activity, and the jsb interface is expected on its WebView.
        builder("https://h5.test/float").setIsTranslucent(true).startWebView();
        WebContainerView popup = floating();
        JSWebView webView = (JSWebView) popup.getChildAt(0);
        assertEquals("https://h5.test/float", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("jsb"));
        // Back is consumed, as the true result shows, and it detaches the container.
        assertTrue(popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.isAttachedToWindow());
    }

    @Test
    public void closePageReports1001AndDismissesTheFloatingPage() {
        builder("https://h5.test/float").setIsTranslucent(true).startWebView();
        WebContainerView popup = floating();
        // The page calls the bridge's closePage; the report 1001 arrives and only the floating
        // page goes, while the host Activity keeps running.
        callApp((JSWebView) popup.getChildAt(0), "closePage", "", 1);
        assertEquals(List.of("1001 closePage"), results);
        assertFalse(popup.isAttachedToWindow());
        assertFalse(host.isFinishing());
    }

    @Test
    public void debugShareViewFloatsAPageWithNoChecks() {
        assertEquals(0, builder("").debugShareView("https://h5.test/debug"));
        assertEquals("https://h5.test/debug", shadowOf((JSWebView) floating().getChildAt(0)).getLastLoadedUrl());
        // debugShareView leaves the popup-showing flag unset.
        assertFalse(JsKit.getPopupShowing().get());
    }

    @Test
    public void aPooledWebViewIsTakenAndRebasedOntoTheActivity() {
        // The pool needs the application in order to build a WebView ahead of any page.
        JsWebViewPool.application = app;
        JsWebViewPool.INSTANCE.preloadOnMainThread();
        // The preloaded view is kept so that it can be compared with the view the page actually
        // uses.
        JSWebView pooled = JsWebViewPool.INSTANCE.getPool().peek().get();
        builder("https://h5.test/pooled").setIsTranslucent(true).startWebView();
        assertSame(pooled, floating().getChildAt(0));
        // The pooled view wraps a MutableContextWrapper whose base must now be the host Activity,
        // and the pool still holds one view afterwards.
        assertSame(host, ((MutableContextWrapper) pooled.getContext()).getBaseContext());
        assertEquals(1, JsWebViewPool.INSTANCE.getPool().size());
    }
}
