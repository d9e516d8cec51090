/*
 * Applies a page request to show or hide the activity's back button and to pin it to the start or
 * end edge. The JSON payload becomes Data, the live activity comes from the session, the
 * ImageView's visibility is set, and then its RelativeLayout parameters are rebuilt for the chosen
 * side. Nothing is sent back to the page.
 */
package com.calvenia.jsbridge.events

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.calvenia.jsbridge.ViewIds
import app.jsbridge.BaseJsInterface
import app.jsbridge.BridgeSession
import app.jsbridge.JsLogger
import app.jsbridge.JsonUtil

class BackBtnVisibleEvent(jsContext: BridgeSession) : BaseJsInterface(jsContext) {

    /**
     * Returns quietly on unparsable JSON, a cleared activity reference or a finishing activity, so
     * the view stays untouched in those cases.
     */
    override fun handle(handlerName: String, data: String, callbackId: Int) {
        val bean: Data = JsonUtil.instance.fromJson(data, Data::class.java)
                ?: run {
                    Log.e("JsBridge", "btn visible json to bean parse error")
                    return
                }

        JsLogger.instance.logDebug("JsBridge", "setBackBtnVisible execute")
        val activity: Activity = jsContext.activityRef?.get() ?: return
        if (activity.isFinishing) {
            JsLogger.instance.logWarn("JsBridge", "activity finishing")
            return
        }
        if (bean.visible) {
            activity.findViewById<ImageView>(ViewIds.ivBack)?.visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(ViewIds.ivBack)?.visibility = View.GONE
        }
        val params: RelativeLayout.LayoutParams
        // Only gravity 1 selects the end side. A value of 0, 2 or anything else falls through to
        // the start side.
        if (bean.gravity == 1) {
            //右侧显示
            params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            // A horizontal mirror turns the arrow to point the other way. The start branch resets
            // scaleX to 1, so switching back undoes the flip.
            activity.findViewById<ImageView>(ViewIds.ivBack)!!.scaleX = -1.0f
            // Margins set on LayoutParams are raw pixels, not dp.
            params.topMargin = 16
            params.marginEnd = 32
        } else {
            //左侧显示
            params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
            params.topMargin = 16
            params.marginStart = 16
            activity.findViewById<ImageView>(ViewIds.ivBack)!!.scaleX = 1.0f
        }
        activity.findViewById<ImageView>(ViewIds.ivBack)!!.layoutParams = params

    }


    @Keep
    data class Data(
            val visible: Boolean,//是否显示返回按钮
            val gravity: Int//1 右侧，其他 左侧
    )


}
