/*
 * Shares a URL as plain text and can steer the send intent to one app. handle parses package_name
 * and share_url and asks PackageManager which activities accept the ACTION_SEND intent. It pins
 * the intent to the first one whose package matches, reports a target label to onResult with code
 * 1005, and then starts the activity. Nothing is sent back to the page.
 */
package com.calvenia.jsbridge.events

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.jsbridge.BaseJsInterface
import app.jsbridge.BridgeSession
import app.jsbridge.JsLogger
import app.jsbridge.JsonUtil
import java.util.Locale

/**
 * 分享应用事件
 */
class ShareAppEvent(jsContext: BridgeSession) : BaseJsInterface(jsContext) {
    override fun handle(handlerName: String, data: String, callbackId: Int) {
        val bean: Data = JsonUtil.instance.fromJson(data, Data::class.java)
                ?: run {
                    Log.e("JsBridge", "share json to bean parse error")
                    return
                }
        val shareUrl = bean.shareUrl
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)

        val pm: PackageManager =
                jsContext.activityRef?.get()?.packageManager ?: return
        val launchables: List<ResolveInfo> =
                pm.queryIntentActivities(shareIntent, 0)
        // Matching is a prefix test on the lowercased installed package name, so the requested
        // name must be lower case. With no match the intent stays unpinned, and any app that
        // handles sharing may take it.
        for (resolveInfo in launchables) {
            if (resolveInfo.activityInfo.packageName.lowercase(Locale.US)
                            .startsWith(bean.packageName)
            ) {
                shareIntent.setPackage(resolveInfo.activityInfo.packageName)
                break
            }
        }
        JsLogger.instance.logDebug("JsBridge", "shareUrl = $shareUrl")
        if (jsContext.activityRef?.get()?.isFinishing == false) {
            jsContext.onResult?.invoke(
                    1005,
                    when {
                        bean.packageName.contains("facebook") -> "fb"
                        bean.packageName.contains("whatsapp") -> "wa"
                        else -> bean.packageName
                    }
            )
        }
        jsContext.activityRef?.get()?.startActivity(shareIntent)
    }

    @Keep
    data class Data(
            @SerializedName("package_name")
            val packageName: String,
            @SerializedName("share_url")
            val shareUrl: String
    )


}
