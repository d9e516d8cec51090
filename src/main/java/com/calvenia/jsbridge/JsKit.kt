/*
 * Holds the process-wide bridge state and opens web pages either in their own activity or as a
 * transparent overlay on the caller's activity. The stored context and JsConfig are weak
 * references. The remote config, held strongly, gates the preload calls: preloadResources and
 * preloadShareIndex each park a coroutine on readyCondition until setRemoteConfig opens it, then
 * do their work on the main thread. Builder fills a JsConfig and a BridgeSession. startShareView
 * checks the cached scene config, the index file on disk and the popupShowing flag before it shows
 * a popup. onFloatingWebViewClosed clears that flag so the next popup can open.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.ConditionVariable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.accessibility.AccessibilityEventCompat
import app.jsbridge.BridgeSession
import app.jsbridge.ClosePageEvent
import app.jsbridge.ContextRegistry
import app.jsbridge.JsLogger
import app.jsbridge.JsWebViewPool
import app.jsbridge.MainThreadRunner
import app.jsbridge.PublicEventHandler
import app.jsbridge.ResourceLoader
import app.jsbridge.ShareConfigFetcher
import app.jsbridge.ShareUrls
import app.jsbridge.WebContainerView
import app.jsbridge.WebViewListener
import app.jsbridge.WebViewListeners
import com.calvenia.jsbridge.config.JsBridgeConfig
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.JsConfig
import com.calvenia.jsbridge.model.ResInfo
import com.calvenia.jsbridge.sharepopup.ShareScene
import com.calvenia.jsbridge.view.JSWebViewActivity
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JsKit {

    /**
     * Weak, so this singleton does not keep an Activity or other context alive after it is
     * destroyed.
     */
    private var contextRef : WeakReference<Context> ?= null
    private var bridgeConfig : JsBridgeConfig ?= null
    private var remoteConfig : JsRemoteConfig ?= null
    private var resInfo: ResInfo ?= null
    private var jsConfigRef: WeakReference<JsConfig> ?= null
    /**
     * Closed until setRemoteConfig opens it, and never closed again here, so preload calls made
     * after that point pass block() at once.
     */
    private val readyCondition = ConditionVariable()
    /**
     * Claimed by startShareView with compareAndSet(false, true) and cleared only by
     * onFloatingWebViewClosed, which keeps to one share popup at a time.
     */
    private var popupShowing = AtomicBoolean(false)
    /**
     * False while no ResInfo has been set, so startShareView treats resources as not ready until
     * then.
     */
    val canUseCache : Boolean
        get() = resInfo?.useCache() ?: false

    @JvmStatic
    fun getPopupShowing(): AtomicBoolean {
        return popupShowing
    }

    @JvmStatic
    fun getReadyCondition() : ConditionVariable {
        return readyCondition
    }

    @JvmStatic
    fun preloadResources() {
        // The coroutine runs on the default dispatcher and block() holds one of its worker threads
        // until the remote config arrives. Only then does the check move to the main thread, and
        // it is skipped when the config has no resFetchUrl.
        GlobalScope.launch {
            readyCondition.block()
            MainThreadRunner.INSTANCE.runOnMain {
                remoteConfig?.resFetchUrl?.let {
                    ResourceLoader().checkResources(it)
                }
                false
            }
        }
    }

    @JvmStatic
    fun initJsBridge(context: Context, resFetchUrl: String, isDebug: Boolean) {
        // Unlike preloadResources, this does not wait for the remote config. It checks resources
        // at the given URL straight away on the main thread.
        setContextRef(WeakReference(context))
        MainThreadRunner.INSTANCE.runOnMain {
            fetchResource(resFetchUrl)
        }
    }

    @JvmStatic
    fun preloadShareIndex(headerParams: Map<String, String>?) {
        GlobalScope.launch {
            // Same gate as preloadResources: shareHost and sharePath in loadShareScenes are read
            // only after setRemoteConfig.
            readyCondition.block()
            MainThreadRunner.INSTANCE.runOnMain { loadShareScenes(headerParams) }
        }
    }

    // Once the scene config is loaded, preloads the share page of every scene that has popups.
    private fun loadShareScenes(headerParams: Map<String, String>?): Boolean {
        ShareConfigFetcher.instance.fetchSceneConfig(headerParams) {
            // Reads the fetcher's cached config instead of a callback argument, so the fetch must
            // have stored it before calling back. A missing config or missing data list ends the
            // callback quietly.
            val config = ShareConfigFetcher.cachedSceneConfig ?: return@fetchSceneConfig
            val configData = config.data ?: return@fetchSceneConfig
            configData.forEach { info ->
                if (info.popupIds.isNotEmpty()) {
                    val sceneId = info.sceneId
                    // Without a shareHost no scene can be built, so every scene is skipped.
                    val host = remoteConfig?.shareHost ?: return@forEach
                    val path = remoteConfig?.sharePath
                    // A null or empty path drops the middle segment. For example, host "h", path
                    // "p" and scene "s1" give "h/p/s1", and host "h" with no path gives "h/s1".
                    val fetchUrl = if (TextUtils.isEmpty(path)) {
                        "${host}/${sceneId}"
                    } else {
                        "${host}/${path}/${sceneId}"
                    }
                    val headers = JsConfig.buildHeaders(headerParams, bridgeConfig?.application)
                    if (TextUtils.isEmpty(fetchUrl)) {
                        return@forEach
                    }
                    // Each scene's page gets its own IO coroutine, so downloads run side by side
                    // and loadShareScenes returns before any of them finish.
                    GlobalScope.launch(Dispatchers.IO) {
                        ShareConfigFetcher.fetchRemoteRes(fetchUrl, headers)
                    }
                }
            }
        }
        return false
    }

    private fun fetchResource(resFetchUrl : String): Boolean {
        ResourceLoader().checkResources(resFetchUrl)
        return false
    }

    fun getContextRef(): WeakReference<Context>? {
        return contextRef
    }

    fun setResInfo(r: ResInfo?) {
        resInfo = r
    }

    fun setContextRef(weakRef: WeakReference<Context>?) {
        contextRef = weakRef
    }

    fun getBridgeConfig(): JsBridgeConfig? {
        return bridgeConfig
    }

    fun setBridgeConfig(config: JsBridgeConfig?) {
        bridgeConfig = config
    }

    fun setJsConfigRef(ref: WeakReference<JsConfig>?) {
        jsConfigRef = ref
    }

    fun getJsConfigRef() : WeakReference<JsConfig>? {
        return jsConfigRef
    }

    fun getRemoteConfig() : JsRemoteConfig? {
        return remoteConfig
    }

    /** Opens readyCondition, which preloadResources and preloadShareIndex wait on. */
    fun setRemoteConfig(config: JsRemoteConfig?) {
        remoteConfig = config
        // Opened even when config is null; waiting preloads then wake, find no URLs and do
        // nothing.
        readyCondition.open()
    }

    fun onFloatingWebViewClosed() {
        JsLogger.instance.logInfo("JsBridge", "onFloatingWebViewClose")
        // Logged first, then cleared, so a later startShareView can claim the flag again.
        popupShowing.set(false)
    }

    @Keep
    open class Builder(private val activity: Activity, url: String) {

        private val jsConfig by lazy { JsConfig() }

        private val jsContext by lazy { BridgeSession(jsConfig) }

        init {
            // Touches jsConfig first, so the lazy JsConfig exists before any setter runs.
            jsConfig.url = url
        }

        private fun startWebViewActivity(){
            // The intent carries only the sessionId, so the session must be in ContextRegistry
            // before the activity starts and looks it up by the "intent_context_key" extra.
            ContextRegistry.INSTANCE.contexts[jsContext.sessionId] = jsContext
            val intent = Intent().apply {
                setClass(activity, JSWebViewActivity::class.java)
                putExtra("intent_context_key", jsContext.sessionId)
            }
            activity.startActivity(intent)
        }

        fun sendDataToWeb(data : String, callbackId : Int = -1) {
            // Throws unless setJsBridgeName was called. After that, the data goes out only once
            // the session has a bridge with a "publicEvent" handler; a missing bridge is logged,
            // and a missing handler drops the data with no log.
            jsConfig.bridgeName ?: throw RuntimeException("bridgeName not be null !")
            val bridge = jsContext.bridge
            val publicEventHandler = bridge?.eventListeners?.get("publicEvent") as PublicEventHandler?
            if (bridge != null) {
                 publicEventHandler?.callbackResult("publicResponseEvent", data, callbackId)
            } else {
                Log.e("JsBridge", "jsbridge has not init, please wait some time to invoke!")
            }
        }

        fun setCallBackListener(callback:(Int, String) -> Unit) : Builder {
            jsContext.onResult = callback
            return this
        }

        /**
         * Returns 0 when the popup opens successfully, 1 when the share config or the resources
         * are not ready, or 2 when the scene is closed or another popup is already showing.
         */
        fun startShareView(shareScene: ShareScene): Int {
            JsLogger.instance.logInfo("JsBridge", "startShareView: invoke")
            // With no cached config, a fetch is started with no callback and 1 is returned, so the
            // caller can try again once it lands.
            val config = ShareConfigFetcher.cachedSceneConfig ?: run {
                JsLogger.instance.logInfo("JsBridge", "startShareView: shareConfig is not ready")
                ShareConfigFetcher.instance.fetchSceneConfig(jsConfig.headerParamMap, null)
                return 1
            }
            // A scene counts as open only when its id matches and it lists at least one popup. A
            // null data list counts as closed, and closed also starts a fresh config fetch.
            val match = config.data?.any { info ->
                info.sceneId == shareScene.id && info.popupIds.isNotEmpty()
            } ?: false
            if (!match) {
                JsLogger.instance.logInfo("JsBridge", "startShareView: ${shareScene.id} is close")
                ShareConfigFetcher.instance.fetchSceneConfig(jsConfig.headerParamMap, null)
                return 2
            }
            val indexPath = ShareUrls.instance.buildShareUrl(shareScene.id, null, null) ?: run {
                JsLogger.instance.logInfo("JsBridge", "startShareView: resources is not ready")
                return 1
            }
            val indexFile = ShareUrls.instance.getIndexFilePath(indexPath)
            // Both conditions must hold: the index file for the built path exists on disk, and the
            // current ResInfo allows cache use.
            val status = (indexFile != null && File(indexFile).exists()) && JsKit.canUseCache
            // Both preloads start before the status check, so a call that returns 1 still starts
            // the downloads that a later call needs.
            preloadShareIndex(jsConfig.headerParamMap)
            preloadResources()
            if (!status) {
                JsLogger.instance.logInfo("JsBridge", "startShareView: resources is not ready")
                return 1
            }
            // compareAndSet makes only one of two racing calls win. The translucent flag then
            // sends startWebView down the overlay path instead of opening an activity.
            if (getPopupShowing().compareAndSet(false, true)) {
                JsLogger.instance.logInfo("JsBridge", "startShareView: success")
                jsConfig.url = indexPath
                setIsTranslucent(true)
                startWebView()
                return 0
            }
            JsLogger.instance.logInfo("JsBridge", "startShareView: only one popup permitted")
            return 2
        }

        /**
         * Skips the scene, file and popupShowing checks and always returns 0;
         * onFloatingWebViewClosed can still clear a flag it never set.
         */
        fun debugShareView(url: String): Int {
            jsConfig.url = url
            setIsTranslucent(true)
            startWebView()
            return 0
        }

        // Sends the closePage event to the page.
        fun finishWebView(){
            // Passes this Builder's session to ClosePageEvent, so only the page bound to that
            // session is asked to close.
            ClosePageEvent(jsContext).handle("closePage", "", 1001)
        }

        fun setHeaderParamMap(headerParamMap: Map<String, String>) : Builder {
            jsConfig.headerParamMap = headerParamMap
            return this
        }

        /** Accepts true to use fullscreen mode and false to use the device's default mode. */
        fun setIsFullScreen(isFullScreen: Boolean) : Builder {
            jsConfig.isFullScreen = isFullScreen
            return this
        }

        fun setIsTranslucent(isTranslucent: Boolean) : Builder {
            jsConfig.isTranslucent = isTranslucent
            return this
        }

        /** Resets the bridge name in the JavaScript global object. */
        fun setJsBridgeName(jsBridgeName: String): Builder {
            jsConfig.bridgeName = jsBridgeName
            return this
        }

        fun setJsDebug(debug: Boolean): Builder {
            jsConfig.isDebug = debug
            return this
        }

        fun setRequestedOrientation(requestedOrientation: Int): Builder {
            jsConfig.requestedOrientation = requestedOrientation
            return this
        }

        fun startWebView() {
            // JsKit keeps only a weak reference to the newest config, so a dropped Builder's
            // config can still be collected.
            setJsConfigRef(WeakReference(jsConfig))
            // The translucent path builds the overlay on the main thread; otherwise the page opens
            // in JSWebViewActivity.
            if (jsConfig.isTranslucent) {
                MainThreadRunner.INSTANCE.runOnMain {
                    val container = WebContainerView(activity, null)
                    container.jsContext = jsContext
                    // The session gets weak back-references to its container and activity, so it
                    // does not keep them alive.
                    container.jsContext?.hostRef = WeakReference(container)
                    container.jsContext?.activityRef = WeakReference(activity)
                    // The same weak reference is kept on the container and added to the shared
                    // listener list.
                    container.listenerRef = WeakReference<WebViewListener>(container).also { WebViewListeners.instance.listeners.add(it) }
                    // Prefers the content view and falls back to the window's decor view. If
                    // neither is a ViewGroup, the container becomes a separate window further
                    // down.
                    var decorView: ViewGroup? = activity.findViewById<View>(android.R.id.content) as? ViewGroup
                    if (decorView == null) {
                        decorView = activity.window.decorView as? ViewGroup
                    }
                    container.setBackgroundColor(Color.TRANSPARENT)
                    container.background.alpha = 0
                    // A pooled WebView whose reference has been cleared falls back to a new one.
                    // On reuse, the pool is refilled and a MutableContextWrapper is pointed at
                    // this activity, so the view works within the current screen.
                    val wv = if (JsWebViewPool.INSTANCE.pool.isNotEmpty()) {
                        val ref = JsWebViewPool.INSTANCE.pool.pop()
                        ref.get()?.let { inner ->
                            JsWebViewPool.INSTANCE.preloadOnMainThread()
                            val ctx = inner.context
                            if (ctx is MutableContextWrapper) {
                                ctx.setBaseContext(activity)
                            }
                            inner
                        } ?: JsWebViewPool.INSTANCE.createWebView(activity)
                    } else {
                        JsWebViewPool.INSTANCE.createWebView(activity)
                    }
                    // Software layer plus a transparent background and zero alpha let the activity
                    // show through wherever the page draws nothing.
                    wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    wv.setBackgroundColor(Color.TRANSPARENT)
                    wv.background?.alpha = 0
                    wv.overScrollMode = View.OVER_SCROLL_NEVER
                    container.addView(wv, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    wv.setJsContext(container.jsContext!!)
                    // Layout params match the parent's class. WindowManager params are built only
                    // when there is no parent view and the container must be added as its own
                    // sub-panel window.
                    val lp: ViewGroup.LayoutParams = if (decorView == null) {
                        WindowManager.LayoutParams().apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            format = PixelFormat.TRANSLUCENT
                            gravity = Gravity.CENTER
                            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                        }
                    } else when (decorView) {
                        is FrameLayout -> FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        is RelativeLayout -> RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        is LinearLayout -> LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        else -> ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    var added = false
                    decorView?.let {
                        // Removing first means addView does not throw if this container already
                        // has a parent. The loop then lifts its elevation to the highest
                        // sibling's; for example, siblings at 0 and 8 give 8, and being added last
                        // puts it above the tie.
                        it.removeView(container)
                        for (i in 0 until it.childCount) {
                            val child = it.getChildAt(i)
                            if (child.elevation > container.elevation) {
                                container.elevation = child.elevation
                            }
                        }
                        it.addView(container, lp)
                        added = true
                    }
                    if (!added) {
                        container.isOverlay = true
                        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        // removeView throws when the container is not attached to the window
                        // manager, so that case is swallowed before adding.
                        runCatching {
                            windowManager.removeView(container)
                        }
                        windowManager.addView(container, lp)
                        // Adjusts the system bars of the window the container was added to.
                        val controller = ViewCompat.getWindowInsetsController(container)
                        if (controller != null) {
                            controller.hide(WindowInsetsCompat.Type.systemBars())
                            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                            controller.hide(WindowInsetsCompat.Type.navigationBars())
                            controller.hide(WindowInsetsCompat.Type.statusBars())
                        }
                    }
                    container.bringToFront()
                    // A focus event sourced from the container moves accessibility services onto
                    // the overlay. An IllegalStateException from sending it is ignored, and input
                    // focus is still requested.
                    val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    AccessibilityEventCompat.asRecord(event).setSource(container)
                    try {
                        container.sendAccessibilityEventUnchecked(event)
                    } catch (ignored: IllegalStateException) {
                    }
                    container.requestFocus()
                }
            } else {
                startWebViewActivity()
            }
        }
    }
}
