/*
 * Opens another app from a deeplink sent by the web page and reports true or false back as
 * "wakeAppResponse". The deeplink is parsed into an intent, checked with the package manager and
 * started from the session's activity. If nothing resolves, a short toast is shown and cancelled
 * once the web view leaves the window.
 */
package com.calvenia.jsbridge.events

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import com.google.gson.annotations.SerializedName
import app.jsbridge.BridgeSession
import app.jsbridge.JsDataEventBase
import app.jsbridge.JsLogger
import app.jsbridge.JsonUtil
import jsbridge.ToastUtil

class WakeAppEvent(jsContext: BridgeSession) :
    JsDataEventBase<Boolean>(jsContext) {
    @Keep
    data class Data(
        @SerializedName("deeplink") val deeplink: String
    )

    override fun handleData(name: String, data: String, eventId: Int) {
        JsLogger.instance.logDebug(
            "JsBridge",
            "WakeAppEvent execute, name: $name, data: $data, eventId: $eventId"
        )
        /**
         * A failed parse returns before any callback, so the page gets no response for that event.
         */
        val valueData: Data = JsonUtil.instance.fromJson(data, Data::class.java) ?: run {
            JsLogger.instance.logError("JsBridge", "WakeAppEvent json to bean parse error", null)
            return
        }
        val deeplink = valueData.deeplink
        var success = false
        jsContext.activityRef?.get()?.let { activity ->
            try {
                val schemeIntent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME)
                if (schemeIntent != null) {
                    schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector leaves only intent filters to pick the
                    // target, and BROWSABLE limits matches to activities that accept links.
                    schemeIntent.component = null
                    schemeIntent.selector = null
                    // Masks out the four URI grant flags, so the launched app receives no read,
                    // write, persistable or prefix URI permission from this intent.
                    schemeIntent.flags = schemeIntent.flags and (
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        ).inv()
                    val enableIntent = activity.packageManager.resolveActivity(
                        schemeIntent, PackageManager.MATCH_DEFAULT_ONLY
                    )
                    if (enableIntent == null) {
                        ToastUtil.makeToast(
                            this,
                            activity,
                            "Failed to pull up, please check if the app is installed",
                            Toast.LENGTH_SHORT
                        )?.apply toast@{
                            jsContext.webViewRef?.get()?.apply {
                                // An already detached web view gets the toast cancelled at once;
                                // otherwise ToastDetachListener cancels it on detach.
                                if (!ViewCompat.isAttachedToWindow(this)) {
                                    this@toast.cancel()
                                } else {
                                    addOnAttachStateChangeListener(
                                        ToastDetachListener(this, this@toast)
                                    )
                                }
                            }
                        }
                    } else {
                        activity.startActivity(schemeIntent)
                        success = true
                    }
                }
            } catch (e: Throwable) {
                // Parsing or launching the deeplink failed; the response stays as it is
            }
        }
        /**
         * Runs after exceptions too, since the catch swallows them, so a throw from parseUri or
         * startActivity yields false.
         */
        callbackResult("wakeAppResponse", success, eventId)
    }
}
