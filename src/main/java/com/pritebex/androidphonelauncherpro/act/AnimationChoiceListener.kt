/*
 * Handles one tap for either of two flows, chosen by the mode fixed at construction. Modes 0 to 4
 * serve the animation picker dialog built by SettingsClickListener. Each of them logs an event,
 * sets languageText on the LauncherSettingActivity owner, refreshes the five preview images
 * through LauncherSettingActivity.updateLanguageSelection, saves an animation page number with
 * MyShare and dismisses the dialog 100 ms later. Any other mode drives a three-step intro in which
 * the owner is an IntArray whose first slot holds the current step, shared by every listener built
 * on the same array. The loosely typed fields are cast per mode, so the constructor arguments must
 * match the flow the mode selects.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.utils.MyShare

/**
 * Modes 0-4 pick an animation in the settings dialog; any other mode steps
 * through the home screen intro, where [owner] holds the current step.
 */
class AnimationChoiceListener : View.OnClickListener {

    /**
     * Either a LauncherSettingActivity (modes 0 to 4) or an IntArray step counter (any other
     * mode); each branch casts it, so a mismatch throws ClassCastException on the first click.
     */
    val owner: Any
    val previewImage1: ImageView
    val previewImage2: ImageView
    /**
     * Read as an ImageView in picker modes and as a TextView in the intro, where it receives the
     * step title.
     */
    val labelView: View
    /**
     * Read as an ImageView in picker modes and as a Button in the intro, whose label changes on
     * step 2.
     */
    val buttonView: View
    /**
     * Typed as KeyEvent.Callback, an interface that View, Dialog and Activity all implement, so it
     * can hold an ImageView in picker modes or the HomeActivity in the intro.
     */
    val thirdView: KeyEvent.Callback
    /**
     * A Dialog in picker modes, dismissed after the choice, or a RelativeLayout in the intro, from
     * which the activity's rootLayout is removed.
     */
    val dialog: KeyEvent.Callback
    /**
     * Values 0 to 4 select a picker option; any other value selects the intro flow.
     */
    val mode: Int


    constructor(
        owner: Any,
        previewImage1: ImageView,
        previewImage2: ImageView,
        labelView: View,
        buttonView: View,
        thirdView: KeyEvent.Callback,
        dialog: KeyEvent.Callback,
        mode: Int
    ) {

        this.owner = owner
        this.previewImage1 = previewImage1
        this.previewImage2 = previewImage2
        this.labelView = labelView
        this.buttonView = buttonView
        this.thirdView = thirdView
        this.dialog = dialog
        this.mode = mode
    }

    /**
     * Copies the fields to locals, then runs exactly one branch; every branch returns, so nothing
     * runs after the when.
     */
    override fun onClick(v: View) {

        val buttonView = this.buttonView
        val dialog = this.dialog
        val thirdView = this.thirdView
        val labelView = this.labelView
        val owner = this.owner

        when (this.mode) {

            // Mode n stores animation page n + 1 (here 1). DismissDialogRunnable gets a second
            // argument that differs per mode: 3, 5, 2, 1 and 4 for modes 0 to 4.
            0 -> {
                val analytics = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(
                    owner as LauncherSettingActivity,
                    "LauncherSettingActivity",
                    "Dialog_Slide_Click"
                )
                (owner as LauncherSettingActivity).languageText
                    ?.setText((owner as LauncherSettingActivity).getString(2131952554))
                // Refreshes the previews with the same helper SettingsClickListener calls when it
                // opens the dialog, so the images reflect the new choice.
                LauncherSettingActivity.updateLanguageSelection(
                    owner as LauncherSettingActivity,
                    this.previewImage1,
                    this.previewImage2,
                    labelView as ImageView,
                    buttonView as ImageView,
                    thirdView as ImageView
                )
                MyShare.setAnimationPage(1, (owner as LauncherSettingActivity).getApplicationContext())
                // Dismissal is posted to the main looper 100 ms later rather than run inline, so
                // the dialog stays up for at least that long after the updates above.
                Handler(Looper.getMainLooper()).postDelayed(
                    DismissDialogRunnable(dialog as Dialog, 3), 100L
                )
                return
            }

            1 -> {
                val analytics2 = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(
                    owner as LauncherSettingActivity,
                    "LauncherSettingActivity",
                    "Dialog_Zoom_Click"
                )
                (owner as LauncherSettingActivity).languageText
                    ?.setText((owner as LauncherSettingActivity).getString(2131952705))
                // Unlike modes 0 and 2, this branch saves page 2 before refreshing the previews
                // rather than after.
                MyShare.setAnimationPage(2, (owner as LauncherSettingActivity).getApplicationContext())
                LauncherSettingActivity.updateLanguageSelection(
                    owner as LauncherSettingActivity,
                    this.previewImage1,
                    this.previewImage2,
                    labelView as ImageView,
                    buttonView as ImageView,
                    thirdView as ImageView
                )
                Handler(Looper.getMainLooper()).postDelayed(
                    DismissDialogRunnable(dialog as Dialog, 5), 100L
                )
                return
            }

            2 -> {
                val analytics3 = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(
                    owner as LauncherSettingActivity,
                    "LauncherSettingActivity",
                    "Dialog_Bounce_Click"
                )
                (owner as LauncherSettingActivity).languageText
                    ?.setText((owner as LauncherSettingActivity).getString(2131951764))
                LauncherSettingActivity.updateLanguageSelection(
                    owner as LauncherSettingActivity,
                    this.previewImage1,
                    this.previewImage2,
                    labelView as ImageView,
                    buttonView as ImageView,
                    thirdView as ImageView
                )
                MyShare.setAnimationPage(3, (owner as LauncherSettingActivity).getApplicationContext())
                Handler(Looper.getMainLooper()).postDelayed(
                    DismissDialogRunnable(dialog as Dialog, 2), 100L
                )
                return
            }

            3 -> {
                val analytics4 = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(
                    owner as LauncherSettingActivity,
                    "LauncherSettingActivity",
                    "Dialog_Fade_In_Click"
                )
                (owner as LauncherSettingActivity).languageText
                    ?.setText((owner as LauncherSettingActivity).getString(2131952016))
                MyShare.setAnimationPage(4, (owner as LauncherSettingActivity).getApplicationContext())
                LauncherSettingActivity.updateLanguageSelection(
                    owner as LauncherSettingActivity,
                    this.previewImage1,
                    this.previewImage2,
                    labelView as ImageView,
                    buttonView as ImageView,
                    thirdView as ImageView
                )
                Handler(Looper.getMainLooper()).postDelayed(
                    DismissDialogRunnable(dialog as Dialog, 1), 100L
                )
                return
            }

            4 -> {
                val analytics5 = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(
                    owner as LauncherSettingActivity,
                    "LauncherSettingActivity",
                    "Dialog_Rotate_Click"
                )
                (owner as LauncherSettingActivity).languageText
                    ?.setText((owner as LauncherSettingActivity).getString(2131952485))
                MyShare.setAnimationPage(5, (owner as LauncherSettingActivity).getApplicationContext())
                LauncherSettingActivity.updateLanguageSelection(
                    owner as LauncherSettingActivity,
                    this.previewImage1,
                    this.previewImage2,
                    labelView as ImageView,
                    buttonView as ImageView,
                    thirdView as ImageView
                )
                Handler(Looper.getMainLooper()).postDelayed(
                    DismissDialogRunnable(dialog as Dialog, 4), 100L
                )
                return
            }

            else -> {
                // Reads the shared step from slot 0. The array is changed in place, so the next
                // click on any listener sharing it sees the new value. Example: step 1 shows the
                // first image pair and sets 2, step 2 shows the second pair and sets 3, and any
                // other value, 3 included, finishes the intro.
                val step = (owner as IntArray)[0]
                val previewImage1 = this.previewImage1
                val previewImage2 = this.previewImage2
                val titleView = labelView as TextView
                if (step == 1) {
                    previewImage1.setImageResource(2131231020)
                    previewImage2.setImageResource(2131231003)
                    titleView.setText(2131951737)
                    (owner as IntArray)[0] = 2
                    return
                }

                // Step 2 also relabels the button before advancing the counter to 3.
                if (step == 2) {
                    previewImage1.setImageResource(2131231021)
                    previewImage2.setImageResource(2131231005)
                    titleView.setText(2131952154)
                    (buttonView as Button).setText(2131952138)
                    (owner as IntArray)[0] = 3
                    return
                }

                // Last intro step: close the bottom dialog and open the launcher screen
                val activity = thirdView as HomeActivity
                // Clears the showing_bottom_dialog flag with apply(), which writes in the
                // background, before the layout is torn down and the next screen starts.
                MyShare.getPreferences(activity).edit().putBoolean("showing_bottom_dialog", false)
                    .apply()
                // The intro layout is detached from the RelativeLayout passed as dialog; the step
                // counter keeps its last value.
                val rootLayout = activity.rootLayout
                (dialog as RelativeLayout).removeView(rootLayout)
                // Starts MyHoemAtivity with the extra enable set to 1; the current activity is not
                // finished here.
                val intent = Intent(activity, MyHoemAtivity::class.java)
                intent.putExtra("enable", 1)
                activity.startActivity(intent)
                return
            }
        }
    }

}
