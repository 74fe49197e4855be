/*
 * Shows a floating assistive button as an image in a WindowManager overlay, drawn at 40% opacity
 * with padding scaled to the screen's short side. Its position is stored in MyShare as percentages
 * of the real screen size. updatePosition turns those percentages into pixel coordinates.
 * snapToEdge, called from the drag and swipe callbacks, chooses an edge, stores it, sets offset
 * and edgePosition, and then starts a 350 ms overshoot animation. The icon is a saved custom image
 * loaded through Glide, or comes from an AssistiveAnimTask thread when no path is saved.
 */
package com.pritebex.androidphonelauncherpro.view.assistive

import android.animation.ValueAnimator
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.view.WindowManager
import android.view.animation.OvershootInterpolator

import androidx.appcompat.widget.AppCompatImageView

import anim.AnimUpdateListener

import assistive.AssistiveAnimTask

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.service.AssistiveTouchManager
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.custom.OnSwipeAssistive

import kotlin.math.min

class ViewStartAssis(context: ContextWrapper) : AppCompatImageView(context, null) {

    /**
     * addView only mirrors what setAddView is told, and isShowing reads it; nothing in this class
     * adds the view to the window or removes it.
     */
    private var addView = false
    val isShowing get() = addView
    /**
     * Set by snapToEdge to the signed pixel distance from edgePosition to the chosen edge; it is
     * negative when snapping left or to the top.
     */
    var offset = 0

    var windowManager: WindowManager? = null
    @JvmField
    var layoutParams: WindowManager.LayoutParams? = null
    var viewSize = 0
    var edgePosition = 0
    var dragging = false
    var snapVertical = false
    @JvmField
    val hideTask: Runnable = AssistiveAnimTask(this, 0)
    var touchManager: AssistiveTouchManager? = null

    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 350
        interpolator = OvershootInterpolator(0.7f)
        addUpdateListener(
            AnimUpdateListener(
                this@ViewStartAssis,
                6
            )
        )
    }
    @JvmField
    val handler: Handler =
        Handler(ServiceMessageHandler(5, this))

    var bitmap: Bitmap? = null

    var snapToLeft = false

    /**
     * Every touch outcome ends in snapToEdge: the end of a drag keeps the last chosen side, while
     * a swipe forces the right or left side.
     */
    init {
        setOnTouchListener(OnSwipeAssistive(context, object : OnSwipeAssistive.TouchResult {
            override val view = this@ViewStartAssis

            override fun onDragEnd() = snapToEdge(snapToLeft)

            override fun onSwipeRight() = snapToEdge(false)

            override fun onSwipeLeft() = snapToEdge(true)
        }))
        loadCustomIcon()
        alpha = 0.4f
        // Integer division, so a 1080 px short side gives 8 px of padding on each side.
        val sizePx = OtherUtils.getScreenShortSide(context) / 130
        setPadding(sizePx, sizePx, sizePx, sizePx)
    }

    /**
     * Reads the saved percentages, which default to 100 and 50 (right edge, half height), and
     * scales them to the real display size, clamped so the button can't pass the right or bottom
     * edge. For example, 100% on a 1080 px wide screen with a 120 px view gives min(1080, 960) =
     * 960. The window is updated only when init is true and the view has a parent; otherwise only
     * layoutParams changes.
     */
    fun updatePosition(init: Boolean) {
        val context = context
        val oldPoint = Point(
            MyShare.getPreferences(context).getInt("x_assistive", 100),
            MyShare.getPreferences(context).getInt("y_assistive", 50)
        )

        val point = Point()
        windowManager?.defaultDisplay?.getRealSize(point)

        layoutParams?.x = min(oldPoint.x * point.x / 100, point.x - viewSize)
        layoutParams?.y = min(point.y - viewSize, oldPoint.y * point.y / 100)

        try {
            if (init && parent != null) windowManager?.updateViewLayout(this, layoutParams)
        } catch (e: Exception) {
        }
    }

    /**
     * An empty saved path starts an AssistiveAnimTask with id 1 on a new thread instead; otherwise
     * Glide loads the path, crops it to a circle and sets it on this view.
     */
    fun loadCustomIcon() {
        val context = context
        val path = MyShare.getPreferences(context)
            .getString("custom_assistive", "")!!

        if (path.isEmpty()) {
            Thread(AssistiveAnimTask(this@ViewStartAssis, 1)).start()
            return
        }
        Glide.with(context)
            .load(path)
            .apply(
                RequestOptions()
                    .transform(
                        CircleCrop()
                    )
            )
            .into(this)
    }

    /**
     * Within 160 px of the top, or of the bottom counting viewSize, the button snaps vertically
     * and keeps its x percentage; otherwise it snaps left or right as isLeft says and keeps its y
     * percentage. On a 2400 px high screen with viewSize 120, y = 2200 is at least 2120, so it
     * snaps to the bottom with offset 2400 - 120 - 2200 = 80 and stores (x%, 100). A running
     * animation is cancelled first, so the new one restarts from 0.
     */
    fun snapToEdge(isLeft: Boolean) {
        if (windowManager == null) return
        snapToLeft = isLeft
        // Xác định snap edge: leftEdge | rightEdge | top | bottom
        dragging = false
        val point = Point()
        windowManager?.defaultDisplay?.getRealSize(point)

        snapVertical = layoutParams!!.y <= 160 || layoutParams!!.y >= point.y - (viewSize + 160)
        val context = context
        if (!snapVertical) {
            edgePosition = layoutParams!!.x
            val percentY = layoutParams!!.y * 100 / point.y
            if (isLeft) {
                MyShare.setAssistivePosition(context, 0, percentY)
                offset = -edgePosition
            } else {
                offset = point.x - viewSize - edgePosition
                MyShare.setAssistivePosition(context, 100, percentY)
            }
        } else {
            edgePosition = layoutParams!!.y
            val percentX = layoutParams!!.x * 100 / point.x
            if (layoutParams!!.y <= 160) {
                MyShare.setAssistivePosition(context, percentX, 0)
                offset = -edgePosition
            } else {
                offset = point.y - viewSize - edgePosition
                MyShare.setAssistivePosition(context, percentX, 100)
            }
        }
        if (animator.isRunning) animator.cancel()
        animator.start()
    }

    fun setAddView(addView: Boolean) {
        this.addView = addView
    }

    companion object {
        const val defaultState: Int = 0
    }
}
