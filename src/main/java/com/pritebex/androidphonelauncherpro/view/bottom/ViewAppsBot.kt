/*
 * Holds up to four app icons in a horizontal bottom bar, builds the right icon view for each item
 * and positions the icons by hand. Every add or remove goes through arrLauncher, the ordered list
 * that mirrors the child views, and then calls layoutViews. That method recomputes each x position
 * from the screen width for one to four icons. Taps on icons are forwarded to bottomResult, while
 * long presses and drags are handed to separate listener objects. Removals search arrLauncher in
 * order and stop at the first match.
 */
package com.pritebex.androidphonelauncherpro.view.bottom

import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppCalendar
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppClock

class ViewAppsBot(activity: HomeActivity) : RelativeLayout(activity), View.OnClickListener {
    /**
     * Receives icon taps from onClick, and while it is null those taps are dropped.
     */
    var bottomResult: BottomResult? = null
    var viewDrag: BaseView? = null
    /**
     * Kept in left-to-right order, because layoutViews places each entry by its index in this
     * list.
     */
    val arrLauncher: ArrayList<BaseView> = ArrayList()
    var itemTouchResult: ItemTouchResult? = null

    init {
        // Drag events over the whole bar go to a BottomDragListener built with this bar and 0.
        setOnDragListener(BottomDragListener(this, 0))
    }

    fun addItem(itemApplication: BaseItem?) {
        // When the bar already holds four icons the new item is ignored and no view is created.
        if (arrLauncher.size != 4) {
            val viewApp: ViewApp = if (itemApplication is ItemApplication) {
                // appIconChange 1 selects a clock view and 2 a calendar view, while any other
                // value, or any item that is not an application, gets a plain ViewApp.
                when (itemApplication.appIconChange) {
                    1 -> {
                        ViewAppClock(context, 0)
                    }

                    2 -> {
                        ViewAppCalendar(context, 0)
                    }

                    else -> {
                        ViewApp(context)
                    }
                }
            } else {
                ViewApp(context)
            }
            viewApp.itemTouchResult = itemTouchResult
            // Labels stay hidden while an icon is docked here, and removeAppView shows them again.
            viewApp.hideLabel()
            viewApp.setItem(itemApplication, false)
            // Items added this way always go to the end of the row.
            insertView(viewApp, arrLauncher.size, false)
            if (itemApplication is ItemFolder) {
                val imageView: View = viewApp.icon
                var width = imageView.width
                // Before the first layout pass the icon width is still 0, so 3/20 of the screen
                // width is used instead; a 1080 px wide screen gives 162.
                if (width == 0) {
                    val context2 = viewApp.context
                    width = context2.resources.displayMetrics.widthPixels * 3 / 20
                }
                imageView.background = OtherUtils.createScaledRoundRect(
                    width.toFloat(),
                    Color.parseColor("#80bbbbbb")
                )
            }
        }
    }

    fun insertView(baseView: BaseView, i: Int, animYes: Boolean) {
        // A view that is already a child of this bar is ignored, so inserting it twice cannot
        // duplicate it in arrLauncher.
        if (indexOfChild(baseView) == -1) {
            // i must lie within 0..size, or ArrayList.add throws.
            arrLauncher.add(i, baseView)
            // Each icon is a square 21.3% of the screen width, for example 230 px on a 1080 px
            // screen.
            val convertDpToPixel: Int = (resources.displayMetrics.widthPixels * 21.3f / 100.0f).toInt()
            val viewGroup: ViewGroup? = baseView.parent as? ViewGroup

            // A view can have only one parent and addView throws otherwise, so the view is
            // detached from its old container first.
            viewGroup?.removeView(baseView)
            addView(baseView, convertDpToPixel, convertDpToPixel)
            baseView.setOnClickListener(this)
            baseView.isHapticFeedbackEnabled = false
            baseView.setOnLongClickListener(BottomLongClickListener(0, this))
            layoutViews(animYes)
        }
    }

    /**
     * Returns the same list object rather than a copy, so changes made through it alter the bar's
     * state.
     */
    val arrLauncher1: ArrayList<BaseView>
        get() = arrLauncher

    fun animateToShrunk() {
        animate().scaleX(0.95f).scaleY(0.95f).setDuration(250)
            .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.0, 0.025, 0.14, 0.985))
            .start()
    }

    fun animateToNormal() {
        // On vivo devices at API level 30, scale and alpha are set at once with no animation.
        if (Build.MANUFACTURER == "vivo" && Build.VERSION.SDK_INT == 30) {
            scaleX = 1.0f
            scaleY = 1.0f
            alpha = 1.0f
            return
        }
        // Unlike animateToShrunk, this also brings alpha back to 1.
        animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(650)
            .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.0, 0.025, 0.14, 0.985))
            .start()
    }

    fun refreshFolder(packageName: String?, name: String?) {
        for (baseView in arrLauncher) {
            val item = baseView.apps
            // Stops at the first folder whose removeApp reports a change, and a null packageName
            // leaves every folder untouched.
            if (item is ItemFolder && packageName != null && item.removeApp(packageName, name)) {
                (baseView as ViewApp).refreshContent()
                return
            }
        }
    }

    fun removeItem(packageName: String, url: String?) {
        for (appView in arrLauncher) {
            val item = appView.apps
            // Checks icons in order: a folder holding the app is refreshed in place, a matching
            // standalone app is removed entirely, and only the first match is handled.
            if (item is ItemFolder && item.removeApp(packageName, url)) {
                (appView as ViewApp).refreshContent()
                return
            } else if (item is ItemApplication && item.packageName == packageName) {
                removeAppView(appView)
                return
            }
        }
    }

    fun removeAppView(baseView: BaseView): Boolean {
        // A view that is not in this bar returns false and leaves arrLauncher unchanged.
        if (indexOfChild(baseView) == -1) {
            return false
        }
        // Listeners are cleared so the detached view no longer calls back into this bar.
        baseView.setOnLongClickListener(null)
        baseView.setOnClickListener(null)
        baseView.isClickable = false
        baseView.showLabel()
        arrLauncher.remove(baseView)
        removeView(baseView)
        // The remaining icons slide to their new positions.
        layoutViews(true)
        return true
    }

    fun layoutViews(animYes: Boolean) {
        val displayWidth: Float = resources.displayMetrics.widthPixels.toFloat()
        // rl is the span the icons are centred in (94.6% of the width), and rl2 is a 1.9% margin
        // used both as the top offset and as the spacing unit. For a 1080 px screen rl is 1021.68,
        // rl2 is 20.52 and the icon is 230.04.
        val rl: Float = 94.6f * displayWidth / 100.0f
        val rl2: Float = 1.9f * displayWidth / 100.0f
        val displayWidth3: Float = displayWidth * 21.3f / 100.0f
        val size: Int = arrLauncher.size
        if (size == 1) {
            // A single icon is centred at x = (1021.68 − 230.04) / 2 = 395.82.
            arrLauncher[0].moveTo((rl - displayWidth3) / 2.0f, rl2, animYes)
        } else if (size == 2) {
            // Two icons sit either side of the middle with a gap of 2·rl2, at x 260.28 and 531.36.
            val rl3: Float = rl / 2.0f
            arrLauncher[0].moveTo(rl3 - rl2 - displayWidth3, rl2, animYes)
            arrLauncher[1].moveTo(rl3 + rl2, rl2, animYes)
        } else if (size == 3) {
            val rl4: Float = rl / 2.0f
            // Three icons keep the same 41.04 gap between them, at x 124.74, 395.82 and 666.9.
            arrLauncher[0].moveTo((rl4 - (2.0f * rl2)) - displayWidth3 * 3.0f / 2.0f, rl2, animYes)
            arrLauncher[1].moveTo((rl - displayWidth3) / 2.0f, rl2, animYes)
            arrLauncher[2].moveTo((displayWidth3/2) + rl4 + (rl2 * 2.0f), rl2, animYes)
        } else if (size == 4) {
            for ((index,item) in arrLauncher.withIndex()){
                // Four icons fill from the left, each step one icon width plus rl2, at x 20.52,
                // 271.08, 521.64 and 772.2; with 0 or more than 4 icons nothing moves.
                item.moveTo((displayWidth3 + rl2) * index + rl2, rl2, animYes)
            }
        }
    }

    override fun onClick(view: View) {
        // Only ViewApp children are forwarded to the callback.
        if (view is ViewApp) {
            bottomResult?.onAppClicked(view)
        }
    }

    fun setResult(bottomResult: BottomResult) {
        this.bottomResult = bottomResult
    }

    fun setStatus(statusView: StatusView) {
        // RING starts the ring on every icon. Any other status resets them all.
        when (statusView) {
            StatusView.RING -> {
                for (appView in arrLauncher) {
                    appView.startRing()
                }
            }
            else -> {
                for (appView in arrLauncher) {
                    appView.reset()
                }
            }
        }
    }

    /**
     * Action 0 is ACTION_DOWN and 1 is ACTION_UP, and for every action the method returns false,
     * so this view never consumes a touch itself.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val f: Float
        val f2: Float
        if (motionEvent.action == 0) {
            f = width / 2.0f
            f2 = height / 2.0f
            val x = motionEvent.x
            val y = motionEvent.y
            if (Math.abs(x - f) < 50) {
                Math.abs(y - f2)
            }
        } else if (motionEvent.action != 1) {
            motionEvent.getAction()
        }
        return false
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
