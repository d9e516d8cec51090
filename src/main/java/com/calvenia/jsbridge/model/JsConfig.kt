/*
 * Holds the settings for a bridged web page and builds its request headers. buildHeaders fills
 * missing "ver" and "verc" entries from package info, caching them in JsBridgeState so later calls
 * skip the lookup. It then packs the whole map as JSON into one X-CLIENT-PARAMS header.
 */
package com.calvenia.jsbridge.model

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.os.Build
import androidx.annotation.Keep
import app.jsbridge.JsBridgeState
import app.jsbridge.JsonUtil
import java.io.Serializable

@Keep
data class JsConfig(
    var url:String = "",
    var isDebug:Boolean = false,
    var bridgeName:String? = null,
    var headerParamMap:Map<String, String>? = null,
    var isFullScreen:Boolean = false,
    var requestedOrientation:Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR,
    var isTranslucent:Boolean = false,
):Serializable{
    companion object{
        private const val serialVersionUID = 1L

        // Fills in the app version name and code when missing and wraps all params as JSON in one header
        fun buildHeaders(headerParamMap:Map<String,String>?, context: Context?):Map<String,String>{
            // Copied into a new map so the caller's map is never modified; a null input gives an
            // empty start.
            val paramMap = HashMap<String,String?>(headerParamMap ?: HashMap())
            // Only a missing or null "ver" is filled; a caller-supplied value wins.
            if(paramMap["ver"] == null) {
                // The lookup runs only while no name is cached; a null context or a failed lookup
                // leaves it uncached.
                if (JsBridgeState.versionName == null) {
                    try {
                        val versionInfo: PackageInfo? =
                            context?.packageManager?.getPackageInfo(
                                context.packageName,
                                0
                            )
                        if (versionInfo != null) {
                            JsBridgeState.versionName = versionInfo.versionName
                            // longVersionCode exists from API 28; older versions read the int
                            // versionCode and widen it to Long.
                            JsBridgeState.versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                versionInfo.longVersionCode
                            } else {
                                versionInfo.versionCode.toLong()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                paramMap["ver"] = JsBridgeState.versionName
            }
            if(paramMap["verc"] == null) {
                // A stored code of zero or below counts as unset, so it triggers a fresh lookup
                // even when the name is cached.
                if (JsBridgeState.versionCode <= 0) {
                    try {
                        val versionInfo: PackageInfo? =
                            context?.packageManager?.getPackageInfo(context.packageName,0)
                        if (versionInfo != null) {
                            JsBridgeState.versionName = versionInfo.versionName
                            JsBridgeState.versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                versionInfo.longVersionCode
                            } else {
                                versionInfo.versionCode.toLong()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                paramMap["verc"] = JsBridgeState.versionCode.toString()
            }
            // The result holds exactly one entry; the individual params are never sent as separate
            // headers.
            return hashMapOf("X-CLIENT-PARAMS" to JsonUtil.instance.toJson(paramMap))
        }
    }

    /**
     * With a null context, values not already cached in JsBridgeState cannot be looked up.
     */
    fun getJsHeaderMap(context: Context? = null):Map<String,String>{
        return buildHeaders(headerParamMap, context)
    }
}
