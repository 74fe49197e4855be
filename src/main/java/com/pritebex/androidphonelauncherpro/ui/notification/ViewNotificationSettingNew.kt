/*
 * Builds a scrollable settings panel for a notification feature: a master enable switch, width and
 * height seekbars, a card with colour, vibration and 24-hour items, and a light/dark radio group.
 * Each control writes its value straight to shared preferences through MyShare. Size and colour
 * changes also start a service with createServiceIntent, so they take effect at once.
 * refreshPermissionViews checks four system permissions and sets the switch, then
 * updateEnabledState dims or disables the dependent controls from the switch's status. Toggling
 * the switch runs runSwitchEnable in a main-thread coroutine, and switchBusy ignores further
 * toggles until that run ends.
 */
package com.pritebex.androidphonelauncherpro.ui.notification

import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.act.PermissionActivity
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItem
import com.pritebex.androidphonelauncherpro.ui.custom.ViewSeekbarSetting
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ViewNotificationSettingNew(activity: NotificationActivity) : BaseSetting(activity) {

    /**
     * Kept nullable, and every callback reaches it through ?., so logging and service starts are
     * skipped once it is null.
     */
    var activity: NotificationActivity? = activity

    var layoutSize: ConstraintLayout
    var layoutPerInfo: ConstraintLayout? = null
    private val layoutRadio: RelativeLayout
    private var layoutTitle: RelativeLayout? = null
    var layoutAssInfo: ConstraintLayout
    private val layoutItems: LinearLayout


    var backColor: MyLanguageTextView
    var textAlpha: MyLanguageTextView
    val enableSwitch: ViewSwitch
    var viewItem3: ViewItem? = null
    var viewItem4: ViewItem
    var viewItem5: ViewItem


    var seekBarHeight: SeekBar
    var seekBarWidth: SeekBar
    private val seekbarSetting: ViewSeekbarSetting

    /**
     * Count of missing permissions built up in runSwitchEnable. Both failure paths reset it to 0,
     * so each run counts from zero.
     */
    var perValue = 0
    /** The colour last picked in the colour dialog, before it is saved. */
    var pendingValue = 0
    /**
     * True from a switch change until runSwitchEnable finishes. Every exit path of that method
     * resets it; if one did not, every later toggle would be ignored.
     */
    private var switchBusy = false
    private var assistiveHeight = 0


    init {
        hideTitle()

        // Each card row is one seventh of the screen width. For example, a 1080 px wide screen
        // gives 154 px rows for every item added to layoutItems.
        val with = resources.displayMetrics.widthPixels / 7
        val heightCard = with
        var viewTitle: View

        //////////////////////////////////////////////////
        viewTitle =
            LayoutInflater.from(context).inflate(R.layout.layout_setting_assistive_scroll, null, false)
        layoutAssInfo = viewTitle as ConstraintLayout

        enableSwitch = layoutAssInfo.findViewById<View>(R.id.enableSwitch) as ViewSwitch
        val ivAssIcon = layoutAssInfo.findViewById<View>(R.id.ivIcon) as ImageView
        val tvAssInfo = layoutAssInfo.findViewById<View>(R.id.tvInfo) as MyLanguageTextView
        val tvAssName = layoutAssInfo.findViewById<View>(R.id.tvName) as MyLanguageTextView
        ivAssIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outline_notifications_active_24))
        tvAssName.setText(context.getString(R.string.item_notification) + context.getString(R.string.text_setting))
        tvAssInfo.setText(R.string.text_enable_feature)

        val statusEnable = MyShare.isNotificationEnabled(activity)
        enableSwitch.setStatusResult(object : ViewSwitch.StatusResult {
            override fun onStatusChanged(enable: Boolean) {
                // Drops toggles that arrive while a previous toggle is still being handled.
                if (switchBusy) return
                switchBusy = true
                activity?.let {
                    MyLauncherApp.logCustomEvent(it,"ViewNotificationSettingNew","EnableNotificationClick") }
                // Sets the switch to the new value first, because updateEnabledState reads it back
                // through getStatus inside runSwitchEnable.
                enableSwitch.setStatus1(enable)

                // runSwitchEnable suspends on delay, so it runs in a fresh coroutine scope on the
                // main dispatcher, which is also where it touches views.
                CoroutineScope(Dispatchers.Main).launch {
                    runSwitchEnable(enable)
                }
            }
        })
        enableSwitch.setStatus1(statusEnable)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the panel spans the full width and is as
        // tall as its content.
        addView(layoutAssInfo, -1, -2)
        ///////////////////////////////////////////////////////////

        //size
        val viewSize =
            LayoutInflater.from(context).inflate(R.layout.layout_cc_width_height,null, false)
        layoutSize = viewSize as ConstraintLayout

        addView(layoutSize, -1, -2)
        seekBarWidth = layoutSize.findViewById<View>(R.id.seekbarWidth) as SeekBar
        seekBarHeight = layoutSize.findViewById<View>(R.id.seekbarHeight) as SeekBar

        // With nothing stored yet, the defaults come from the screen's short side. For example,
        // 1080 gives a width of 216 (1080/5) and a height of 54 (1080/20).
        seekBarWidth.progress =
            MyShare.getPreferences( context!!).getInt(
                "width_notification",
                OtherUtils.getScreenShortSide(context) / 5
            )
        seekBarHeight.progress =
            MyShare.getPreferences( context!!).getInt(
                "height_notification",
                OtherUtils.getScreenShortSide(context) / 20
            )

        seekBarWidth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Runs on every progress step, including each step of a drag, so a single drag
                // saves the preference and starts the service many times.
                MyShare.getPreferences(context).edit().putInt("width_notification", i).apply()
                activity?.startService(createServiceIntent(10))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        seekBarHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                MyShare.getPreferences(context).edit().putInt("height_notification", i).apply()
                activity?.startService(createServiceIntent(10))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        ////////////////////////////////////////////////////
        viewTitle =
            LayoutInflater.from(context).inflate(R.layout.layout_radio_setting, null, false)
        layoutRadio = viewTitle as RelativeLayout
        ////////////////////////////////////////////////////////////
        layoutItems = createCardLayout()

        //background color
        viewTitle = LayoutInflater.from(context).inflate(R.layout.item_background_color, null, false)
        val layoutBackColor = viewTitle as RelativeLayout
        layoutItems.addView(layoutBackColor, -1, heightCard)

        backColor = layoutBackColor.findViewById<View>(R.id.textColor) as MyLanguageTextView
        textAlpha = layoutBackColor.findViewById<View>(R.id.tvAlpha) as MyLanguageTextView
        // Shows the stored colour or the fallback constant. The alpha label adds a percent sign to
        // the stored number, so 100 shows as "100%".
        backColor.setBackgroundColor(MyShare.getPreferences(context!!).getInt("color_notification", -16776961))
        textAlpha.text = MyShare.getPreferences(context!!).getInt("color_cc_alpha1", 100).toString() + "%"

        val colorClick = layoutBackColor.findViewById<View>(R.id.selectColor)
        // Tapping the colour area is handled by a SwitchClickListener built with index 4 and this
        // view.
        colorClick.setOnClickListener(SwitchClickListener(4, this))
        ////////////////////////////////////////////////////////
        viewItem4 = ViewItem(activity)
        viewItem4.addSwitch(object : ViewItem.SwitchListener {
            override fun onStatusChanged(item: ViewItem, value: Boolean) {
                activity?.let {
                    MyLauncherApp.logCustomEvent(it,"ViewNotificationSettingNew","VibrationClick") }
                // The preference is written only when permissionsGranted is true. Otherwise the
                // switch shows the new state, but the stored value stays the same.
                if (permissionsGranted == true) {
                    MyShare.getPreferences(context!!).edit().putBoolean("vibration_notification", value).apply()
                }
            }
        }, MyShare.getPreferences(activity).getBoolean("vibration_notification", false), 4)

        viewItem4.setItem(R.drawable.ic_vibration, R.string.text_vibration)
        layoutItems.addView(viewItem4, -1, heightCard)

        //time format//////////////////////////////////////
        viewItem5 = ViewItem(activity)
        viewItem5.addSwitch(object : ViewItem.SwitchListener {
            override fun onStatusChanged(item: ViewItem, value: Boolean) {
                activity?.let {
                    MyLauncherApp.logCustomEvent(it,"ViewNotificationSettingNew","TimeFormat24HClick") }
                if (permissionsGranted == true) {
                    MyShare.getPreferences(context!!).edit().putBoolean("time_format", value).apply()
                }
            }
        }, MyShare.getPreferences(activity).getBoolean("time_format", true), 5)
        viewItem5.setItem(R.drawable.ic_time, R.string.text_timeformat24h)

        layoutItems.addView(viewItem5, -1, heightCard)

        addView(layoutRadio, -1, -1)

        val lightTheme = layoutRadio.findViewById<View>(R.id.rbLightTheme) as RadioButton
        val darkTheme = layoutRadio.findViewById<View>(R.id.rbDarkTheme) as RadioButton


        // The check is set before the listeners are attached below, so this first selection does
        // not reach LightDarkCheckListener.
        if (MyShare.isThemeLauncher(context!!))
            lightTheme!!.isChecked = true
        else darkTheme!!.isChecked = true

        lightTheme.setOnCheckedChangeListener( LightDarkCheckListener(this, 0) )
        darkTheme.setOnCheckedChangeListener( LightDarkCheckListener(this, 1) )

        // Size callbacks write the same width and height keys as the two seekbars, so whichever
        // control changes last sets the stored value.
        seekbarSetting = ViewSeekbarSetting(activity)
        seekbarSetting.setupSize( MyShare.getNotificationStyle(activity))
        seekbarSetting.setSizeResult(object : ViewSeekbarSetting.SizeResult{
            override fun onColorChanged(color: Int) {
                MyShare.setNotificationColor(color, context)
                activity?.startService(createServiceIntent(10))
            }

            override fun onWidthChanged(w: Int) {
                MyShare.getPreferences( context ).edit().putInt("width_notification", w).apply()
                activity?.startService(createServiceIntent(10))
            }

            override fun onHeightChanged(h: Int) {
                MyShare.getPreferences( context ).edit().putInt("height_notification", h).apply()
                activity?.startService(createServiceIntent(10))
            }
        })

        // Runs last, once every field it reads has been assigned.
        refreshPermissionViews()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * The switch can show as on only when all four are granted: accessibility service, overlay
     * drawing, notification listener and system settings write access. If any is missing, the
     * switch is forced off and the radio group is dimmed.
     */
    override fun refreshPermissionViews() {
        super.refreshPermissionViews()
        val access = context?.let { CheckUtils.hasAccessibilityService(it) }
        val radioBox = layoutRadio
        val itemSwitch =  enableSwitch

        // layoutAssInfo stays fully opaque in both branches, so the enable row itself is never
        // dimmed.
        if (access == true && context?.let { Settings.canDrawOverlays(context) } == true && CheckUtils.hasNotificationListener(context) && Settings.System.canWrite(context)) {
            itemSwitch.setStatus1(MyShare.isNotificationEnabled(context))
            layoutAssInfo.alpha = 1f
            radioBox.alpha = 1f
        }else{
            layoutAssInfo.alpha = 1f
            radioBox.alpha = 0.2f
            itemSwitch.setStatus1(false)
        }
        // Runs after the switch is set, so the dimming matches the switch state. It can also raise
        // the radio group's alpha back to 1 set just above.
        updateEnabledState()
    }

    /**
     * Derives everything from the switch's current status. When the switch is off, the item card,
     * size panel and radio group drop to 0.2 alpha, and the seekbars and two ViewItems are
     * disabled. Views are only shown or hidden by alpha; none are removed.
     */
    fun updateEnabledState(){

        val enable = enableSwitch.getStatus()
        val radioBox = layoutRadio
        val color = layoutItems
        if (enable) {
            color.alpha = 1f
            layoutSize.alpha = 1f
            radioBox.alpha = 1f

            seekBarHeight.isEnabled = true
            seekBarWidth.isEnabled = true
            viewItem5.isEnabled = true
            viewItem4.isEnabled = true
        } else {
            color.alpha = 0.2f
            radioBox.alpha = 0.2f

            seekBarHeight.isEnabled = false
            seekBarWidth.isEnabled = false
            viewItem5.isEnabled = false
            viewItem4.isEnabled = false
            layoutSize.alpha = 0.2f
        }
    }

    /**
     * Takes one of two paths. If all four permissions are held, it saves the new flag and starts
     * the service with code 9. If any is missing, it turns the switch off and clears the stored
     * flag. Then, depending on how many permissions are missing, it either asks the activity to
     * check them or opens PermissionActivity and closes this one.
     */
    private suspend fun runSwitchEnable(enable: Boolean) {
        if (context?.let { CheckUtils.hasAccessibilityService(it) } == true && context?.let { Settings.canDrawOverlays(context) } == true && CheckUtils.hasNotificationListener(context) && Settings.System.canWrite(context)) {
            // The switch was already set by the listener, so the dependent views follow the new
            // value before it is saved.
            updateEnabledState()

            MyShare.setNotificationEnabled(context, enable)
            // The service start runs in its own IO coroutine. The 200 ms delay keeps switchBusy
            // set, so rapid toggles are still ignored during that time.
            CoroutineScope(Dispatchers.IO).launch {
                activity?.startService(createServiceIntent(9))
            }
            delay(200)
            switchBusy = false
        } else {
            // count the missing permissions
            if (context?.let { CheckUtils.hasAccessibilityService(it) } == false) perValue++
            if (context?.let { Settings.canDrawOverlays(context) } == false) perValue++
            if (context?.let { CheckUtils.hasNotificationListener(context) } == false) perValue++
            if (!Settings.System.canWrite(context)) perValue++

            if (perValue <= 1) {
                // Reached when at most one permission is missing. For example, if only
                // write-settings access is missing, perValue is 1, so the user stays on this
                // screen and checkPermissions is called.
                enableSwitch.setStatus1(false)
                perValue = 0
                Toast.makeText(activity, context.getResources().getString(R.string.toast_can_not_permis), Toast.LENGTH_SHORT)
                    .show()
                // The stored flag is cleared so the saved state matches the switch, which has just
                // been turned off.
                if (MyShare.isNotificationEnabled(context))
                    MyShare.setNotificationEnabled(context, false)
                activity?.checkPermissions()
                switchBusy = false
                return
            }

            // Reached when two or more permissions are missing, for example both overlay and
            // notification listener (perValue is 2). After a 300 ms pause, the switch is turned
            // off, PermissionActivity is opened and this activity finishes.
            delay(300)
            enableSwitch.setStatus1(false)

            activity?.startActivity(Intent(activity, PermissionActivity::class.java))
            perValue = 0
            Toast.makeText(activity, context.getResources().getString(R.string.toast_can_not_permis), Toast.LENGTH_SHORT)
                .show()
            if (MyShare.isNotificationEnabled(context))
                MyShare.setNotificationEnabled(context, false)
            // switchBusy is reset after finish, so the guard is released even on this path.
            activity?.finish()
            switchBusy = false
        }
    }


    }
