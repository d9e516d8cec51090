/*
 * Drives the resource-package cache against an H5BackendStub that serves a temporary res/a.js:
 * initJsBridge fetches the info, and the tests read the cached resfile.zip back to see which
 * package won. Every test starts with an emptied ResourceLoader.CACHE folder and no ResInfo. The
 * check helper waits for the web_res_load thread, so assertions come after the download decision.
 * The first test covers remote-config cleanup and debug logging instead.
 */
package com.calvenia.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import app.jsbridge.BridgeTestBase;
import app.jsbridge.JsLogger;
import app.jsbridge.ResourceLoader;
import h5backend.H5BackendStub;

public class ResourceCacheTest extends BridgeTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private H5BackendStub backend;
    private File asset;
    private File cacheDir;

    @Before
    public void startBackend() throws IOException {
        asset = new File(folder.newFolder("res"), "a.js");
        // At 1,000,000 ms the first package's lasttime is 1000000, so later tests can serve an
        // older asset at 500,000 or a newer one at 2,000,000.
        writeAsset("one", 1_000_000L);
        backend = H5BackendStub.start(folder.getRoot(), 0);
        JsKit.INSTANCE.setResInfo(null);
        cacheDir = ResourceLoader.CACHE.getCacheDir();
        // Emptying the shared cache folder keeps one test's package and info from counting as the
        // existing cache in the next test.
        for (File file : cacheDir.listFiles()) {
            file.delete();
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void writeAsset(String text, long time) throws IOException {
        Files.writeString(asset.toPath(), text);
        asset.setLastModified(time);
    }

    /** Runs initJsBridge against infoPath and waits for its check to end. */
    private void check(String infoPath) throws InterruptedException {
        JsKit.initJsBridge(app, backend.url() + infoPath, false);
        // Joins every live thread named web_res_load for up to 10 s each; if none is running yet
        // or any longer, the loop simply falls through.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("web_res_load")) {
                thread.join(10_000);
            }
        }
    }

    private String cachedAsset() throws IOException {
        // a.js is read back from the cached zip as UTF-8, so its text tells which served version
        // was kept.
        try (ZipFile zip = new ZipFile(new File(cacheDir, "resfile.zip"))) {
            return new String(zip.getInputStream(zip.getEntry("a.js")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void configureStripsTrailingSlashesAndDebugFollowsEitherConfig() {
        JsRemoteConfig.Builder remote = new JsRemoteConfig.Builder();
        remote.setShareHost("https://share.test/");
        remote.setShareConfigHost("https://config.test/");
        remote.setResFetchUrl("https://res.test/info/");
        JsKit.INSTANCE.setRemoteConfig(remote.build());
        JsRemoteConfig config = JsKit.INSTANCE.getRemoteConfig();
        assertEquals("https://share.test", config.getShareHost());
        assertEquals("https://config.test", config.getShareConfigHost());
        assertEquals("https://res.test/info", config.getResFetchUrl());
        assertEquals("fissionPopup", config.getSharePath());

        assertFalse(JsLogger.instance.isDebug());
        JsKit.INSTANCE.setBridgeConfig(new JsBridgeConfig.Builder(app, true).build());
        assertTrue(JsLogger.instance.isDebug());
        JsKit.INSTANCE.setBridgeConfig(new JsBridgeConfig.Builder(app, false).build());
        // The bridge config has just turned debug off again, so debug coming back on shows that
        // setJsDebug(true) on the page alone switches it on when the page starts.
        JsKit.Builder page = builder("https://h5.test").setJsDebug(true);
        page.startWebView();
        assertTrue(JsLogger.instance.isDebug());
    }

    @Test
    public void initJsBridgeKeepsANewPackageAndItsInfo() throws Exception {
        check("/resinfo");
        assertEquals("one", cachedAsset());
        assertTrue(new File(cacheDir, "resinfo").exists());
        assertTrue(JsKit.INSTANCE.getCanUseCache());
    }

    @Test
    public void onlyANewerPackageReplacesTheCache() throws Exception {
        check("/resinfo");
        writeAsset("older", 500_000L);
        // This check announces lasttime 500000, below the cached 1000000, so "one" must stay; the
        // next one announces 2000000 and must replace it.
        check("/resinfo");
        assertEquals("one", cachedAsset());
        writeAsset("newer", 2_000_000L);
        check("/resinfo");
        assertEquals("newer", cachedAsset());
    }

    @Test
    public void aPackageWhoseMd5DoesNotMatchKeepsTheOldCache() throws Exception {
        check("/resinfo");
        writeAsset("two", 2_000_000L);
        // A hand-written info that names the real package with a newer lasttime, 3000000, but an
        // md5 of "0" that the downloaded bytes cannot match.
        Files.writeString(new File(folder.getRoot(), "badinfo").toPath(), "{\"status\":1,\"msg\":\"ok\",\"lasttime\":3000000,"
                + "\"data\":[{\"cache\":1,\"id\":1,\"md5\":\"0\",\"url\":\"" + backend.url() + "/resfile.zip\"}]}");
        check("/badinfo");
        assertEquals("one", cachedAsset());
        assertTrue(JsKit.INSTANCE.getCanUseCache());
    }

    @Test
    public void anUnreachableServerKeepsTheOldCache() throws Exception {
        check("/resinfo");
        // With the server stopped, /resinfo cannot be reached, and the cached package must survive
        // and stay usable.
        backend.stop();
        check("/resinfo");
        assertEquals("one", cachedAsset());
        assertTrue(JsKit.INSTANCE.getCanUseCache());
    }

    @Test
    public void preloadResourcesWaitsForTheRemoteConfig() throws Exception {
        JsKit.getReadyCondition().close();
        JsKit.preloadResources();
        // The sleep and the idle give a preload that ignored the closed condition time to
        // download, so a missing zip shows that it really waited.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(cacheDir, "resfile.zip").exists());
        JsKit.INSTANCE.setRemoteConfig(remoteConfig(backend.url()));
        idleUntil(() -> JsKit.INSTANCE.getCanUseCache());
        assertEquals("one", cachedAsset());
    }
}
