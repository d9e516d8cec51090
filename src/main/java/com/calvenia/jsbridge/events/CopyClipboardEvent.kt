/*
 * Copies text sent from the page to the system clipboard and answers with whether it worked. The
 * JSON payload becomes Data, and a live activity is needed to reach ClipboardManager. The result
 * goes back through callbackResult under copyClipboardResponse, and the copied text is then
 * reported to the session's onResult hook.
 */
package com.calvenia.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.jsbridge.BridgeSession
import app.jsbridge.JsDataEventBase
import app.jsbridge.JsLogger
import app.jsbridge.JsonUtil

/**
 * 拷贝到剪贴板
 */
class CopyClipboardEvent(jsContext: BridgeSession) : JsDataEventBase<CopyClipboardEvent.CallbackData>(jsContext) {

    override fun handleData(handlerName: String, data: String, callbackId: Int) {
        val bean: Data = JsonUtil.instance.fromJson(data, Data::class.java)
                ?: run {
                    Log.e("JsBridge", "copy json to bean parse error")
                    return
                }
        JsLogger.instance.logDebug("JsBridge", "CopyClipboard execute")
        // Stays false when the activity is gone or the clipboard service is unavailable, and the
        // reply is still sent in those cases. Only a finishing activity skips the reply.
        var res = false
        jsContext.activityRef?.get()?.let {
            if (it.isFinishing) {
                JsLogger.instance.logWarn("JsBridge", "activity finishing")
                return
            }
            val clipboard = ContextCompat.getSystemService(it, ClipboardManager::class.java)
            val clipData: ClipData = ClipData.newPlainText("label", bean.copyStr)
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData)
                res = true
            }

        }
        callbackResult("copyClipboardResponse", CallbackData(res), callbackId)

        // Runs only when an activity exists and is not finishing, and passes code 1006 with the
        // copied text.
        if (jsContext.activityRef?.get()?.isFinishing == false) {
            jsContext.onResult?.invoke(1006, bean.copyStr)
        }

    }

    @Keep
    data class Data(
            val copyStr: String//要拷贝的文本
    )

    @Keep
    data class CallbackData(
            val result: Boolean
    )


}
