/*
 * Cancels a toast when its view leaves the window, removing itself first so each registration
 * fires only once.
 */
package com.calvenia.jsbridge.events

import android.view.View
import android.widget.Toast

class ToastDetachListener(val view: View, private val toast: Toast) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        toast.cancel()
    }
}
