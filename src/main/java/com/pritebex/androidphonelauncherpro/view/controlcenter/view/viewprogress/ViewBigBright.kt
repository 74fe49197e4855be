/*
 * Builds a brightness panel into the given RelativeLayout. The panel has a ViewProgress slider, a
 * ViewStatusBright that is handed to the slider through setBaseViewStatusOut and also placed next
 * to it, and three ViewItemConnect buttons for light, night shift and auto. isBig chooses the
 * arrangement: either the status view above the centred slider with the buttons in a row below, or
 * the status view at the slider's start with the buttons in a column at its end. Slider events go
 * straight to progressListener. This class handles clicks on the three buttons and reads state
 * back after each action to repaint that button.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewItemConnect
import java.util.Calendar

class ViewBigBright(
    viewControlCenter: ViewControlCenter,
    root: RelativeLayout,
    isBig: Boolean,
    progressValue: Int,
    progressListener: OnProgressChange
) : View.OnClickListener {
    /**
     * Kept for onClick, which calls toggleTheme on it and reaches its manager to update night
     * shift.
     */
    val controlCenter = viewControlCenter
    val rootLayout = root
    val toggleItem: ViewItemConnect
    val nightShiftItem: ViewItemConnect
    val actionItem: ViewItemConnect

    init {
        val shortSide = OtherUtils.getScreenShortSide(rootLayout.context)

        // The same instance is passed to the slider below and also added to child, so it is both
        // attached to the slider and laid out beside it.
        val baseAlpha = ViewStatusBright(root.context).apply {
            setColor(Color.parseColor("#fefefe"))
        }
        val progress = ViewProgress(root.context).apply {
            // A fixed id lets the ABOVE, BELOW, START_OF and END_OF rules below anchor the other
            // views to the slider; without an id those rules have nothing to refer to.
            id = 123
            alpha = 1f
            setOnProgressChange(progressListener)
            // shortSide * 18 / 180 is a tenth of the short side as a float, so 1080 gives 108f.
            setRa(shortSide * 18.0f / 180)
            setBaseViewStatusOut(baseAlpha)
            this.progress = progressValue
        }

        toggleItem = ViewItemConnect(rootLayout.context)
        toggleItem.setIconAndTitle(R.drawable.control_center_light, R.string.control_center_light)
        // The light button shows as active when MyShare.isThemeLauncher is false; onClick applies
        // the same rule again after each toggle.
        toggleItem.setActive(
            Color.parseColor("#a0ffffff"),
            !MyShare.isThemeLauncher(rootLayout.context)
        )
        toggleItem.setOnClickListener(this)

        nightShiftItem = ViewItemConnect(rootLayout.context)
        nightShiftItem.setIconAndTitle(R.drawable.control_center_moon, R.string.night_shift)
        val isScheduled = MyShare.isScheduled(root.context)
        // Either flag makes night shift show as active. When a schedule exists its time range
        // becomes the content; otherwise the always-on text is shown.
        if (MyShare.isNightShift(root.context) || isScheduled) {
            nightShiftItem.setActive(Color.parseColor("#dea645"), true)
            if (isScheduled) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = MyShare.getTimeFrom(root.context)
                // The hour is written without padding and only the minute goes through
                // padTwoDigits, so seven o'clock starts with "7:".
                val v =
                    calendar[Calendar.HOUR_OF_DAY].toString() + ":" +
                            OtherUtils.padTwoDigits(calendar[Calendar.MINUTE]) +
                            " - "
                // Reusing the calendar is fine because the start time has already been turned into
                // text in v.
                calendar.timeInMillis = MyShare.getTimeTo(root.context)
                nightShiftItem.setContent(
                    v +
                            calendar[Calendar.HOUR_OF_DAY] +
                            ":" +
                            OtherUtils.padTwoDigits(calendar[Calendar.MINUTE])
                )
            } else {
                nightShiftItem.setContent(R.string.always_on)
            }
        } else {
            nightShiftItem.setActive(Color.parseColor("#dea645"), false)
        }
        nightShiftItem.setOnClickListener(this)

        actionItem = ViewItemConnect(rootLayout.context)
        actionItem.setIconAndTitle(R.drawable.control_center_sun, R.string.auto)
        actionItem.setActive(Color.parseColor("#3b82f6"), CheckUtils.isAutoBrightness(rootLayout.context))
        actionItem.setOnClickListener(this)

        val container = LinearLayout(root.context)
        val child = LinearLayout(root.context)
        if (isBig) {
            // In the big layout the slider is rootWidth wide and 47/18 of that tall; a 1080 px
            // short side gives 378 by 378*47/18 = 987 px.
            val rootWidth: Int = shortSide * 35 / 100
            val progressLp = RelativeLayout.LayoutParams(
                rootWidth,
                rootWidth * 47 / 18
            )
            progressLp.addRule(RelativeLayout.CENTER_IN_PARENT)
            root.addView(progress, progressLp)

            child.orientation = LinearLayout.HORIZONTAL
            child.gravity = Gravity.CENTER
            val childLayoutParams = RelativeLayout.LayoutParams(-1, -1)
            // child fills the space above the slider and centres the status view, a square with
            // rootWidth sides.
            childLayoutParams.addRule(RelativeLayout.ABOVE, progress.id)
            root.addView(child, childLayoutParams)

            child.addView(baseAlpha, rootWidth, rootWidth)

            container.orientation = LinearLayout.HORIZONTAL
            container.gravity = Gravity.CENTER
            val containerLayoutParams = RelativeLayout.LayoutParams(-1, -1)
            // Three buttons, each shortSide*28/100 wide (302 px for 1080), take 906 px in one row
            // below the slider.
            containerLayoutParams.addRule(RelativeLayout.BELOW, progress.id)
            root.addView(container, containerLayoutParams)
            val itemWidth = shortSide * 28 / 100
            container.addView(toggleItem, itemWidth, -2)
            container.addView(nightShiftItem, itemWidth, -2)
            container.addView(actionItem, itemWidth, -2)
        } else {
            // Here the height is fixed first: 1080 gives a slider 864 px tall and 864*18/47 = 330
            // px wide, keeping the 18 to 47 shape of the big case.
            val rootHeight: Int = shortSide * 8 / 10
            val progressLp = RelativeLayout.LayoutParams(
                rootHeight * 18 / 47,
                rootHeight
            )
            progressLp.addRule(RelativeLayout.CENTER_IN_PARENT)
            root.addView(progress, progressLp)

            child.orientation = LinearLayout.HORIZONTAL
            child.gravity = Gravity.CENTER
            val childLayoutParams = RelativeLayout.LayoutParams(-1, -1)
            childLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            childLayoutParams.addRule(RelativeLayout.START_OF, progress.id)
            root.addView(child, childLayoutParams)

            // The status square matches the slider's width, 330 px in the example above.
            val sizeBase = rootHeight * 18 / 47
            child.addView(baseAlpha, sizeBase, sizeBase)

            container.orientation = LinearLayout.VERTICAL
            container.gravity = Gravity.CENTER
            val containerLayoutParams = RelativeLayout.LayoutParams(-1, -1)
            containerLayoutParams.addRule(RelativeLayout.END_OF, progress.id)
            root.addView(container, containerLayoutParams)
            val itemWidth = shortSide * 28 / 100
            // Four zero-height views with weight 1 share the column's spare height equally, so the
            // three buttons have equal gaps above, between and below them.
            container.addView(View(root.context), LinearLayout.LayoutParams(-1, 0, 1f))
            container.addView(toggleItem, itemWidth, -2)
            container.addView(View(root.context), LinearLayout.LayoutParams(-1, 0, 1f))
            container.addView(nightShiftItem, itemWidth, -2)
            container.addView(View(root.context), LinearLayout.LayoutParams(-1, 0, 1f))
            container.addView(actionItem, itemWidth, -2)
            container.addView(View(root.context), LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    /**
     * Dispatch is by reference; the else branch serves actionItem, the only other view this class
     * registers itself on.
     */
    override fun onClick(v: View) {
        if (v == toggleItem) {
            controlCenter.toggleTheme()
            toggleItem.setActive(
                Color.parseColor("#a0ffffff"),
                !MyShare.isThemeLauncher(rootLayout.context)
            )
        } else if (v == nightShiftItem) {
            // The empty catch drops any exception from sendBroadcast, so the flag changes below
            // still run.
            try {
                rootLayout.context.sendBroadcast(Intent("com.pritebex.androidphonelauncherpro.night_shift_change"))
            } catch (e: Exception) {
            }
            // Clearing the schedule first means a tap always leaves night shift in manual mode,
            // flipped from its previous manual value.
            MyShare.setScheduleNight(controlCenter.context, false)
            MyShare.setNightShift(controlCenter.context, !MyShare.isNightShift(controlCenter.context))
            // The safe calls skip the update when manager or controlCenterManager is null.
            controlCenter.manager?.controlCenterManager?.updateNightShift()
            nightShiftItem.setActive(
                Color.parseColor("#dea645"),
                MyShare.isNightShift(rootLayout.context)
            )
            if (MyShare.isNightShift(rootLayout.context)) {
                nightShiftItem.setContent(R.string.always_on)
            }

        } else {
            // The state is read back from CheckUtils rather than flipped locally, so the button
            // follows whatever the toggle actually did.
            ActionUtils.toggleScreenBrightness(v.context)
            actionItem.setActive(Color.parseColor("#3b82f6"), CheckUtils.isAutoBrightness(v.context))
        }
    }
}
