/*
 * Answers whether an app is installed by looking its package up through the activity's
 * PackageManager. The reply goes out under queryAppInstallResponse with the name and the result.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.jsbridge.BridgeSession
import app.jsbridge.JsDataEventBase
import app.jsbridge.JsLogger

class QueryAppInstallEvent(jsContext: BridgeSession) : JsDataEventBase<QueryAppInstallEvent.CallbackData>(jsContext) {

    /**
     * data is used directly as the package name string, not parsed as JSON. No reply is sent when
     * the activity is gone or finishing.
     */
    override fun handleData(handlerName: String, data: String, callbackId: Int) {
        JsLogger.instance.logDebug("JsBridge", "QueryAppInstallEvent execute")
        jsContext.activityRef?.let {
            val activity = it.get()
            if (activity == null || activity.isFinishing) return
            val pm = activity.packageManager
            var installed = false
            try {
                // Throws NameNotFoundException for an unknown package, which leaves installed
                // false. Flags of 0 ask for no extra metadata.
                pm.getApplicationInfo(data, 0)
                JsLogger.instance.logDebug("JsBridge", "the queried $data app installed")
                installed = true
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("JsBridge", "the queried $data app not installed ")
            }
            callbackResult("queryAppInstallResponse", CallbackData(data, installed), callbackId)
        }
    }

    /**
     * The package name is written to the reply under the JSON key package_name.
     */
    @Keep
    data class CallbackData(
            @SerializedName("package_name")
            val packageName: String,
            val installed: Boolean
    )


}
