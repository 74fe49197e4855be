/*
 * Builds the assistive touch settings screen: an info card with an on/off switch, a card of
 * gesture rows (single tap, double tap, long press), a heading, and a card of action rows (home,
 * back, recents, notification, assistive touch). Turning the switch on is checked against four
 * permissions: accessibility, overlay, notification listener and write settings. If any are
 * missing, the switch is reset and the user is sent on to get them. Otherwise the state is saved
 * and a service is started. The cards and heading are dimmed whenever the switch is off. A row tap
 * goes through onItemClick to onItemAction, which acts on the selected row's view id.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch

import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.act.PermissionActivity
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.ModeAssisClick
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.DialogIcon
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.DialogModeAssis
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.IconResult
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItem
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.pritebex.androidphonelauncherpro.view.assistive.utils.AssistiveUtils
import app.assistive.AssistiveMenuListener
import app.assistive.AssistiveTouchClickListener

class ViewAssistiveTouchUiNew(val activity: AssistiveTouchActivity): BaseSetting(activity) {
    /**
     * Set by onItemClick and read by onItemAction and by the mode dialog callback; while null,
     * onItemAction matches no branch and does nothing.
     */
    var selectedItem: ViewItem? = null
    private val topGroup: LinearLayout
    private val bottomGroup: LinearLayout
    val assistiveSwitch: ViewSwitch
    var layoutAssInfo: ConstraintLayout
    private val titleView2: TextB
    var layoutPerInfo: ConstraintLayout? = null
    // Number of missing permissions counted when the switch is toggled
    var perValue = INITIAL_VALUE
    init {
        hideTitle()
        // One seventh of the screen width is used as the row height and to derive the heading
        // padding. For example, a 1080px screen gives 154px rows and a top padding of 154 / 3 =
        // 51px.
        val iconSize = resources.displayMetrics.widthPixels / 7
        layoutAssInfo =
            LayoutInflater.from(context).inflate(R.layout.act_touch_assistive_ui_info, null, false)
                    as ConstraintLayout
        addView(layoutAssInfo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        assistiveSwitch = layoutAssInfo.findViewById(R.id.assistive_state_sw)
        val assistiveIcon = layoutAssInfo.findViewById<ImageView>(R.id.assistive_ic)
        val textLayoutInfo = layoutAssInfo.findViewById<MyLanguageTextView>(R.id.title_tv)
        val textInfoDesc = layoutAssInfo.findViewById<MyLanguageTextView>(R.id.des_tv)
        assistiveIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_assis_touch))
        textInfoDesc.setText(context.getString(R.string.assistive_tips_text) + context.getString(R.string.simple_text))
        textLayoutInfo.setText(R.string.assistive_touch_title)
       val assistiveTouch = MyShare.getPreferences(activity).getBoolean("assistive_touch", false)

        // `it` is the switch's new state. It is stored only in the branch where all four
        // permissions are present.
        assistiveSwitch.setStatusResult {
            val eventName = "EnableAssistiveTouchClick"
            MyLauncherApp.logCustomEvent(activity, "AssistiveTouchActivity", eventName)

            if (!CheckUtils.isAccessibilityEnabled(context) || !Settings.canDrawOverlays(context) || !CheckUtils.isNotificationServiceEnabled(context) || !Settings.System.canWrite(
                    context)) {
                // The missing permissions are counted to pick a route. With overlay and write
                // settings both missing, perValue reaches 2, so the full PermissionActivity opens
                // and this activity closes. With exactly one missing, the user stays here and
                // activity.checkPermissions handles it. Both branches reset perValue to 0 so the
                // next toggle counts from scratch.
                if(!CheckUtils.isAccessibilityEnabled(context)) perValue++
                if(!Settings.canDrawOverlays(context)) perValue++
                if(!CheckUtils.isNotificationServiceEnabled(context)) perValue++
                if(!Settings.System.canWrite(context)) perValue++
                if (perValue > 1) {
                    perValue = INITIAL_VALUE
                    assistiveSwitch.setStatus1(false)
                    activity.startActivity(Intent(activity, PermissionActivity::class.java))
                    Toast.makeText(activity, context.resources.getString(R.string.assistive_touch_permisstion), Toast.LENGTH_SHORT).show()
                    updateGroupAlpha()
                    // Clears the stored flag so the saved state cannot stay enabled while
                    // permissions are missing; the preference is only written when it is currently
                    // true.
                    if (MyShare.getPreferences(context).getBoolean("assistive_touch", false) ) MyShare.setAssistiveTouch(context, false)
                    // The activity is finished after PermissionActivity is started, so going back
                    // does not return to this screen.
                    activity.finish()
                } else {
                    perValue = INITIAL_VALUE
                    assistiveSwitch.setStatus1(false)
                    Toast.makeText(activity, context.resources.getString(R.string.assistive_touch_permisstion), Toast.LENGTH_SHORT).show()
                    updateGroupAlpha()
                    if (MyShare.getPreferences(context).getBoolean("assistive_touch", false) ) MyShare.setAssistiveTouch(context, false)
                    activity.checkPermissions()
                }
            } else {
                updateGroupAlpha()
                MyShare.setAssistiveTouch(
                    context, it
                )
                // The service is started on both switch directions, after the new state has been
                // saved, so it can read the current flag.
                val serviceIntent = createServiceIntent(19)
                activity.startService(serviceIntent)
            }
        }
        assistiveSwitch.setStatus1(assistiveTouch)
        topGroup = createCardLayout()
        titleView2 = TextB(activity)
        titleView2.setText(R.string.extra_touch_point)
        titleView2.setTextColor(Color.BLACK)
        // The left padding comes from a dimension, the top is a third of the row height, and the
        // right is one full row height.
        titleView2.setPadding(
            resources.getDimensionPixelSize(R.dimen.space_item_width),
            iconSize / 3,
            iconSize,
            0
        )
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.title_text_size).toFloat())
        titleView2.typeface = ResourcesCompat.getFont(activity, R.font.text_poppins)

        addView(titleView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        bottomGroup = createCardLayout()

        // This call has to come after topGroup, titleView2 and bottomGroup are assigned, because
        // it reaches updateGroupAlpha, which reads all three.
        refreshPermissionViews()

        // Item ids 100..107 are matched in onItemAction
        val initSubTemporary = ViewItem(activity)
        initSubTemporary.setItem(R.drawable.single_tap, R.string.single_tap)
        // The listener index 0..7 lines up with ids 100..107, and onItemAction dispatches on these
        // ids.
        initSubTemporary.id = 100
        // Shows the stored single-tap mode; onItemAction writes a new choice under the
        // "single_tap" key.
        initSubTemporary.setModeText(MyShare.getSingleTap(activity))
        initSubTemporary.setOnClickListener(AssistiveTouchClickListener(this,activity, 0))
        initSubTemporary.addTrailImage()
        topGroup.addView(initSubTemporary, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary2 = ViewItem(activity)
        initSubTemporary2.setItem(R.drawable.ic_double_touch, R.string.double_tap)
        initSubTemporary2.id = 101
        initSubTemporary2.setModeText(MyShare.getDoubleTap(activity))
        initSubTemporary2.setOnClickListener(AssistiveTouchClickListener(this,activity, 1))
        initSubTemporary2.addTrailImage()
        topGroup.addView(initSubTemporary2, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary21 = ViewItem(activity)
        initSubTemporary21.setItem(R.drawable.ic_hold_icon, R.string.long_press)
        initSubTemporary21.setModeText(MyShare.getLongPress(activity))
        initSubTemporary21.id = 102
        initSubTemporary21.setOnClickListener(AssistiveTouchClickListener(this,activity, 2))
        initSubTemporary21.addTrailImage()
        topGroup.addView(initSubTemporary21, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary31 = ViewItem(activity)
        // The action rows in the bottom card show no mode text, unlike the three gesture rows.
        initSubTemporary31.setItem(R.drawable.ic_assis_home, R.string.title_home)
        initSubTemporary31.id = 103
        initSubTemporary31.setOnClickListener(AssistiveTouchClickListener(this,activity, 3))
        initSubTemporary31.addTrailImage()
        bottomGroup.addView(initSubTemporary31, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary4 = ViewItem(activity)
        initSubTemporary4.setOnClickListener(AssistiveTouchClickListener(this,activity, 4))
        initSubTemporary4.setItem(R.drawable.ic_assis_back, R.string.back_name)
        initSubTemporary4.id = 104
        initSubTemporary4.addTrailImage()
        bottomGroup.addView(initSubTemporary4, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary5 = ViewItem(activity)
        initSubTemporary5.setOnClickListener(AssistiveTouchClickListener(this,activity, 5))
        initSubTemporary5.setItem(R.drawable.ic_assis_recents, R.string.recent_apps_title)
        initSubTemporary5.id = 105
        initSubTemporary5.addTrailImage()
        bottomGroup.addView(initSubTemporary5, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary6 = ViewItem(activity)
        initSubTemporary6.setOnClickListener(AssistiveTouchClickListener(this,activity, 6))
        initSubTemporary6.setItem(R.drawable.ic_assis_noti, R.string.notification)
        initSubTemporary6.id = 106
        initSubTemporary6.addTrailImage()
        bottomGroup.addView(initSubTemporary6, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)

        val initSubTemporary7 = ViewItem(activity)
        initSubTemporary7.setOnClickListener(AssistiveTouchClickListener(this,activity, 7))
        initSubTemporary7.addTrailImage()
        initSubTemporary7.setItem(R.drawable.ic_assis_touch, R.string.assistive_touch)
        initSubTemporary7.id = 107
        bottomGroup.addView(initSubTemporary7, ViewGroup.LayoutParams.MATCH_PARENT, iconSize)
    }

    /**
     * Re-checks the same four permissions as the switch listener. If any is missing, the switch is
     * forced off; otherwise the saved state is restored. Either way the group alpha follows the
     * switch, while the info card stays fully opaque so the switch remains readable.
     */
    override fun refreshPermissionViews() {
        super.refreshPermissionViews()
        if (!CheckUtils.isAccessibilityEnabled(context) || !Settings.canDrawOverlays(context) || !CheckUtils.isNotificationServiceEnabled(context) || !Settings.System.canWrite(
                context)
        ) {
            assistiveSwitch.setStatus1(false)
            updateGroupAlpha()
            layoutAssInfo.alpha = 1f
        } else {
            assistiveSwitch.setStatus1(MyShare.getPreferences(context).getBoolean("assistive_touch", false))
            layoutAssInfo.alpha = 1f
            updateGroupAlpha()
        }
    }

    /**
     * Dispatches on the selected row's id. 106 shows an interstitial with menu listener argument
     * 1, 103 to 105 use 2, and 107 uses 0. 100 to 102 open the mode picker, and 108 opens the icon
     * dialog. Any other id, or a null selection, does nothing.
     */
    fun onItemAction() {
        when (selectedItem?.id) {
            106 -> ScreenIntentHandler.showInterstitial(activity, AssistiveMenuListener(this, 1))
            103, 104, 105 -> ScreenIntentHandler.showInterstitial(activity, AssistiveMenuListener(this, 2))
            107 -> ScreenIntentHandler.showInterstitial(activity, AssistiveMenuListener(this, 0))
            101, 102, 100 -> {
                // Inside run, `this` is the ViewItem, so this.id passed to the dialog is the row's
                // id. The outer view's context therefore has to be named with the qualified this.
                selectedItem?.run {
                    DialogModeAssis(
                        this@ViewAssistiveTouchUiNew.context,
                        AssistiveUtils.getDefaultModes(),
                        object : ModeAssisClick {
                            // Updates the row's label first, then saves the mode under the
                            // gesture's key: 100 to "single_tap", 101 to "double_tap", 102 to
                            // "long_press". The id is read from selectedItem at the moment of
                            // selection.
                            override fun onModeSelected(mode: Int) {
                                selectedItem?.setModeText(mode)
                                when(selectedItem?.id){
                                    102 -> MyShare.getPreferences(this@ViewAssistiveTouchUiNew.context).edit()
                                        .putInt("long_press", mode).apply()
                                    101 -> MyShare.getPreferences(this@ViewAssistiveTouchUiNew.context).edit().putInt("double_tap", mode).apply()
                                    100 -> MyShare.getPreferences(this@ViewAssistiveTouchUiNew.context).edit().putInt("single_tap", mode).apply()
                                }
                            }
                        },
                        this.id
                    ).show()
                }
            }
            108->{
                // Passes this view to ViewAssistiveTouchUiNewAction as the handler for the
                // dialog's result.
                DialogIcon(context, ViewAssistiveTouchUiNewAction(this)).show()
            }
        }
    }

    /**
     * Runs only when the inherited permissionsGranted is exactly true, so a null value blocks the
     * click. Both when branches call onItemAction, so the outcome depends only on the id checks
     * inside onItemAction.
     */
    fun onItemClick(view: View) {
        if (permissionsGranted == true) {
            selectedItem = view as ViewItem?
            when(view.id) {
                R.string.single_tap, R.string.double_tap, R.string.long_press, R.string.assitive_group_select -> {
                    onItemAction()
                }
                else -> onItemAction()
            }

        }
    }

    /**
     * When the switch is on, both cards and the heading are at full opacity; when it is off, all
     * three drop to 0.2. The info card is not touched.
     */
    fun updateGroupAlpha() {
        val newState = assistiveSwitch.getStatus()
        if (newState) {
            topGroup.alpha = 1f
            bottomGroup.alpha = 1f
            titleView2.alpha = 1f
        } else {
            topGroup.alpha = .2f
            bottomGroup.alpha = .2f
            titleView2.alpha = .2f
        }
    }
    companion object {
        /**
         * perValue starts from this value and is reset to it after each permission check.
         */
        const val INITIAL_VALUE = 0
    }
}
