/*
 * Builds one lock-screen notification card in code: a rounded panel with the app icon, a text
 * block, a hidden custom block and a sideways-scrolling row of action buttons, plus a clear button
 * parked past the end edge. setItemNotification binds a StatusBarNotification and its app's icon,
 * rebuilds the action row and reapplies the theme, while changeContent switches between collapsed
 * and expanded visibility and updateTime refreshes relative times. onTouchEvent sorts each gesture
 * into a tap, a horizontal swipe or a vertical move. A tap opens the notification through the
 * NotificationResult, a left swipe slides panel and clear button together, and a vertical move
 * hands scrolling back to the MyScrollView.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification

import android.content.Context
import android.graphics.Color
import android.service.notification.StatusBarNotification
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.custom.TextAction
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.NotificationResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewContentCustom
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewContentNotification

import kotlin.math.abs

class ViewNotification(context: Context) : RelativeLayout(context) {
    /**
     * The swipeable card panel; its id lets tvClear align to its top and bottom, and onMoveItem,
     * open and close move it by translationX.
     */
    private val rlContent: RelativeLayout
    private val imIcon: ImageView
    private val vContent: ViewContentNotification
    private val vCustom: ViewContentCustom
    val tvClear: TextM
    private val llContent: LinearLayout
    private val llAction: LinearLayout

    private var notificationResult: NotificationResult? = null
    private var notification: StatusBarNotification? = null
    fun getRlContent() = rlContent
    fun getNotification() = notification
    /**
     * Raw screen coordinates of ACTION_DOWN; moves and releases measure dx from rawX, so the
     * offset does not shift as this card's children translate.
     */
    private var disX = 0f
    private var disY = 0f
    /**
     * 0 until the finger leaves a 30 px square, then 1 for a horizontal swipe or 2 for a vertical
     * one; reset on each ACTION_DOWN.
     */
    private var touchStatus = 0
    /**
     * How far the panel and clear button slide to open: the button width plus 2.8% of the short
     * side, fixed in init.
     */
    private val sizeClear: Int
    /**
     * True while the card rests open; while set, onMoveItem ignores drags and a tap closes instead
     * of opening.
     */
    private var isOpenSwipe = false
    private var myScrollView: MyScrollView? = null
    /**
     * Read by the touch handler and by the clear-button and action-row visibility checks in
     * changeContent.
     */
    private var show = false
    private var isLock = false

    init {
        // All sizes are percentages of the short screen side; with 1080 px, padding is 43, imSize
        // 113 and the corner radius 70.2.
        val screen = OtherUtils.getScreenShortSide(context)
        val padding = screen * 4 / 100
        val imSize = (10.5f * screen / 100).toInt()
        val ct = ContextThemeWrapper(context.applicationContext, 0)

        rlContent = RelativeLayout(ct).apply { id = 119 }
        rlContent.background = OtherUtils.createRoundedRectDrawable(
            6.5f * screen / 100, Color.parseColor("#ffffff")
        )
        addView(rlContent, LayoutParams(-1, -2).apply { setMargins(padding, 0, padding, 0) })

        imIcon = ImageView(ct).apply { id = 120 }
        rlContent.addView(
            imIcon,
            LayoutParams(imSize, imSize).apply { setMargins(padding, padding, padding, padding) }
        )

        llContent = LinearLayout(ct).apply { orientation = LinearLayout.VERTICAL }
        rlContent.addView(
            llContent,
            LayoutParams(
                -1, -2
            ).apply {
                // The text column sits to the end of the icon and starts level with its top.
                addRule(END_OF, imIcon.id)
                addRule(ALIGN_TOP, imIcon.id)
            })

        vContent = ViewContentNotification(ct)
        llContent.addView(vContent, -1, -2)

        // Stays GONE here and in setItemNotification; only its text is themed and kept current by
        // onChangeTheme and updateTime.
        vCustom = ViewContentCustom(ct).apply { visibility = GONE }
        llContent.addView(
            vCustom,
            LinearLayout.LayoutParams(-1, -2).apply { setMargins(0, 0, padding, 0) })

        // Actions scroll sideways when they overflow; fill-viewport stretches the row to full
        // width when they fit.
        val hs = HorizontalScrollView(ct).apply {
            overScrollMode = OVER_SCROLL_NEVER
            isFillViewport = true
        }
        llContent.addView(
            hs,
            LinearLayout.LayoutParams(-1, -2).apply { setMargins(0, padding / 2, 0, padding / 2) })

        llAction = LinearLayout(ct).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 0, padding, 0)
        }
        hs.addView(llAction, -2, -2)

        // With a 1080 px short side, clearSize is 245 and sizeClear 30 + 245 = 275, so the
        // button's end margin is 29 - 275 = -246 and a 275 px slide brings it fully in with a 29
        // px gap.
        val clearSize = (22.7f * screen / 100).toInt()
        sizeClear = (screen.toFloat() * 2.8f / 100f + clearSize.toFloat()).toInt()

        tvClear = TextM(ct).apply {
            id = 125
            background = OtherUtils.createRoundedRectDrawable(
                6.5f * screen / 100,
                Color.parseColor("#ffffff")
            )
            setTextColor(Color.parseColor("#000000"))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                3.7f * screen / 100
            )
            setText(R.string.clear)
            gravity = Gravity.CENTER
        }
        // The clear button takes its height from the card's top and bottom, so it always matches
        // the card's height. It waits sizeClear past the end, as the group's does, until a swipe
        // brings it in beside the card.
        addView(tvClear, LayoutParams(clearSize, -1).apply {
            addRule(ALIGN_TOP, rlContent.id)
            addRule(ALIGN_BOTTOM, rlContent.id)
            addRule(ALIGN_PARENT_END)
            setMargins(0, 0, (screen.toFloat() * 2.7f / 100f).toInt() - sizeClear, 0)
        })

        // Start collapsed: the icon turns INVISIBLE and keeps its space, while the other parts are
        // GONE.
        changeContent(false)
    }

    /**
     * Animates both views back to 0 over 220 ms; isOpenSwipe drops at once, before the animation
     * ends, so a new drag is tracked straight away.
     */
    private fun close() {
        isOpenSwipe = false
        rlContent.animate().translationX(0f).apply {
            duration = 220
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
        tvClear.animate().translationX(0f).apply {
            duration = 220
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    /**
     * An open card only closes on a tap. Otherwise the notification goes to notificationResult;
     * the !! sits inside the safe call, so it is reached only when a listener is set, and then a
     * notification must already be bound.
     */
    private fun onClick() {
        if (isOpenSwipe) {
            close()
            return
        }
        notificationResult?.onOpenNotification(notification!!)
    }

    /**
     * Drags to the right snap both views to 0, so the card cannot be pulled past rest. With
     * sizeClear 275 and dx = -400, the button stops at -275 and the panel at (275 - 400) / 3 - 275
     * ≈ -316.7.
     */
    private fun onMoveItem(dx: Float) {
        if (isOpenSwipe) return
        if (dx > 0f) {
            tvClear.translationX = 0f
            rlContent.translationX = 0f
            return
        }

        tvClear.translationX = if (dx < -sizeClear) -sizeClear.toFloat() else dx
        // Past the clear button the content follows the finger at a third of the speed
        val x = if (dx < -sizeClear) (sizeClear + dx) / 3f - sizeClear else dx
        rlContent.translationX = x

        // A drag longer than 400 px fires the clear button's click handler as a full swipe.
        if (abs(dx) > 400) {
            tvClear.performClick()
        }
    }

    /**
     * Settles a swipe on release with a threshold of a third of sizeClear, about 91.7 for 275.
     * From open, a move past it closes and a shorter one reopens; from closed, a rightward release
     * does nothing, a short left one closes and a long one opens.
     */
    private fun onUpItem(dx: Float) {
        if (isOpenSwipe) {
            if (abs(dx) > sizeClear / 3f) {
                close()
            } else {
                open()
            }
        } else {
            if (dx > 0f) return
            if (abs(dx) < sizeClear / 3f) {
                close()
            } else {
                open()
            }
        }
    }

    /**
     * Needs a bound notification. A non-clearable one springs back through close, so only
     * clearable cards stay open, with panel and button both at -sizeClear.
     */
    private fun open() {
        if (!notification!!.isClearable) {
            close(); return
        }
        isOpenSwipe = true
        rlContent.animate().translationX(-sizeClear.toFloat()).apply {
            duration = 220
            interpolator = AccelerateDecelerateInterpolator()
        }.start()

        tvClear.animate().translationX(-sizeClear.toFloat()).apply {
            duration = 220
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    /**
     * true expands: icon and text column show, the clear button needs a clearable notification and
     * show, and the action row needs at least one action and show. false hides all but the icon's
     * reserved space.
     */
    fun changeContent(isOpen: Boolean) {
        if (isOpen) {
            if (notification != null && notification?.isClearable == true && show) {
                tvClear.visibility = VISIBLE
            } else {
                tvClear.visibility = GONE
            }
            imIcon.visibility = VISIBLE
            if (llAction.childCount > 0 && show) {
                llAction.visibility = VISIBLE
            } else {
                llAction.visibility = GONE
            }
            llContent.visibility = VISIBLE
        } else {
            tvClear.visibility = GONE
            imIcon.visibility = INVISIBLE
            llContent.visibility = GONE
            llAction.visibility = GONE
        }
    }

    /**
     * Closes the card only if it rests open; a closed card is left as it is.
     */
    fun checkOpen() {
        if (isOpenSwipe) {
            close()
        }
    }

    /**
     * Recolors title, content, time and custom texts and rebuilds the panel and clear-button
     * backgrounds with init's 6.5% radius, so each mode resets every property the other mode
     * changes.
     */
    fun onChangeTheme(darkMode: Boolean) {
        val screen = OtherUtils.getScreenShortSide(context)
        val tvTime = vContent.timeText
        val tvContent = vContent.contentText
        val tvTitle = vContent.titleText
        if (darkMode) {
            val color = Color.parseColor("#000000")
            tvTitle.setTextColor(color)
            tvContent.setTextColor(color)
            tvTime.setTextColor(color)
        } else {
            val color = Color.parseColor("#f8ffffff")
            tvTitle.setTextColor(color)
            tvContent.setTextColor(color)
            tvTime.setTextColor(color)
        }

        val tvCustom = vCustom.contentText
        if (darkMode) {
            tvCustom.setTextColor(Color.parseColor("#ee000000"))
        } else {
            tvCustom.setTextColor(Color.parseColor("#eeffffff"))
        }

        val radius = 6.5f * screen / 100
        if (darkMode) {
            rlContent.background = OtherUtils.createRoundedRectDrawable(
                radius, Color.parseColor("#ffffff")
            )
            tvClear.setTextColor(Color.parseColor("#000000"))
            tvClear.background = OtherUtils.createRoundedRectDrawable(
                radius, Color.parseColor("#ffffff")
            )
        }

        if (!darkMode) {
            rlContent.background = OtherUtils.createRoundedRectDrawable(
                radius, Color.parseColor("#fe101010")
            )
            tvClear.setTextColor(Color.parseColor("#90dfdfdf"))
            tvClear.background = OtherUtils.createRoundedRectDrawable(
                radius, Color.parseColor("#fe101010")
            )
        }
    }

    /**
     * Returns show for each event it keeps, so with show false the card declines ACTION_DOWN and
     * Android sends it nothing more of that gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStatus = 0
                disX = event.rawX
                disY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> when (touchStatus) {
                0 -> {
                    val diffX = abs(event.rawX - disX)
                    val diffY = abs(event.rawY - disY)
                    // Within 30 px on both axes the gesture is still undecided.
                    if (diffX <= 30 && diffY <= 30) return show
                    // Ties go to the horizontal swipe, which passes true to setTouchDisable; a
                    // vertical move passes false, settles the card through onUpItem with the
                    // current dx and returns false.
                    if (diffX >= diffY) {
                        touchStatus = 1
                        myScrollView?.setTouchDisable(true)
                    } else {
                        touchStatus = 2
                        myScrollView?.setTouchDisable(false)
                        onUpItem(event.rawX - disX)
                        return false
                    }
                }

                // Only a decided horizontal swipe moves the card.
                1 -> onMoveItem(event.rawX - disX)
            }

            // A cancelled gesture passes false to setTouchDisable and always closes the card.
            MotionEvent.ACTION_CANCEL -> {
                myScrollView?.setTouchDisable(false)
                close()
            }

            MotionEvent.ACTION_UP -> {
                myScrollView?.setTouchDisable(false)
                // touchStatus 0 means the finger never left the 30 px square, so the release
                // counts as a tap.
                when (touchStatus) {
                    0 -> onClick()
                    1 -> onUpItem(event.rawX - disX)
                    2 -> {
                        if (isOpenSwipe) close()
                    }
                }
            }
        }
        return show
    }

    /**
     * Rebinds the card to a notification; call setShow first, since the clear button's visibility
     * reads show here.
     */
    fun setItemNotification(
        isDarkMode: Boolean,
        itemApplication: ItemApplication,
        notification: StatusBarNotification
    ) {
        this.notification = notification
        val context: Context = context
        val screen = OtherUtils.getScreenShortSide(context)
        // The icon bitmap is 10.1% of the short side, a little under the 10.5% view; at 1080 that
        // is 109 px with corner radius 109 * 42 / 180 = 25.
        val size = (screen * 10.1f / 100).toInt()

        imIcon.setBackgroundColor(Color.TRANSPARENT)
        val options = RequestOptions()
            .override(size, size)
            .transform(CenterCrop(), RoundedCorners(size * 42 / 180))

        val ic = itemApplication.iconDrawable
        // A null app icon falls back to the warning drawable; an IllegalArgumentException from
        // Glide is swallowed so the text and actions are still bound.
        try {
            if (ic == null) {
                Glide.with(imIcon.context)
                    .load(R.drawable.ic_warning)
                    .apply(options)
                    .into(imIcon)
            } else {
                Glide.with(imIcon.context)
                    .load(ic)
                    .apply(options)
                    .into(imIcon)
            }
        } catch (e: IllegalArgumentException) {
        }

        val action = notification.notification
        vContent.visibility = VISIBLE
        vCustom.visibility = GONE
        vContent.setNotification(notification)
        // Old action views go first, so binding again does not stack buttons.
        llAction.removeAllViews()
        val actions = action.actions
        if (actions == null || actions.isEmpty()) {
            llAction.visibility = GONE
        } else {
            llAction.visibility = VISIBLE
            for (acc in actions) {
                // Each action gets its own TextAction with a null listener; a null title leaves
                // the view's default text, and in light mode the text is white.
                val ct = ContextThemeWrapper(context.applicationContext, 0)
                val tvAction = TextAction(ct)
                tvAction.action = acc
                tvAction.actionListener = null
                if (acc.title != null) {
                    tvAction.text = acc.title
                }
                if (!isDarkMode) {
                    tvAction.setTextColor(Color.WHITE)
                }
                llAction.addView(tvAction, -2, -2)
            }
        }
        if (notification.isClearable && show) {
            tvClear.visibility = VISIBLE
        } else {
            tvClear.visibility = GONE
        }
        // Theme goes last, so the bound texts take the colors for isDarkMode on every bind.
        onChangeTheme(isDarkMode)

    }

    fun setLockPass(lock: Boolean) {
        isLock = lock
    }

    fun setMyScrollView1(myScrollView: MyScrollView?) {
        this.myScrollView = myScrollView
    }

    fun setNotificationResult(notificationResult: NotificationResult?) {
        this.notificationResult = notificationResult
    }

    fun setShow(show: Boolean) {
        this.show = show
    }

    /**
     * Rebuilds relative times from postTime and returns at once when nothing is bound. Both the
     * standard time text and the custom block's text are rewritten, even while vCustom is hidden.
     */
    fun updateTime() {
        val sbn = notification ?: return

        vContent.timeText.text = OtherUtils.formatRelativeTime(
            vContent.context, sbn.postTime
        )

        notification?.let {
            vCustom.contentText.text = OtherUtils.formatRelativeTime(
                vCustom.context,
                it.postTime
            )
        }
    }

}
