/*
 * Routes touch events for several unrelated views through one listener class. The constructor's
 * integer picks a branch, and that branch casts the stored target to the type it expects, so
 * pairing a code with the wrong target throws ClassCastException on the first touch. Most branches
 * only record state or fire a callback, then return false so the event goes on to the view's own
 * handling. Codes 1 and 2 instead return whatever the library helper decides. Any code outside 0
 * to 7 lands on the ViewMusic branch.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.MotionEvent
import android.view.View

import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewConnect
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.music.ViewMusic
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactSmall
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.SimpleItemTouchContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewItemCity
import com.yandex.div.core.view2.divs.BaseDivViewExtensionsKt
import com.yandex.div.core.view2.divs.DivActionBinder

import java.util.ArrayList

/**
 * Shared touch listener; [type] selects which handler runs for [target].
 */
class LoadAppsMessageHandler(val type: Int, val target: Any) :
  View.OnTouchListener {
  override fun onTouch(view: View, event: MotionEvent): Boolean {
    when (type) {
      0 -> {
        val adapter: AdapterAppCcIcon = (target as SimpleItemTouchCallback).adapter
        // On release (action 1 is MotionEvent.ACTION_UP) with a move pending, the flag is cleared
        // first so onExtraClick fires once per drag.
        if (event.getAction() == 1 && adapter.selected) {
          adapter.selected = false
          adapter.clickResult.onExtraClick()
        }
        return false
      }
      1 -> {
        // Consumption is left to the helper, and its Boolean result is returned unchanged.
        return BaseDivViewExtensionsKt.a(target as Function2<*, *, *>, view, event)
      }
      2 -> {
        return DivActionBinder.a(target as ArrayList<*>, view, event)
      }
      3 -> {
        val viewContactSmall: ViewContactSmall = target as ViewContactSmall
        // This runs on every action of the gesture, not only the first one, and each time copies
        // the avatar's number into the view.
        viewContactSmall.phoneNumber = viewContactSmall.avatar.phoneNumber
        return false
      }
      4 -> {
        val adapter2: AdapterContact = (target as SimpleItemTouchContact).adapter
        // This mirrors branch 0. The changed flag is reset before the refresh, so one release
        // rebinds every row, from 0 through items.size - 1, once.
        if (event.getAction() == 1 && adapter2.changed) {
          adapter2.changed = false
          adapter2.notifyItemRangeChanged(0, adapter2.items.size)
        }
        return false
      }
      5 -> {
        val baseViewControl: BaseViewControl = target as BaseViewControl
        // The callback is optional. With none set, the touch is ignored and false is still
        // returned.
        val touchDownResult: BaseViewControl.BaseTouchDownResult? = baseViewControl.baseTouchDownResult
        if (touchDownResult != null) {
          touchDownResult.onTouched(baseViewControl)
        }
        return false
      }
      6 -> {
        val viewItemCity: ViewItemCity = target as ViewItemCity
        val actionDrag: ViewItemCity.ActionDrag? = viewItemCity.actionDrag
        if (actionDrag != null) {
          actionDrag.onDragStart(viewItemCity)
        }
        return false
      }
      7 -> {
        val viewConnect: ViewConnect = target as ViewConnect
        // Only the touched child is stored. The default branch does the same for ViewMusic.
        viewConnect.touchedView = view
        return false
      }
      else -> {
        val viewMusic: ViewMusic = target as ViewMusic
        viewMusic.touchedView = view
        return false
      }
    }
  }
}
