/*
 * Handles long clicks for four kinds of owner chosen by type: a bottom-bar app, a folder that
 * switches into its RING status, a delegated function, and by default a DynamicManager whose first
 * priority picks which control to show. Except for a non-ViewApp view in the bottom bar, the click
 * is always consumed.
 */
package com.pritebex.androidphonelauncherpro.view.bottom

import android.view.View
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicManager
import com.pritebex.androidphonelauncherpro.view.folder.ViewShowFolder
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.yandex.div.core.view2.divs.DivActionBinder

class BottomLongClickListener(val type: Int, val owner: Any?)
    : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        when (type) {
            0 -> {
                val bot = owner as ViewAppsBot
                // A long click on anything that is not a ViewApp is left unhandled and returns
                // false.
                val vApp = view as? ViewApp ?: return false
                bot.bottomResult?.onAppLongClicked(vApp)
                return true
            }
            1 -> {
                val fl = owner as ViewShowFolder
                // Only the DEFAULT status changes; a folder already in another status just
                // consumes the click.
                if (fl.status == StatusView.DEFAULT) {
                    val status = StatusView.RING
                    val vw = fl.folderView
                    vw.showFolder?.let {
                        it.status = status
                        it.title?.setStatus(true)
                        it.folderResult?.onStatusChanged(status)
                    }
                    vw.setStatus(status)
                }
                return true
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                return DivActionBinder.e(owner as Function1<View, Boolean>, view)
            }
        }


        val dm = owner as DynamicManager
        // The first entry of priorities must be a Number; a value outside the listed cases shows
        // nothing but still returns true.
        val elType = (dm.priorities[0] as Number).toInt()

        when (elType) {
            50 -> dm.mapControl.show()
            60 -> dm.notificationControl.showCurrent()
            100 -> {
                val mc = dm.musicControl
                // Without a media controller or playback state, the position falls back to 0.
                val pos: Long = mc.service.mediaController?.playbackState?.position ?: 0
                mc.view.setPos(pos)
                mc.view.setShow(true)
                // shown is set before addView and reset if adding fails, so a later long click
                // tries again; a view already shown is only updated.
                if (!mc.shown) {
                    mc.shown = true
                    try {
                        mc.windowManager.addView(mc.view, mc.params)
                    } catch (ex: Exception) {
                        mc.shown = false
                    }
                }

            }
            200 -> dm.calendarControl.show()
            300 -> dm.weatherControl.show()
        }

        return true

    }
}
