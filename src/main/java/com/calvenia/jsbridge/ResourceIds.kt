/*
 * Republishes the generated resource ids of app.R as compile-time constants, grouped by kind into
 * views, layout and styles.
 */
package com.calvenia.jsbridge

import app.R

/** The ids of the library's own resources, which aapt builds into app.R. */
object ViewIds {
    const val ivBack = R.id.ivBack
    const val webView = R.id.webView
    const val progressMask = R.id.progressMask
}

object LayoutIds {
    const val activity_js_webview = R.layout.activity_js_webview
}

object StyleIds {
    const val Theme_Common = R.style.Theme_Common
    const val Theme_Common_FullScreen = R.style.Theme_Common_FullScreen
}
