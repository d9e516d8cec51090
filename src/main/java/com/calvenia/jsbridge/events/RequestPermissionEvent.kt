/*
 * Handles a page request for Android runtime permissions. handleData records the callback id,
 * parses the list of permission names, and then takes one of two paths. If every permission is
 * already granted, it replies at once with result 0. Otherwise it asks the system for them with
 * request code 1002, and in that case no reply is sent from here.
 */
package com.calvenia.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.jsbridge.BridgeSession
import app.jsbridge.JsDataEventBase
import app.jsbridge.JsLogger
import app.jsbridge.JsonUtil

/**
 * 请求Android权限事件
 */
class RequestPermissionEvent(jsContext: BridgeSession) : JsDataEventBase<RequestPermissionEvent.CallbackData>(jsContext) {

    companion object {
        /**
         * Shared by all instances. It holds the callback id of the most recent request and is read
         * back when replying.
         */
        @JvmField
        var requestCode = -1
    }

    /**
     * Returns false without an activity. An empty list returns true, because granted starts true
     * and no check can clear it. Every permission is checked and logged, even after one has
     * failed.
     */
    fun hasPermissions(permissions: List<String>): Boolean {
        val activity = jsContext.activityRef?.get() ?: return false
        //检查权限是否已经被允许，每个权限都会打印
        var granted = true
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(jsContext.activityRef?.get()!!, permission)
            Log.e("JsBridge", "$permission$result", null)
            granted = granted && ContextCompat.checkSelfPermission(jsContext.activityRef?.get()!!, permission) == PackageManager.PERMISSION_GRANTED
        }
        return granted
    }

    override fun handleData(handlerName: String, data: String, callbackId: Int) {
        // Set before parsing, so it changes even when the JSON is rejected.
        requestCode = callbackId
        val bean: Data = JsonUtil.instance.fromJson(data, Data::class.java)
                ?: run {
                    Log.e("JsBridge", "permissionName json to bean parse error")
                    return
                }
        JsLogger.instance.logDebug("JsBridge", "requestPermission execute")
        jsContext.activityRef?.get()?.let {
            if (it.isFinishing) {
                JsLogger.instance.logWarn("JsBridge", "activity finishing")
                return
            }
            // 检查自身权限。
            if (!hasPermissions(bean.permissionName)) {
                if (jsContext.activityRef?.get() != null) {
                    val permissions = bean.permissionName.toTypedArray()
                    ActivityCompat.requestPermissions(jsContext.activityRef?.get()!!, permissions, 1002)
                }
            } else {
                //已经取得过
                callbackResult("requestPermissionResponse", CallbackData(0), requestCode)
            }
        }

    }

    @Keep
    data class Data(
            val permissionName: List<String>,
    )


    @Keep
    data class CallbackData(
            val result: Int,//0 允许
    )


}
