/*
 * Routes drag events for three kinds of owner, picked by type: the bottom bar, where dragging
 * reorders its launcher list, a single app icon, which reports enter, drop and exit to its item
 * touch callback, and a widget, which reports being entered. The owner is cast to the class its
 * type expects, so a mismatched pair throws at the first event. Every path returns true, so the
 * view keeps receiving the rest of the drag after ACTION_DRAG_STARTED.
 */
package com.pritebex.androidphonelauncherpro.view.bottom

import android.os.Handler
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import viewapp.task.ViewAppTask

/**
 * type 0 expects a ViewAppsBot, 1 a ViewApp, and any other value a ViewWidget.
 */
class BottomDragListener(val owner: RelativeLayout, val type: Int) : View.OnDragListener {

    override fun onDrag(v: View?, event: DragEvent?): Boolean {

        when (type) {
            0 -> {
                val bot = owner as ViewAppsBot
                val coor = IntArray(2)
                when (event!!.action) {
                    // Clearing viewDrag here sends the next drag's location events to bottomResult
                    // until something sets viewDrag again.
                    DragEvent.ACTION_DRAG_ENDED -> bot.viewDrag = null
                    DragEvent.ACTION_DRAG_STARTED -> {}
                    // With no dragged icon, location events are forwarded to bottomResult instead
                    // of reordering the list.
                    DragEvent.ACTION_DRAG_LOCATION -> if (bot.viewDrag == null) {
                        bot.getLocationInWindow(coor)
                        if (bot.bottomResult != null) {
                            bot.bottomResult!!.onDragLocation(event.x, event.y)
                        }
                        return true
                    } else {

                        val left: Float = event.x
                        // w is 21.3% of the screen width and move is half of it, so an item counts
                        // as passed once the finger is beyond its translationX plus half a slot;
                        // on a 1080 px screen move is about 115.
                        val w: Float = bot.resources.displayMetrics.widthPixels * 21.3f / 100.0f
                        val move: Float = w / 2.0f

                        val list : ArrayList<BaseView> = bot.arrLauncher
                        // Moving right, the scan starts after the dragged view and stops at the
                        // first item whose half-slot mark the finger has passed; with that item at
                        // translationX 230, x must exceed about 345.
                        if (left > bot.viewDrag!!.translationX + move) {
                            var i = list.indexOf(bot.viewDrag) + 1
                            while (i < list.size) {
                                val current: BaseView = list[i]
                                if (left > current.translationX + move) {
                                    // After removal the later items shift down by one, so adding
                                    // at i puts the dragged view just after the passed item; at
                                    // most one move happens per event.
                                    list.remove(bot.viewDrag)
                                    list.add(i, bot.viewDrag!!)
                                    bot.layoutViews(true)
                                    break
                                }
                                i++
                            }

                        } else {
                            // Moving left, removal does not shift the indices below the dragged
                            // view, so adding at i puts it just before the item whose mark lies
                            // right of the finger.
                            var i = list.indexOf(bot.viewDrag) - 1
                            while (-1 < i) {
                                val current: BaseView = list[i]
                                if (left < current.translationX + move) {
                                    list.remove(bot.viewDrag)
                                    list.add(i, bot.viewDrag!!)
                                    bot.layoutViews(true)
                                    break
                                }
                                i--
                            }

                        }

                    }
                    else -> {}
                }
                return true
            }
            1 -> {
                val app = owner as ViewApp
                if (event == null) {
                    return true
                }

                if (app.visibility == View.VISIBLE) {
                    // An event with the same action as the previous one is dropped, so consecutive
                    // identical actions are handled only once.
                    if (app.lastValue == null || app.lastValue != event.action) {
                        app.lastValue = event.action
                    } else {
                        return true
                    }
                    val action = event.action
                    val handler: Handler = app.dragHandler
                    val runnable: ViewAppTask = app.clickHandler

                    when (action) {
                        DragEvent.ACTION_DRAG_STARTED -> {}
                        DragEvent.ACTION_DRAG_ENTERED -> {
                            app.itemTouchResult?.onAppSelected(app)

                            val itmT = app.apps
                            if (itmT is ItemFolder) {
                                // Hovering over a folder for 500 ms runs clickHandler; DROP and
                                // EXITED cancel it, so it fires only if the finger stays on the
                                // icon.
                                handler.postDelayed(runnable, 500)
                            }
                        }
                        DragEvent.ACTION_DRAG_ENDED -> {}
                        DragEvent.ACTION_DROP -> {
                            handler.removeCallbacks(runnable)
                            app.itemTouchResult?.onAppMoved(app)
                        }
                        DragEvent.ACTION_DRAG_LOCATION -> {}
                        DragEvent.ACTION_DRAG_EXITED -> {
                            handler.removeCallbacks(runnable)
                            app.itemTouchResult?.onAppDropped(app)
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                val w = owner as ViewWidget
                // Only a visible widget reacts, and only to ACTION_DRAG_ENTERED; event is assumed
                // non-null here.
                if (w.visibility == View.VISIBLE && event!!.action == DragEvent.ACTION_DRAG_ENTERED) {
                    val owner = w.itemWidgetDragResult
                    owner?.onWidgetDropped(w)
                }
            }
        }
        return true
    }
}
