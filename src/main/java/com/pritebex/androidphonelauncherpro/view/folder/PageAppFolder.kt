/*
 * Lays out a folder page's app views in a three-column grid, with cells and margins sized as
 * percentages of the screen width. addApp detaches the view from any earlier parent, evicts the
 * last app when nine are present and animates every app into place. addAppWithStatus binds an item
 * and places only the new view at the next cell. The apps list gives the grid order and is changed
 * together with the child views. slideToPage parks the whole page one pageWidth to either side, or
 * at 0.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppCalendar
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppClock

class PageAppFolder @JvmOverloads constructor(context: Context?) : RelativeLayout(context) {
    var itemTouchResult: ItemTouchResult? = null
    var targetPage: Int = 0
    var currentPage: Int = 0

    /**
     * Grid order: a view's index here picks its cell, so this list must change in step with the
     * child views.
     */
    val apps: ArrayList<ViewApp> = ArrayList<ViewApp>()

    /**
     * 85.7% of the screen width, about 925.6 px on a 1080 px screen; slideToPage uses it as the
     * offset.
     */
    val pageWidth = (resources.displayMetrics.widthPixels * 85.7f / 100).toFloat()

    fun addApp(viewApp: ViewApp?, extra: AddAppExtra?) {
        if (viewApp == null) return

        // A view can have only one parent, so it is detached before being added here.
        if (viewApp.parent != null) {
            val parent = viewApp.parent as ViewGroup
            parent.removeView(viewApp)
        }

        // A page holds at most 9 apps; the last one makes room
        if (apps.size == 9) {
            val viewAppRemove = apps[8]
            this.removeView(viewAppRemove)
            apps.remove(viewAppRemove)
        }

        apps.add(viewApp)

        val widthScreen = resources.displayMetrics.widthPixels.toFloat()
        val sizeWidth = (23 * widthScreen / 100).toInt()
        val sizeHeight = (24.4f * widthScreen / 100).toInt()

        // Each cell is 23% of the screen width wide and 24.4% of it tall, about 248 × 263 px on a
        // 1080 px screen.
        addView(viewApp, sizeWidth, sizeHeight)
        relayoutApps()
    }

    fun addAppWithStatus(item: ItemApplication, viewApp: ViewApp, status: StatusView) {
        viewApp.itemTouchResult = itemTouchResult
        viewApp.setItem(item, false)

        apps.add(viewApp)
        val widthScreen = resources.displayMetrics.widthPixels.toFloat()
        val paddingTop = 5.3f * widthScreen / 100
        val paddingLeft = 4 * widthScreen / 100

        val sizeWidth = 23 * widthScreen / 100
        val sizeHeight = 24.4f * widthScreen / 100

        addView(viewApp, sizeWidth.toInt(), sizeHeight.toInt())
        if (status == StatusView.RING) {
            viewApp.startRing()
        }
        // Places only the new view, at index apps.size - 1. On a 1080 px screen the fifth app
        // (index 4) goes to column 1, row 1: x = 43.2 + 248.4 = 291.6 and y = 57.24 + 263.52 =
        // 320.76.
        viewApp.moveTo(paddingLeft + sizeWidth * ((apps.size - 1) % 3), paddingTop + sizeHeight * ((apps.size - 1) / 3), false)
    }

    fun createAppView(item: ItemApplication): ViewApp {
        val context: Context = getContext()
        return if (item.appIconChange == 1) {
            ViewAppClock(context, 0)
        } else if (item.appIconChange == 2) {
            ViewAppCalendar(context, 0)
        } else ViewApp(context)
    }

    fun relayoutApps() {
        val widthScreen = resources.displayMetrics.widthPixels.toFloat()
        val paddingTop = 5.3f * widthScreen / 100
        val paddingLeft = 4 * widthScreen / 100

        val sizeWidth = 23 * widthScreen / 100
        val sizeHeight = 24.4f * widthScreen / 100

        // Lay the apps out in a grid of 3 columns
        val count = apps.size
        for (i in 0 until count) {
            val app = apps[i]
            // Column is i % 3 and row is i / 3, offset by 4% and 5.3% of the screen width. Unlike
            // addAppWithStatus, this passes true as moveTo's third argument.
            app.moveTo(paddingLeft + sizeWidth * (i % 3), paddingTop + sizeHeight * (i / 3), true)
        }
    }

    /**
     * Compares from with delta: smaller parks the page one pageWidth to the left, larger one
     * pageWidth to the right, equal at 0. targetPage receives from and currentPage receives to.
     */
    fun slideToPage(from: Int, to: Int, delta: Int) {
        targetPage = from
        currentPage = to
        if (from < delta) translationX = -pageWidth
        else if (from > delta) translationX = pageWidth
        else translationX = 0f
    }

    interface ViewAppOver
}
