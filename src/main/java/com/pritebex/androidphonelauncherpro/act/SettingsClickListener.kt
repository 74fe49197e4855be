/*
 * Routes taps on the launcher settings screen by a mode fixed at construction. Mode 0 logs and
 * goes back. Modes 1 to 6 proceed only when the activity's checkDefault() returns true; they then
 * log an event and show an interstitial through ScreenIntentHandler, with a
 * LauncherSettingCallback that carries a per-mode code, and modes 3 to 6 first set the first-load
 * lottie value to 1. Any other mode builds and shows the animation picker dialog and gives each of
 * its five options an AnimationChoiceListener.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler

/**
 * Holds no state beyond its two fields, so one activity can register several instances, one per
 * control and mode.
 */
class SettingsClickListener : View.OnClickListener {

    /**
     * 0 is back, 1 to 6 are entries gated by checkDefault(), and any other value opens the
     * animation picker.
     */
    val mode: Int
    val activity: LauncherSettingActivity

    constructor(activity: LauncherSettingActivity, mode: Int) {

        this.mode = mode
        this.activity = activity
    }

    /**
     * Each branch returns on its own, so exactly one action runs per tap. When checkDefault() is
     * false, modes 1 to 6 return without logging or showing anything.
     */
    override fun onClick(v: View) {

        val activity0 = activity
        when (mode) {

            0 -> {
                val analytics = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity, "LauncherSettingActivity", "BackClick")
                activity0.onBackPressed()
                return
            }

            // Callback codes do not follow the mode numbers: modes 1 to 6 pass 4, 2, 3, 1, 6 and 5
            // respectively.
            1 -> {
                val analytics2 = MyLauncherApp.analytics
                if (activity0.checkDefault()) {
                    MyLauncherApp.logCustomEvent(
                        activity,
                        "LauncherSettingActivity",
                        "AppLayoutClick"
                    )
                    ScreenIntentHandler.showInterstitial(
                        activity,
                        LauncherSettingCallback(activity, 4)
                    )
                    return
                }
                return
            }

            2 -> {
                val analytics3 = MyLauncherApp.analytics
                if (activity0.checkDefault()) {
                    MyLauncherApp.logCustomEvent(
                        activity,
                        "LauncherSettingActivity",
                        "WallpaperClick"
                    )
                    ScreenIntentHandler.showInterstitial(
                        activity,
                        LauncherSettingCallback(activity, 2)
                    )
                    return
                }
                return
            }

            3 -> {
                val analytics4 = MyLauncherApp.analytics
                if (activity0.checkDefault()) {
                    MyLauncherApp.logCustomEvent(
                        activity,
                        "LauncherSettingActivity",
                        "ChangeAppIconClick"
                    )
                    // Modes 3 to 6 set the first-load lottie value to 1 before the interstitial;
                    // modes 1 and 2 leave it unchanged.
                    MyShare.setFirstLoadLottie(1, activity0.getApplicationContext())
                    ScreenIntentHandler.showInterstitial(
                        activity,
                        LauncherSettingCallback(activity, 3)
                    )
                    return
                }
                return
            }

            4 -> {
                val analytics5 = MyLauncherApp.analytics
                if (activity0.checkDefault()) {
                    MyLauncherApp.logCustomEvent(
                        activity,
                        "LauncherSettingActivity",
                        "ChangeAppLabelClick"
                    )
                    MyShare.setFirstLoadLottie(1, activity0.getApplicationContext())
                    ScreenIntentHandler.showInterstitial(
                        activity,
                        LauncherSettingCallback(activity, 1)
                    )
                    return
                }
                return
            }

            5 -> {
                val analytics6 = MyLauncherApp.analytics
                if (activity0.checkDefault()) {
                    MyLauncherApp.logCustomEvent(
                        activity,
                        "LauncherSettingActivity",
                        "AppLibraryClick"
                    )
                    MyShare.setFirstLoadLottie(1, activity0.getApplicationContext())
                    ScreenIntentHandler.showInterstitial(
                        activity,
                        LauncherSettingCallback(activity, 6)
                    )
                    return
                }
                return
            }

            6 -> {
                val analytics7 = MyLauncherApp.analytics
                if (activity0.checkDefault()) {
                    MyLauncherApp.logCustomEvent(
                        activity,
                        "LauncherSettingActivity",
                        "HideAppClick"
                    )
                    MyShare.setFirstLoadLottie(1, activity0.getApplicationContext())
                    ScreenIntentHandler.showInterstitial(
                        activity,
                        LauncherSettingCallback(activity, 5)
                    )
                    return
                }
                return
            }

            else -> {
                // Logs before the dialog is built, so the event is recorded even when construction
                // throws and the catch below ends the click.
                val analytics8 = MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(
                    activity,
                    "FeedBackActivity",
                    "GeneralFeedbackButtonClick"
                )
                try {
                    // Animation picker dialog
                    val dialog = Dialog(activity0)
                    dialog.requestWindowFeature(1)
                    dialog.setContentView(2131558467)
                    dialog.setCancelable(true)
                    // Every window access is null-checked, so a missing window only skips the
                    // styling and the dialog is still shown.
                    val window = dialog.getWindow()
                    if (window != null) {
                        window.setLayout(-1, -2)
                    }
                    val window2 = dialog.getWindow()
                    if (window2 != null) {
                        window2.setBackgroundDrawable(ColorDrawable(0))
                    }
                    // The attributes object is edited and then handed back through setAttributes
                    // below, which applies the gravity change to the window.
                    val attributes = window?.getAttributes()
                    if (attributes != null) {
                        attributes.gravity = 17
                    }
                    window?.addFlags(2)
                    if (window != null) {
                        window.setDimAmount(0.82f)
                    }
                    if (window != null) {
                        window.setAttributes(attributes)
                    }
                    // If any id is missing from the layout, the null result throws when assigned
                    // to a non-null ImageView or when used below, and the catch ends the click
                    // without showing the dialog.
                    val optionSlide = dialog.findViewById<LinearLayout>(2131362397)
                    val optionZoom = dialog.findViewById<LinearLayout>(2131362398)
                    val optionBounce = dialog.findViewById<LinearLayout>(2131362394)
                    val optionFadeIn = dialog.findViewById<LinearLayout>(2131362395)
                    val optionRotate = dialog.findViewById<LinearLayout>(2131362396)
                    val previewImage1: ImageView = dialog.findViewById(2131362333)
                    val previewImage2: ImageView = dialog.findViewById(2131362334)
                    val labelView: ImageView = dialog.findViewById(2131362330)
                    val buttonView: ImageView = dialog.findViewById(2131362331)
                    val thirdView: ImageView = dialog.findViewById(2131362332)
                    // Sets the preview images from the current state before any option is tapped;
                    // AnimationChoiceListener repeats this call after each choice.
                    LauncherSettingActivity.updateLanguageSelection(
                        activity,
                        previewImage1,
                        previewImage2,
                        labelView,
                        buttonView,
                        thirdView
                    )
                    // The five options get modes 0 to 4 in slide, zoom, bounce, fade-in and rotate
                    // order, matching the branches in AnimationChoiceListener. All of them share
                    // the same preview views and receive the dialog so they can dismiss it.
                    optionSlide.setOnClickListener(
                        AnimationChoiceListener(
                            activity,
                            previewImage1,
                            previewImage2,
                            labelView,
                            buttonView,
                            thirdView,
                            dialog,
                            0
                        )
                    )
                    optionZoom.setOnClickListener(
                        AnimationChoiceListener(
                            activity,
                            previewImage1,
                            previewImage2,
                            labelView,
                            buttonView,
                            thirdView,
                            dialog,
                            1
                        )
                    )
                    optionBounce.setOnClickListener(
                        AnimationChoiceListener(
                            activity,
                            previewImage1,
                            previewImage2,
                            labelView,
                            buttonView,
                            thirdView,
                            dialog,
                            2
                        )
                    )
                    optionFadeIn.setOnClickListener(
                        AnimationChoiceListener(
                            activity,
                            previewImage1,
                            previewImage2,
                            labelView,
                            buttonView,
                            thirdView,
                            dialog,
                            3
                        )
                    )
                    optionRotate.setOnClickListener(
                        AnimationChoiceListener(
                            activity,
                            previewImage1,
                            previewImage2,
                            labelView,
                            buttonView,
                            thirdView,
                            dialog,
                            4
                        )
                    )
                    // Shown only after every listener is attached, so no option can be tapped
                    // before it is wired.
                    dialog.show()
                    return
                } catch (e: Exception) {
                    // Failures while building the dialog are ignored
                    return
                }
            }
        }
    }

}
