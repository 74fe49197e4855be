/*
 * Builds the control center settings screen in its constructor and wires each control to shared
 * preferences through MyShare. A top row holds the enable switch. Turning it on only takes effect
 * when accessibility, overlay, notification access and write-settings permissions are all granted.
 * Two seek bars store the panel's width and height. A card container holds the colour,
 * night-shift, lock-screen, vibration and manage rows. updateEnabledState dims the size section
 * and the card from the switch state. The activity must be supplied through setActivity1, or
 * logging, service restarts, navigation and finishing are skipped.
 */
package com.pritebex.androidphonelauncherpro.ui.controlcenter

import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import app.click.TaggedClickListener
import app.controlcenter.listeners.ControlCenterClickListener

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act.PermissionActivity
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItem
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewControlCenterUiNew(val host: ControleCenterActivity) : BaseSetting(host) {

    /**
     * Counts missing permissions during one switch callback; both failure branches reset it to 0,
     * so counts never carry over between taps.
     */
    var perValue = 0
    var value = 0
    var a = 1
    var count = 0

    /**
     * Stays null until setActivity1 is called; the calls made through ?. on it do nothing while it
     * is null.
     */
    private var activity: ControleCenterActivity? = null

    var rlMain: RelativeLayout? = null
    /**
     * Its status drives updateEnabledState and decides whether the lock-screen and vibration
     * switches save their changes.
     */
    val statusSwitch: ViewSwitch

    var layoutAssInfo: ConstraintLayout
    lateinit var layoutSize: ConstraintLayout
    /**
     * Created by createCardLayout; every row below the size section goes into it, and it is dimmed
     * as one unit.
     */
    private val container: LinearLayout
    lateinit var layoutColor: RelativeLayout
    lateinit var layoutColor1: RelativeLayout
    var layoutPerInfo: ConstraintLayout? = null

    lateinit var backColor: MyLanguageTextView
    lateinit var textAlpha: MyLanguageTextView
    lateinit var seekBarWidth: SeekBar
    lateinit var seekBarHeight: SeekBar

    init {
        hideTitle()
        val width = context.resources.displayMetrics.widthPixels
        // Each card row is a sixth of the screen width, for example 1080 px wide gives 180 px
        // rows.
        val rowHeight = width / 6

        layoutAssInfo = LayoutInflater.from(context).inflate(R.layout.layout_item_accessibility1, null, false) as ConstraintLayout
        statusSwitch = layoutAssInfo.findViewById(R.id.switch_ass)
        val imvIcon = layoutAssInfo.findViewById<ImageView>(R.id.icon)
        val tvTitle = layoutAssInfo.findViewById<MyLanguageTextView>(R.id.tv_item_name)
        val tvAbout = layoutAssInfo.findViewById<MyLanguageTextView>(R.id.about)

        imvIcon.setImageDrawable(resources.getDrawable(R.drawable.bg_icon_control_center_new))
        var des = context.getString(R.string.enable_accessibility)
        des += context.getString(R.string.and)
        des += context.getString(R.string.allow_modify_system_settings)
        tvAbout.text = des
        tvTitle.setText(R.string.enable_control_center)

        // Read before the callback is registered and applied at the end of this block.
        val status = MyShare.isControlCenterEnabled(host)
        statusSwitch.setStatusResult { newStatus ->
            activity?.let{
                MyLauncherApp.logCustomEvent(it, "ViewControlCenterUiNew", "EnableControlCenterClick")
            }
            // All four permissions are required before the new switch state is accepted.
            if (CheckUtils.isAccessibilityEnabled(context) && Settings.canDrawOverlays(context) && CheckUtils.isNotificationAccessEnabled(context) && Settings.System.canWrite(
                    context
                )
            ) {
                // updateEnabledState reads statusSwitch.status rather than the stored flag, so
                // calling it before the save does not change its result.
                updateEnabledState()
                MyShare.setControlCenterEnabled(context, newStatus)
                // Code 11 is sent after each accepted toggle, while the size seek bars send code
                // 10.
                activity?.startControlService(createServiceIntent(11))
                // Turning the control center off also clears the scheduled-night and night-shift
                // flags.
                if (!newStatus) {
                    context.let{
                        MyShare.setScheduleNight(it, false)
                    }
                    context.let{
                        MyShare.setNightShift(it, false)
                    }
                }
            } else {
                // Example: with only overlay and write-settings missing, perValue becomes 2, so
                // the user is sent to PermissionActivity and this screen finishes; with one
                // missing, a toast is shown and checkPermissions runs here instead.
                if (!CheckUtils.isAccessibilityEnabled(context)) perValue += 1
                if (!Settings.canDrawOverlays(context)) perValue += 1
                if (!CheckUtils.isNotificationAccessEnabled(context)) perValue += 1
                if (!Settings.System.canWrite(context)) perValue += 1
                if (perValue > 1) {
                    perValue = 0
                    statusSwitch.status1 = false
                    activity?.let {
                        val intent = Intent(it, PermissionActivity::class.java)
                        it.startActivity(intent)
                    }
                    Toast.makeText(
                        activity,
                        context.resources.getString(R.string.error_access),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Clears a stored enabled flag, so it cannot stay true while a permission is
                    // missing.
                    if (MyShare.isControlCenterEnabled(context)) {
                        MyShare.setControlCenterEnabled(context, false)
                    }
                    activity?.finish()
                } else {
                    statusSwitch.status1 = false
                    perValue = 0
                    Toast.makeText(
                        activity,
                        context.resources.getString(R.string.error_access),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (MyShare.isControlCenterEnabled(context)) {
                        MyShare.setControlCenterEnabled(context, false)
                    }
                    activity?.checkPermissions()
                }
            }
        }
        statusSwitch.status1 = status
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(layoutAssInfo, -1, -2)


        layoutSize = LayoutInflater.from(context).inflate(R.layout.layout_item_navigation_bar_size, null, false) as ConstraintLayout
        addView(layoutSize, -1, -2)
        seekBarWidth = layoutSize.findViewById(R.id.seekbar_edge)
        seekBarHeight = layoutSize.findViewById(R.id.seekbar_width)
        // Defaults come from the screen's short side: 1080 px gives width 216 and height 54;
        // SeekBar clamps either value to its range.
        seekBarWidth.progress = MyShare.getPreferences(context)
            .getInt("width_cc", OtherUtils.getScreenShortSide(context) / 5)


        seekBarHeight.progress = MyShare.getPreferences(context)
            .getInt("height_cc", OtherUtils.getScreenShortSide(context) / 20)

        // Listeners are attached after the initial progress values are set, so loading the saved
        // values writes nothing and starts no service.
        seekBarWidth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Saves and restarts the service on every progress step, including each step of a
                // drag.
                MyShare.getPreferences(context)
                    .edit()
                    .putInt("width_cc", progress)
                    .apply()
                activity?.startControlService(createServiceIntent(10))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        seekBarHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                MyShare.getPreferences(context)
                    .edit()
                    .putInt("height_cc", progress)
                    .apply()
                activity?.startControlService(createServiceIntent(10))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        container = createCardLayout()
        // Must run after container, layoutSize and both seek bars are assigned, because it calls
        // updateEnabledState, which touches all four.
        refreshPermissionViews()

        layoutColor =
            LayoutInflater.from(context).inflate(R.layout.layout_item_color_cc, null, false) as RelativeLayout
        // Rows are added to the card at the computed row height; the size section above uses
        // wrap-content height instead.
        container.addView(layoutColor, -1, rowHeight)

        layoutColor1 =
            LayoutInflater.from(context).inflate(R.layout.layout_item_color_cc1, null, false) as RelativeLayout
        container.addView(layoutColor1, -1, rowHeight)

        // statusText is shared through the companion, so it points at the label of the most
        // recently built or attached instance, and is cleared when that instance is detached.
        statusText = layoutColor1.findViewById(R.id.status_text)
        // The label shows the schedule text when night shift or the schedule is on, and the
        // morning text only when both flags are false.
        val text = if (!MyShare.isNightShift(context))
        {
            if (MyShare.isScheduleNight(context)) resources.getString(R.string.schedule_night_mode) else resources.getString(
                R.string.morning
            )
        } else {
            resources.getString(R.string.schedule_night_mode)
        }
        statusText?.text = text
        backColor = layoutColor.findViewById(R.id.view_back_color)
        textAlpha = layoutColor.findViewById(R.id.tv_info_alpha)

        // Without saved values the swatch is red and the alpha reads "100%".
        backColor.setBackgroundColor(MyShare.getPreferences(context).getInt("color_cc", Color.RED))
        textAlpha.text = MyShare.getPreferences(context).getInt("color_cc_alpha", 100).toString() + "%"

        val tvAlpha = layoutColor.findViewById<View>(R.id.tv_alpha)
        tvAlpha.setOnClickListener(ControlCenterClickListener(this, 0))

        val viewSwitch = layoutColor1.findViewById<View>(R.id.switch_enable)
        viewSwitch.setOnClickListener(TaggedClickListener(27, host, this))

        val viewItem = ViewItem(host)
        viewItem.addSwitch(object : ViewItem.SwitchListener {
            override fun onStatusChanged(viewItem: ViewItem, status: Boolean) {
                // Rows inside the card are only dimmed, never disabled, so this check keeps
                // changes from being saved while the control center is off.
                if (statusSwitch.status) {
                    activity?.let {
                        MyLauncherApp.logCustomEvent(
                            it,
                            "ViewControlCenterUiNew",
                            "ShowOnLockScreenClick"
                        )
                    }
                    MyShare.getPreferences(context).edit().putBoolean("show_on_lock", status).apply()
                }
            }
        }, MyShare.getPreferences(host).getBoolean("show_on_lock", false), 6)
        viewItem.setItem(R.drawable.setting_lock_screen, R.string.show_on_lock_screen)
        container.addView(viewItem, -1, rowHeight)

        val viewItem2 = ViewItem(host)
        viewItem2.addSwitch(object : ViewItem.SwitchListener {
            override fun onStatusChanged(viewItem: ViewItem, status: Boolean) {
                if (statusSwitch.status) {
                    activity?.let {
                        MyLauncherApp.logCustomEvent(
                            it,
                            "ViewControlCenterUiNew",
                            "VibrationClick"
                        )
                    }
                    MyShare.getPreferences(context).edit().putBoolean("vibration_control", status).apply()
                }
            }
        }, MyShare.getPreferences(host).getBoolean("vibration_control", false), 7)
        viewItem2.setItem(R.drawable.setting_vibration, R.string.add_vibration)
        container.addView(viewItem2, -1, rowHeight)

        val viewItem3 = ViewItem(host)
        viewItem3.addTrailImage()
        viewItem3.setOnClickListener(ControlCenterClickListener(this, 1))
        viewItem3.setItem(R.drawable.setting_app_open, R.string.manage_cc)
        container.addView(viewItem3, -1, rowHeight)
    }
    companion object {
        @JvmField
        var statusText: TextView? = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-attaching points the shared label back at this instance's view.
        statusText = layoutColor1.findViewById(R.id.status_text)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The identity check keeps a detaching older instance from clearing the label of a newer
        // one.
        if (statusText === layoutColor1.findViewById<TextView>(R.id.status_text)) statusText = null
    }
    /**
     * With all permissions granted the switch shows the stored flag; otherwise it is forced off,
     * and both paths re-apply the dimming.
     */
    override fun refreshPermissionViews() {
        super.refreshPermissionViews()

        if (CheckUtils.isAccessibilityEnabled(context) && Settings.canDrawOverlays(context) && CheckUtils.isNotificationAccessEnabled(context) && Settings.System.canWrite(context)) {
            layoutAssInfo.alpha = 1f
            statusSwitch.status1 = MyShare.isControlCenterEnabled(context)
            updateEnabledState()
        } else {
            statusSwitch.status1 = false
            updateEnabledState()
            layoutAssInfo.alpha = 1f
        }
    }

    /**
     * 0.2 alpha dims the card and size section, but only the two seek bars are actually disabled.
     */
    fun updateEnabledState() {
        if (statusSwitch.status) {
            container.alpha = 1f
            layoutSize.alpha = 1f
            seekBarWidth.isEnabled = true
            seekBarHeight.isEnabled = true
        } else {
            container.alpha = 0.2f
            layoutSize.alpha = 0.2f
            seekBarWidth.isEnabled = false
            seekBarHeight.isEnabled = false
        }
    }

    /**
     * Must be called before user interaction for the activity-dependent steps in the callbacks to
     * run.
     */
    fun setActivity1(activity: ControleCenterActivity?) {
        this.activity = activity
    }


}
