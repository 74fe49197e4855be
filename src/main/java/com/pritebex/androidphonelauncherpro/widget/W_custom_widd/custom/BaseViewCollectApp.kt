/*
 * Base layout for views that show a collection of apps. Subclasses fill themselves through setData
 * and color their text through setTheme. Every touch event that reaches onTouchEvent first
 * notifies the registered TouchDownView, and application holds the app the view is currently tied
 * to.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import android.content.Context
import android.view.MotionEvent
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp

abstract class BaseViewCollectApp(context: Context?) : LinearLayout(context) {
    @JvmField
    var touchDownListener: TouchDownView? = null

    @JvmField
    var application: ItemApplication? = null

    abstract fun setData(widget: ItemWidgetCollectApp?)
    abstract fun setTheme(white: Boolean)
    /**
     * Declared final so no subclass can skip the notification. It fires for every event that
     * reaches it, not only a press, and the result comes from LinearLayout.
     */
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchDownListener != null) touchDownListener!!.onTouchDown()
        return super.onTouchEvent(event)
    }

    fun setItemTouchResult(view: TouchDownView?) {
        touchDownListener = view
    }

    interface TouchDownView {
        fun onTouchDown()
    }
}
