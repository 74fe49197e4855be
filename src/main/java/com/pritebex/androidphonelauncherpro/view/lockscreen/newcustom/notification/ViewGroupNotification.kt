/*
 * Shows one app's lock-screen notifications as a group: a header row with clear-all and show-less
 * actions, a clear button revealed by swiping, and one ViewNotification row per
 * StatusBarNotification, newest on top. addNotification and removeNotification keep arrSbn and
 * arrViewNotification in step by notification id. After each change they call updateLayout, which
 * pins the clear button beside the top row, and then setLayout, which arranges the rows as a stack
 * of up to three visible cards or as a chain under the header, depending on isShow. onTouchEvent
 * sorts each gesture into a tap, a horizontal swipe or a vertical scroll, and swipes slide the
 * rows and clear button left through open and close. Open, clear and clear-all events go out
 * through the GroupNotificationResult given to setGroupNotificationResult.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.service.notification.StatusBarNotification
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import app.click.CommonUtils

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.GroupNotificationResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ClearAppResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.NotificationResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewClearAllApp

class ViewGroupNotification(context: Context) : RelativeLayout(context) {
    /**
     * Notifications in arrival order, since addNotification appends here, while
     * arrViewNotification holds the matching rows newest first because each row is inserted at
     * index 0.
     */
    private var arrSbn: ArrayList<StatusBarNotification>
    private var arrViewNotification: ArrayList<ViewNotification>
    /**
     * True while the group is expanded; setLayout reads it to choose the chained or stacked
     * arrangement, and onTouchEvent returns its negation.
     */
    private var isShow = false
    /**
     * True while the rows sit shifted left with the clear button showing; only open sets it, and
     * close and closeAllSwipes clear it.
     */
    private var isOpenSwipe = false
    /**
     * Raw screen coordinates of the ACTION_DOWN point; moves and releases measure their distance
     * from here.
     */
    private var disX = 0f
    private var disY = 0f
    /**
     * onMoveItem also sets this to 2 once a drag passes the clear-all distance, so the rest of the
     * moves in that gesture are ignored.
     */
    private var touchStatus = 0
    var tvClear: TextM
    private var viewClearAllApp: ViewClearAllApp
    private var myScrollView: MyScrollView? = null
    /**
     * Pixel distance that open slides rows and the clear button to the left; computed once in init
     * from the screen short side and the clear button width, and also used as the swipe clamp and
     * the release threshold.
     */
    private var tranClear = 0f
    /**
     * Resolved by the first addNotification call only and reused for every later notification in
     * the group.
     */
    private var app: ItemApplication? = null
    private var groupNotificationResult: GroupNotificationResult? = null

    /**
     * One listener shared by every row; each event is forwarded to groupNotificationResult when
     * one is set and otherwise dropped.
     */
    private val notificationResult: NotificationResult = object : NotificationResult {
        override fun onOpenNotification(sbn: StatusBarNotification) {
            groupNotificationResult?.onOpenNotification(sbn)
        }

        override fun onClearAll() {
            if (groupNotificationResult != null) {
                // Passes arrSbn itself rather than a copy, before any local collapse runs.
                groupNotificationResult!!.onGroupNotifications(arrSbn)
            }
            // After the listener is told, an open swipe is closed and an expanded group collapses
            // back to the stack.
            if (isOpenSwipe) close()
            if (isShow) hideNotification()
        }

        override fun onClearNotification(sbn: StatusBarNotification) {
            groupNotificationResult?.onClearNotification(sbn)
        }

        fun onHideNotification() {
            groupNotificationResult?.onClearAll()
        }
    }


    /**
     * The oldest notification still held, or null when the group is empty.
     */
    val sbn: StatusBarNotification?
        get() {
            return if (arrSbn.size > 0) arrSbn[0] else null
        }

    init {
        // Animates the size and position changes that setLayout causes by swapping layout rules,
        // over 400 ms with a strong deceleration.
        val layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition.setInterpolator(
            LayoutTransition.CHANGING,
            DecelerateInterpolator(3f)
        )
        layoutTransition.setDuration(400)

        setLayoutTransition(layoutTransition)

        val screenW = OtherUtils.getScreenShortSide(context)
        viewClearAllApp = ViewClearAllApp(context)
        // setLayout anchors rows BELOW this id; row ids start above 9085, so they never equal it.
        viewClearAllApp.setId(9080)
        // The header's clear action clears the whole group, and its show-less action collapses it.
        viewClearAllApp.clearAppResult = (object : ClearAppResult {
            override fun onClear() {
                notificationResult.onClearAll()
            }

            override fun onShowLess() {
                hideNotification()
            }
        })
        addView(viewClearAllApp, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // start tvClear
        val clearW = 22.7f * screenW / 100

        // Derived from the screen short side and the whole-pixel clear button width through
        // CommonUtils.
        tranClear = CommonUtils.scaleThenOffsetFloat(
            screenW.toFloat(),
            2.8f,
            100f,
            clearW.toInt().toFloat()
        )
        tvClear = TextM(context)
        tvClear.setId(125)
        tvClear.setBackground(
            OtherUtils.createRoundedRectDrawable(
                6.5f * screenW / 100,
                Color.parseColor("#dcefefef")
            )
        )
        tvClear.setTextColor(Color.parseColor("#90272011"))
        // Text size is 3.7% of the short side in pixels, e.g. 39.96 px on a 1080 px side.
        tvClear.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.7f * screenW / 100)
        tvClear.setText(R.string.StringClearAll)
        tvClear.setGravity(17)
        // This button clears the whole group; each row's own clear button, wired in
        // addNotification, clears only its notification.
        tvClear.setOnClickListener {
            ActionUtils.vibrateShort(context)
            notificationResult.onClearAll()
        }

        // The width is 22.7% of the short side, e.g. 245 px on a 1080 px side; the position is set
        // later in updateLayout, once there is a row to align with.
        addView(
            tvClear, LayoutParams(
                clearW.toInt(),
                LayoutParams.WRAP_CONTENT
            )
        )
        // end tvClear

        arrViewNotification = ArrayList()
        arrSbn = ArrayList()
    }

    fun setGroupNotificationResult(groupNotificationResult: GroupNotificationResult?) {
        this.groupNotificationResult = groupNotificationResult
    }

    /**
     * Picks one action per tap: an open swipe is closed first; a single notification opens
     * directly; several notifications expand the group; a tap on an already expanded group does
     * nothing.
     */
    private fun onClick() {
        if (isOpenSwipe) {
            close()
        } else if (arrSbn.size == 1) {
            notificationResult.onOpenNotification(arrSbn[0])
        } else if (!isShow) {
            isShow = true
            setLayout()
        }
    }

    /**
     * disMoveX is the signed horizontal distance from the down point, negative for a leftward
     * drag.
     */
    private fun onMoveItem(disMoveX: Float) {
        // A rightward drag on an open group closes it with an animation instead of tracking the
        // finger.
        if (isOpenSwipe && disMoveX > 0) {
            close()
            return
        }

        // A rightward drag on a closed group keeps everything in place.
        if (disMoveX > 0) {
            tvClear.setTranslationX(0f)
            for (view in arrViewNotification) {
                view.setTranslationX(0f)
            }
        } else {
            // The clear button follows the finger but stops at -tranClear.
            val x1: Float = if (disMoveX < -tranClear) {
                -tranClear
            } else disMoveX
            tvClear.setTranslationX(x1)

            // Past -tranClear the rows keep moving at a third of the extra distance. With
            // tranClear 300 and disMoveX -420, the button sits at -300 and the rows at (300 - 420)
            // / 3 - 300 = -340.
            val x2: Float = if (disMoveX < -tranClear) ((tranClear + disMoveX)
                    / 3 - tranClear) else disMoveX
            for (view in arrViewNotification) {
                view.setTranslationX(x2)
            }
            // A drag of more than 400 raw pixels clears the whole group at once; touchStatus 2
            // stops later moves from firing this again.
            if (Math.abs(disMoveX) > 400) {
                touchStatus = 2
                ActionUtils.vibrateShort(context)
                notificationResult.onClearAll()
            }
        }
    }

    /**
     * Settles a released swipe using a third of tranClear as the threshold. With tranClear 300, a
     * closed group released at -120 opens, and one released at -80 snaps back; an open group
     * dragged more than 100 px either way closes.
     */
    private fun onUpItem(disMoveX: Float) {
        if (isOpenSwipe) {
            if (Math.abs(disMoveX) > tranClear / 3) {
                close()
            } else {
                open()
            }
        } else {
            // A rightward release on a closed group leaves it as it is.
            if (disMoveX > 0) return
            if (Math.abs(disMoveX) < tranClear / 3) {
                close()
            } else {
                open()
            }
        }
    }

    @SuppressLint
    private fun setLayout() {
        // With no rows there is nothing to arrange, and the header keeps its current visibility.
        if (arrViewNotification.isEmpty()) return

        val screenW = OtherUtils.getScreenShortSide(context)
        var attachViewId = viewClearAllApp.getId()
        var viewNotification: ViewNotification
        // Expanded: the header shows, and every row appears at full size, each one placed below
        // the one before, starting under the header.
        if (isShow) {
            // clearall
            viewClearAllApp.setVisibility(VISIBLE)
            for (j in arrViewNotification) {
                viewNotification = j
                viewNotification.setVisibility(VISIBLE)
                viewNotification.setShow(true)
                viewNotification.changeContent(true)
                viewNotification.getRlContent()
                    ?.animate()?.duration = 500
                viewNotification.getRlContent()
                    ?.animate()?.alpha(1f)?.scaleX(1f)?.scaleY(1f)?.start()

                val lp = viewNotification.getLayoutParams() as LayoutParams
                // BELOW and ALIGN_BOTTOM rules stay in the params across calls, so both are
                // removed before the new rule is added; otherwise a row switching modes would keep
                // the old anchor as well.
                lp.removeRule(BELOW)
                lp.removeRule(ALIGN_BOTTOM)
                lp.addRule(BELOW, attachViewId)
                // Small top gap of screenW / 120, e.g. 9 px on a 1080 px side.
                lp.setMargins(0, screenW / 120, 0, 0)
                viewNotification.setLayoutParams(lp)

                // Chains the next row under this one, so screen order follows arrViewNotification,
                // newest first.
                attachViewId = viewNotification.getId()
            }
        } else {
            // stacked: only the first three are visible
            viewClearAllApp.setVisibility(GONE)
            // Stacked: only the top row shows content through changeContent, and rows 1 and 2 peek
            // out beneath it as smaller, faded cards.
            for (i in arrViewNotification.indices) {
                viewNotification = arrViewNotification[i]
                viewNotification.setShow(false)
                viewNotification.changeContent(i == 0)

                val lp = viewNotification.getLayoutParams() as LayoutParams?
                lp?.removeRule(BELOW)
                lp?.removeRule(ALIGN_BOTTOM)
                when (i) {
                    0 -> {
                        viewNotification.setVisibility(VISIBLE)
                        viewNotification.getRlContent()?.setAlpha(1f)
                        viewNotification.getRlContent()?.setScaleX(1f)
                        viewNotification.getRlContent()?.setScaleY(1f)

                        lp?.addRule(BELOW, viewClearAllApp.getId())
                        // The bottom margin of screenW / 25, e.g. 43 px on a 1080 px side, leaves
                        // room for the cards peeking below.
                        lp?.setMargins(0, screenW / 120, 0, screenW / 25)
                    }
                    1 -> {
                        viewNotification.setVisibility(VISIBLE)
                        viewNotification.getRlContent()?.animate()?.duration = 500
                        viewNotification.getRlContent()
                            ?.animate()?.alpha(0.7f)?.scaleX(0.97f)?.scaleY(0.97f)?.start()

                        // Aligned with the bottom of the top row, and the negative bottom margin
                        // pushes it lower, e.g. 21 px on a 1080 px side; scaling it to 0.97 lets
                        // its edges show behind the top row.
                        lp?.addRule(ALIGN_BOTTOM, arrViewNotification[0].getId())
                        lp?.setMargins(0, 0, 0, -screenW / 50)
                    }
                    2 -> {
                        viewNotification.setVisibility(VISIBLE)
                        viewNotification.getRlContent()?.animate()?.duration = 500
                        viewNotification.getRlContent()
                            ?.animate()?.alpha(0.5f)?.scaleX(0.94f)?.scaleY(0.94f)?.start()

                        // Same alignment with twice the offset, e.g. 43 px, and a smaller 0.94
                        // scale, so it peeks out below row 1.
                        lp?.addRule(ALIGN_BOTTOM, arrViewNotification[0].getId())
                        lp?.setMargins(0, 0, 0, -screenW / 25)
                    }
                    else -> {
                        // Rows past the third are hidden, but their old rules have still been
                        // removed.
                        viewNotification.setVisibility(GONE)
                    }
                }
                viewNotification.setLayoutParams(lp)
            }
        }
    }

    /**
     * Aligns tvClear's top and bottom with the newest row, so the revealed button matches that
     * row's height, and pins it to the parent's end edge.
     */
    private fun updateLayout() {
        val attachViewId: Int? = if (arrViewNotification.isEmpty()) null
        else arrViewNotification.get(0).getId()

        val lp = tvClear.getLayoutParams() as LayoutParams
        // With no rows, no alignment rules are added, and any earlier ALIGN_TOP and ALIGN_BOTTOM
        // rules stay in the params.
        if (attachViewId != null) {
            lp.addRule(ALIGN_TOP, attachViewId)
            lp.addRule(ALIGN_BOTTOM, attachViewId)
        }
        lp.addRule(ALIGN_PARENT_END)
        // The right margin is computed by CommonUtils from the short side with -tranClear as the
        // offset.
        val right = CommonUtils.scaleThenOffsetFloat(
            OtherUtils.getScreenShortSide(context).toFloat(),
            2.7f,
            100f,
            -tranClear
        ).toInt()
        lp.setMargins(0, 0, right, 0)
        tvClear.setLayoutParams(lp)
    }

    @SuppressLint
    fun addNotification(
        statusBarNotification: StatusBarNotification,
        sv: MyScrollView?,
        isLightTheme: Boolean
    ) {
        // Stored for the rows and for onTouchEvent, which blocks this scroll view during
        // horizontal swipes.
        myScrollView = sv
        // Searches every user profile for a launcher activity of the notification's package; the
        // first match supplies the label and icon.
        if (app == null) {
            // look up the launcher entry of the notification's package in every profile
            val applicationContext = context.getApplicationContext()
            val packageName = statusBarNotification.packageName
            var appLabel = "Unknown"
            val launcherApps =
                applicationContext.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps?
            var application: ItemApplication? = null
            val profiles = launcherApps?.profiles
            if (launcherApps != null && profiles != null) {
                for (handle in profiles) {
                    // A profile whose lookup throws or returns null is skipped.
                    val activityList: List<LauncherActivityInfo>? = try {
                        launcherApps.getActivityList(packageName, handle)
                    } catch (ignored: Exception) {
                        null
                    }
                    if (activityList == null) continue
                    val info = activityList.firstOrNull {
                        it.componentName.packageName == packageName
                    } ?: continue
                    try {
                        val name = info.label?.toString()
                        if (name != null) {
                            appLabel = name
                        }
                    } catch (ignored: Exception) {
                    }
                    val icon: Drawable? = try {
                        // Passing 0 asks LauncherActivityInfo for the icon at the default density;
                        // if that throws, a packaged drawable is used instead.
                        info.getIcon(0)
                    } catch (ignored: Exception) {
                        applicationContext.getDrawable(2131231247)
                    }
                    application = ItemApplication(icon, appLabel, packageName)
                    break
                }
            }
            // When no profile has a launcher entry, the app gets no icon and a label from a string
            // resource.
            if (application == null) {
                application = ItemApplication(null, applicationContext.getString(2131951710), packageName)
            }
            app = application
        }
        viewClearAllApp.setName(app?.label)

        // remove trung
        try {
            for (sbn in arrSbn) {
                if (sbn.id == statusBarNotification.id) {
                    arrSbn.remove(sbn)
                    for (viewNotification in arrViewNotification) {
                        val i = viewNotification.getNotification()
                        if (i != null && i.id == statusBarNotification.id) {
                            if (indexOfChild(viewNotification) != -1) {
                                removeView(viewNotification)
                            }
                            arrViewNotification.remove(viewNotification)
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        arrSbn.add(statusBarNotification)

        // The swipe clear button is shown only while at least one held notification is clearable.
        tvClear.setVisibility(GONE)
        for (sbn in arrSbn) {
            if (sbn.isClearable()) {
                tvClear.setVisibility(VISIBLE)
                break
            }
        }

        // The new id is one above the largest row id, and at least 9086, so row ids stay distinct
        // from each other and from the header's 9080.
        var maxId = 9085
        for (view in arrViewNotification) {
            if (view.id > maxId) {
                maxId = view.id
            }
        }
        val contextThemeWrapper = ContextThemeWrapper(context.getApplicationContext(), 0)
        val viewNotification = ViewNotification(contextThemeWrapper)
        viewNotification.setId(maxId + 1)
        viewNotification.setNotificationResult(notificationResult)
        viewNotification.setMyScrollView1(myScrollView)
        val currentApp = app
        if (currentApp != null) {
            viewNotification.setItemNotification(isLightTheme, currentApp, statusBarNotification)
        }
        // Inserted at the front, so the newest notification becomes the top row; setLayout then
        // sets its position.
        arrViewNotification.add(0, viewNotification)

        addView(
            viewNotification, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )

        // Theme colours for tvClear and the header buttons are applied only when the group gets
        // its first notification; later changes come through onChangeTheme.
        if (arrSbn.size == 1) {
            onChangeThemeText(isLightTheme)
        }

        // This row's clear button clears only the notification it was built with.
        viewNotification.tvClear.setOnClickListener {
            ActionUtils.vibrateShort(context)
            notificationResult.onClearNotification(statusBarNotification)
        }

        // updateLayout runs first so tvClear is anchored to the new top row before setLayout
        // rearranges the rows.
        updateLayout()
        setLayout()
    }

    /**
     * Restyles the header buttons and gives tvClear dark text on a light pill or light text on a
     * dark pill.
     */
    private fun onChangeThemeText(isLightTheme: Boolean) {
        if (viewClearAllApp.showLessButton != null) {
            viewClearAllApp.showLessButton?.setActiveStyle(isLightTheme)
        }
        viewClearAllApp.clearButton?.setActiveStyle(isLightTheme)
        if (isLightTheme) {
            tvClear.setTextColor(Color.parseColor("#555555"))
            tvClear.setBackground(
                OtherUtils.createRoundedRectDrawable(
                    6.5f * OtherUtils.getScreenShortSide(
                        context
                    ) / 100, Color.parseColor("#feefefef")
                )
            )
        } else {
            tvClear.setTextColor(Color.parseColor("#aaaaaa"))
            tvClear.setBackground(
                OtherUtils.createRoundedRectDrawable(
                    6.5f * OtherUtils.getScreenShortSide(
                        context
                    ) / 100, Color.parseColor("#fe101010")
                )
            )
        }
    }

    /**
     * Same slide back as close over 220 ms, but the end actions also set translation to exactly 0,
     * and isOpenSwipe is cleared when the animations start rather than before.
     */
    fun closeAllSwipes() {
        tvClear.animate().translationX(0f).setDuration(220).setInterpolator(
            AccelerateDecelerateInterpolator()
        ).withEndAction { tvClear.setTranslationX(0f) }.start()
        for (view in arrViewNotification) {
            view.animate().translationX(0f).setDuration(220).setInterpolator(
                AccelerateDecelerateInterpolator()
            ).withEndAction { view.setTranslationX(0f) }.start()
        }
        isOpenSwipe = false
    }

    fun close() {
        isOpenSwipe = false
        for (view in arrViewNotification) {
            view.animate().translationX(0f).setDuration(220).setInterpolator(
                AccelerateDecelerateInterpolator()
            ).start()
        }
        tvClear.animate().translationX(0f).setDuration(220).setInterpolator(
            AccelerateDecelerateInterpolator()
        ).start()
    }

    /**
     * Opens only if at least one row holds a clearable notification; otherwise close snaps
     * everything back, so a group with nothing to clear never stays open.
     */
    fun open() {
        for (viewNotification in arrViewNotification) {
            val statusBarNotification: StatusBarNotification? = viewNotification.getNotification()
            if (statusBarNotification != null && statusBarNotification.isClearable()) {
                isOpenSwipe = true
                for (view in arrViewNotification) {
                    view.animate().translationX(
                        -tranClear
                    ).setDuration(220).setInterpolator(
                        AccelerateDecelerateInterpolator()
                    ).start()
                }
                tvClear.animate().translationX(
                    -tranClear
                ).setDuration(220).setInterpolator(
                    AccelerateDecelerateInterpolator()
                ).start()
                return
            }
        }
        close()
    }

    /**
     * Removes the notification with a matching id and every row showing that id, stopping after
     * the first matching notification. Returns true once no rows remain, and in that case skips
     * the relayout.
     */
    fun removeNotification(statusBarNotification: StatusBarNotification): Boolean {
        // check remove
        val iterator = arrSbn.iterator()
        while (iterator.hasNext()) {
            val sbn = iterator.next()
            if (sbn.id == statusBarNotification.id) {
                iterator.remove()
                val iterator2 = arrViewNotification.iterator()
                while (iterator2.hasNext()) {
                    try {
                        val viewNotification = iterator2.next()
                        val i = viewNotification.getNotification()
                        if (i != null && i.id == statusBarNotification.id) {
                            if (indexOfChild(viewNotification) != -1) {
                                removeView(viewNotification)
                            }
                            iterator2.remove()
                        }
                    } catch (ignored: Exception) {
                        break
                    }
                }
                break
            }
        }

        val isEmpty = arrViewNotification.isEmpty()
        if (!isEmpty) {
            updateLayout()
            setLayout()
            // Any open swipe is slid back 50 ms after the rows are rearranged.
            postDelayed({ closeAllSwipes() }, 50)
        }
        return isEmpty
    }

    /**
     * Collapses an expanded group back to the stack after running each row's checkOpen; a stacked
     * group is left untouched.
     */
    fun hideNotification() {
        if (isShow) {
            for (viewNotification in arrViewNotification) {
                viewNotification.checkOpen()
            }

            isShow = false
            setLayout()
        }
    }

    fun setLockPass(lockPass: Boolean) {
        for (viewNotification in arrViewNotification) {
            viewNotification.setLockPass(lockPass)
        }
    }

    fun onChangeTheme(isLightTheme: Boolean) {
        onChangeThemeText(isLightTheme)
        for (viewNotification in arrViewNotification) {
            viewNotification.onChangeTheme(isLightTheme)
        }
    }

    fun updateTime() {
        for (viewNotification in arrViewNotification) {
            viewNotification.updateTime()
        }
    }

    /**
     * With touchStatus 0, the first move past 30 raw pixels on either axis decides the gesture:
     * ties and horizontal-leaning moves count as swipes.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                touchStatus = 0 // 0: undecided, 1: horizontal swipe, 2: vertical scroll
                disX = event.getRawX()
                disY = event.getRawY()
            }
            MotionEvent.ACTION_MOVE -> {
                // Absolute distances are used only to choose the direction; the swipe handlers get
                // the signed x distance.
                val disMoveX = Math.abs((event.getRawX() - disX))
                val disMoveY = Math.abs((event.getRawY() - disY))

                when (touchStatus) {
                    0 -> {
                        // decide the swipe direction
                        if (disMoveX > 30 || disMoveY > 30) {
                            if (disMoveX >= disMoveY) {
                                touchStatus = 1
                                // A horizontal swipe blocks the scroll view so it cannot steal the
                                // gesture. Touch up or cancel re-enables it.
                                if (myScrollView != null) {
                                    myScrollView!!.setTouchDisable(true)
                                }
                            } else {
                                // A vertical move gives the gesture back to the scroll view,
                                // settles any partial swipe through onUpItem, and returns false,
                                // so this view stops getting events for the gesture.
                                touchStatus = 2

                                if (myScrollView != null) {
                                    myScrollView!!.setTouchDisable(false)
                                }
                                onUpItem((event.getRawX() - disX))
                                return false
                            }
                        }
                    }
                    1 -> onMoveItem((event.getRawX() - disX))
                    2 -> {
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (myScrollView != null) {
                    myScrollView!!.setTouchDisable(false)
                }
                when (touchStatus) {
                    // A release that never passed the 30 px slop counts as a tap.
                    0 -> onClick()
                    1 -> onUpItem((event.getRawX() - disX))
                    // A scroll that ends while the group is swiped open closes it.
                    2 -> if (isOpenSwipe) close()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (myScrollView != null) {
                    myScrollView!!.setTouchDisable(false)
                }
                // A cancel settles a horizontal swipe as if the finger had lifted there.
                if (touchStatus == 1) onUpItem((event.getRawX() - disX))
            }
        }
        // An expanded group returns false, so after ACTION_DOWN it gets no further events of that
        // gesture; a stacked group returns true and keeps them.
        return !isShow
    }

    companion object {
        /** A tap on the group: the same as a stacked-group tap in onTouchEvent. */
        fun onGroupClick(context: Context, group: ViewGroupNotification, v: View) = group.onClick()

        /**
         * Opens the given notification through the same shared listener the rows use.
         */
        fun onNotificationClick(group: ViewGroupNotification, sbn: StatusBarNotification, v: View) =
            group.notificationResult.onOpenNotification(sbn)

        /** Puts a swiped row back in place. */
        fun resetNotificationTranslation(view: ViewNotification) {
            // Sets the position at once without animating, and leaves isOpenSwipe as it is.
            view.translationX = 0f
        }
    }
}
