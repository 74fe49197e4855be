/*
 * Shows one of three clock faces chosen by the stored "AnalogClock_type_final" value. The choices
 * are the layout's AnalogClockView, a ViewAnalogClock rebuilt into analogContainer every 60
 * seconds, or an icon clock made of a bitmap under a spinning overlay. The rebuilt face comes
 * either from refreshClock, which reads preferences, or from drawCustomClock, which uses a fixed
 * style. The loops live in updateTask and iconAnimator, and onDestroyView stops both.
 */
package com.pritebex.androidphonelauncherpro.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.clockView.AnalogClockView
import com.pritebex.androidphonelauncherpro.custom.ImageIcon
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class CalendarWithClockFrg : Fragment() {
    /**
     * Set in onViewCreated; of these three views, only the one matching the chosen mode is left
     * visible.
     */
    private var analogClock: AnalogClockView? = null
    private var analogContainer: RelativeLayout? = null
    private var iconContainer: RelativeLayout? = null
    var clockImage: ImageIcon? = null   // ảnh view static
    /**
     * The current 60-second rebuild loop, kept so it can be removed before a new loop starts and
     * in onDestroyView.
     */
    private var updateTask: Runnable? = null
    /**
     * Rotation animator of the icon mode, set once it starts.
     */
    private var iconAnimator: ObjectAnimator? = null
    private val handler = Handler()
    /**
     * Rebuilds the analog face from saved preferences: style (default 6), font, background or
     * three colors, text color and other color. It then adds a new ViewAnalogClock that fills
     * analogContainer and starts it animating.
     */
    fun refreshClock() {

        // Clears the previous face first, so each 60-second refresh replaces the clock rather than
        // stacking another one.
        if (analogContainer?.childCount!! > 0) {
            analogContainer?.removeAllViews()
        }

        val analogClockModel = ItemWidgetAnalog("")
        analogClockModel.style = MyShare.getPreferences(requireContext()).getInt("clock_style", 6)
        analogClockModel.fontName = MyShare.getFontStyle(requireContext())
        // A stored background replaces the three colors; the colors are read only when no
        // background is stored.
        if (MyShare.getClockBackground(requireContext()) != "") {
            analogClockModel.backgroundImage = MyShare.getClockBackground(requireContext())
        } else {
            analogClockModel.firstColor = MyShare.getFirstColor(requireContext())
            analogClockModel.secondColor =
                MyShare.getPreferences(requireContext()).getInt("first2_color", Color.WHITE)
            analogClockModel.thirdColor = MyShare.getThirdColor(requireContext())
        }

        analogClockModel.textColor = MyShare.getTextColor(requireContext())
        analogClockModel.otherColor = MyShare.getOtherColor(requireContext())

        val analogClockView = ViewAnalogClock(requireContext())
        val thumbImg = ImageView(requireContext())
        analogClockView.setFace(thumbImg, analogClockModel)

        analogContainer?.addView(analogClockView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        analogClockView.setAnimating(true)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar_with_clock, container, false)
    }

    /**
     * Stops the pending rebuild and the icon rotation, so neither keeps touching views after the
     * fragment's view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        updateTask?.let { handler.removeCallbacks(it) }
        iconAnimator?.cancel()
        iconAnimator = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analogClock = view.findViewById(R.id.analogClock)
        analogContainer = view.findViewById(R.id.analogContainer)
        iconContainer = view.findViewById(R.id.iconClockContainer)

        // Mode selector: 0 rebuilds a drawn face every minute, 1 (the default) shows the layout's
        // AnalogClockView, and any other value shows the icon clock.
        val type = MyShare.getPreferences(requireContext()).getInt("AnalogClock_type_final", 1)
        when (type) {
            0 -> {
                analogClock?.visibility = View.GONE
                iconContainer?.visibility = View.GONE
                analogContainer?.visibility = View.VISIBLE
                // A done_color of 1 selects the preference-based face; any other value, including
                // the default 0, uses the fixed style of drawCustomClock.
                val done = MyShare.getPreferences(requireContext()).getInt("done_color", 0)
                if (done == 1) {
                    // Removes any pending task before updateTask is replaced, so only one loop
                    // runs.
                    updateTask?.let { handler.removeCallbacks(it) }
                    refreshClock()

                    // Draws once right away, then reposts itself every 60000 ms; the first post is
                    // delayed, so the next redraw comes a minute later.
                    updateTask = object : Runnable {
                        override fun run() {
                            refreshClock()
                            handler.postDelayed(this, 60000) // mỗi 60s
                        }
                    }
                    handler.postDelayed(updateTask!!, 60000)
                }else{
                    analogContainer?.let { clockContainer ->
                        drawCustomClock(clockContainer)

                        updateTask = object : Runnable {
                            override fun run() {
                                // drawCustomClock only adds views, so the container is emptied
                                // first.
                                clockContainer.removeAllViews()
                                drawCustomClock(clockContainer)
                                handler.postDelayed(this, 60000) // mỗi 60s
                            }
                        }
                        handler.postDelayed(updateTask!!,60000)
                    }
                }

            }

            1 -> {
                analogClock?.visibility = View.VISIBLE
                analogContainer?.visibility = View.GONE
                iconContainer?.visibility = View.GONE
                // These modes need no rebuild, so any pending one is dropped.
                updateTask?.let { handler.removeCallbacks(it) }
            }

            else -> {  // icon clock

                analogClock?.visibility = View.GONE
                analogContainer?.visibility = View.GONE
                iconContainer?.visibility = View.VISIBLE
                updateTask?.let { handler.removeCallbacks(it) }

                iconContainer?.let { container ->
                    val screenWidth = resources.displayMetrics.widthPixels
                    // The icon is 30% of the screen width, e.g. a width of 1080 px gives a 324 px
                    // square.
                    val size = (screenWidth * 30) / 100 // width & height clock

                    // --------------------------
                    // Image 1: hình chính (đồng hồ thường)
                    // --------------------------
                    val clockIcon = ImageIcon(requireContext())
                    clockIcon.id = 123
                    // Stored in the field so that ClockBitmapRepeatListener can replace its
                    // bitmap.
                    clockImage = clockIcon
                    val params1 = RelativeLayout.LayoutParams(size, size)
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT)
                    container.addView(clockIcon, params1)

                    // --------------------------
                    // Image 2: hình quay phía trên
                    // --------------------------
                    val drawableView = ImageView(requireContext())
                    drawableView.setImageBitmap(UtilsClock.createSecondHandIcon(size))

                    val params2 = RelativeLayout.LayoutParams(size, size)
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT)
                    // Both images share the same size and centering, so the overlay sits exactly
                    // over the clock bitmap; it is added second, so it draws on top.
                    container.addView(drawableView, params2)


                    // --------------------------
                    // Start clock image
                    // --------------------------
                    // Đồng hồ ban đầu

                    clockImage?.setImageBitmap(
                        UtilsClock.createClockBitmap(requireContext(), size, size * 42f / 180f)
                    )

                    // Animator: rotate kim 2s liên tục + update đồng hồ mỗi khi repeat
                    drawableView.post {
                        // Runs after drawableView is attached. It turns from 0 to 360 degrees
                        // every 2000 ms without end, and each repeat redraws the clock bitmap, so
                        // the face updates every 2 seconds.
                        val rotateAnimator = ObjectAnimator.ofFloat(drawableView, "rotation", 0f, 360f)
                        rotateAnimator.duration = 2000L
                        rotateAnimator.repeatCount = ObjectAnimator.INFINITE
                        rotateAnimator.addListener(ClockBitmapRepeatListener(this@CalendarWithClockFrg, size))
                        rotateAnimator.start()
                        iconAnimator = rotateAnimator
                    }
                }
            }
        }

    }

    /**
     * Same assembly as refreshClock, but with the fixed font file "f86.ttf" and fixed colors
     * instead of preferences. It does not clear the container, so callers must do that first.
     */
    fun drawCustomClock(imgAnalogClock: RelativeLayout) {
        val analogClockModel = ItemWidgetAnalog("")

        val selectedStyle = "f86"
        analogClockModel.fontName = "$selectedStyle.ttf"
        analogClockModel.firstColor = Color.parseColor("#d99ec9")
        analogClockModel.secondColor = Color.WHITE
        analogClockModel.thirdColor = Color.parseColor("#f6f0c4")
        analogClockModel.textColor = Color.WHITE
        analogClockModel.otherColor = Color.parseColor("#fc8884")

        val analogClockView = ViewAnalogClock(requireContext())
        val thumbImg = ImageView(requireContext())
        analogClockView.setFace(thumbImg, analogClockModel)
        imgAnalogClock.addView(analogClockView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        analogClockView.setAnimating(true)
    }
}
