/*
 * Gathers the launcher's one-call actions: opening system settings screens and panels, a contact,
 * an SMS thread and the camera, launching app items, toggling brightness mode, showing or hiding
 * the keyboard with matching system-bar flags, vibration, and a show/hide view animation. App
 * items launch in one of two ways. Items with a user go through LauncherApps, matching the item's
 * component string against that profile's activity list. The rest get an explicit
 * ACTION_MAIN/CATEGORY_LAUNCHER intent in a new task. Many starts turn a missing activity into a
 * short error toast, while others let exceptions reach the caller.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.animation.PathInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.ViewOrg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ActionUtils {
    /**
     * Settings intents are started with FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can
     * start them. Only a missing activity is caught and turned into a toast; other exceptions
     * reach the caller.
     */
    fun openBatterySaverSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                R.string.error_somethingthing_went_wrong_check_your_settings,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Same pattern as the battery saver screen, opening the general wireless settings.
     */
    fun openWirelessSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                R.string.error_somethingthing_went_wrong_check_your_settings,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Picks the screen by API level: Q and up gets the internet connectivity panel, P gets the
     * data usage settings, and older versions name the Settings app's data usage activity
     * directly. Nothing is caught, so a device lacking the chosen screen throws
     * ActivityNotFoundException to the caller.
     */
    fun openDataUsageSettings(context: Context) {
        val intent: Intent
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.Q) {
            intent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
        } else if (sdkInt >= Build.VERSION_CODES.P) {
            intent = Intent(Settings.ACTION_DATA_USAGE_SETTINGS)
        } else {
            // Explicit component with no action: it only resolves if the Settings app has that
            // inner activity class.
            intent = Intent()
            intent.setComponent(
                ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$DataUsageSummaryActivity"
                )
            )
        }
        intent
            .apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                context.startActivity(it)
            }
    }

    /**
     * Targets the Settings app's tethering activity by explicit component. Every exception is
     * swallowed, so on a device without that class the call does nothing at all.
     */
    fun openTetherSettings(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val cn = ComponentName("com.android.settings", "com.android.settings.TetherSettings")
            intent.setComponent(cn)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Q and up shows the Wi-Fi panel, older versions the wireless settings screen; failures are
     * not caught.
     */
    fun openWifiSettings(context: Context) {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = Intent(Settings.Panel.ACTION_WIFI)
        } else {
            intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * The phone string becomes the last path segment of the contacts content URI. No NEW_TASK flag
     * is set and nothing is caught, so the caller's context must be able to start activities on
     * its own, such as an Activity.
     */
    fun openContact(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.withAppendedPath(
            ContactsContract.Contacts.CONTENT_URI, phone
        )
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * Profile apps (user set) are started through LauncherApps by finding the activity whose
     * ComponentName.toString(), for example ComponentInfo{com.example/com.example.Main}, equals
     * the item's getComponentName(). If none matches, nothing starts and no toast appears. Other
     * items get an explicit launcher intent. Only ActivityNotFoundException is caught.
     */
    fun launchApp(context: Context, application: ItemApplication) {
        try {
            if (application.user != null) {
                val launcher =
                    context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                val apps = launcher.getActivityList(
                    application.packageName, application.user
                )

                for (a in apps.indices) {
                    if (application.getComponentName() == apps[a].componentName.toString()) {
                        launcher.startMainActivity(
                            apps[a].componentName,
                            application.user,
                            null,
                            null
                        )
                    }
                }
            } else {
                val intent1 = Intent(Intent.ACTION_MAIN)
                intent1.addCategory(Intent.CATEGORY_LAUNCHER)
                val _cn: ComponentName?
                val packageName = application.packageName
                // When either the package or the class name is null, the component stays null and
                // the intent is left without an explicit target.
                if (packageName != null) {
                    _cn = application.className
                        ?.let { ComponentName(packageName, it) }
                } else {
                    _cn = null
                }

                intent1.setComponent(_cn)
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

                context.startActivity(intent1)
            }
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, R.string.error_somethingthing_went_wrong_plese_try_again, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike the other settings helpers, this catches every exception before showing the toast.
     */
    fun openSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                R.string.error_somethingthing_went_wrong_check_your_settings,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds an sms: URI with the number inserted as-is. Like openContact, it sets no NEW_TASK
     * flag and catches nothing.
     */
    fun sendSms(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = "sms:$phone"
        intent.data = Uri.parse(uri)
        context.startActivity(intent)
    }

    /**
     * Opens the still-image camera; any exception, including having no camera app, ends in the
     * toast.
     */
    fun openCamera(context: Context) {
        try {
            context.startActivity(
                Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (e: Exception) {
            Toast.makeText(
                context,
                R.string.error_somethingthing_went_wrong_check_your_settings,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Flips automatic brightness (mode 0 manual, 1 automatic), the state the brightness items show.
     * A failed read counts as 1, so it writes 0. Writing needs WRITE_SETTINGS, and without it
     * putInt throws to the caller.
     */
    fun toggleScreenBrightness(context: Context) {
        val currentBrightness = try {
            Settings.System.getInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE
            )
        } catch (e: Exception) {
            1
        }

        // Example: mode 0 (manual) becomes 1, and any other value, including the fallback 1,
        // becomes 0.
        val newBrightness = if (currentBrightness == 0) 1 else 0

        Settings.System.putInt(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS_MODE,
            newBrightness
        )
    }

    var lastActionTime = 0L
    /**
     * Elapsed-realtime milliseconds of the last vibrateShort call that passed the throttle.
     * Because it lives on the object, every caller shares it.
     */
    var lastVibrateTime = 0L

    /**
     * Launches like launchApp, but uses the view's context. For this launcher's own package it
     * first hands cd.getArrAllApp() to MyLauncherApp.setItemList. That path casts the context to
     * HomeActivity, so any other context throws and the final catch shows the toast without
     * launching. ActivityNotFoundException, SecurityException and any other exception all end in
     * the same toast.
     */
    fun launchAppFromView(cd: ViewOrg?, application: ItemApplication?) {
        if (cd == null) return
        if (application == null) return
        try {
            if (application.packageName.equals("com.pritebex.androidphonelauncherpro", ignoreCase = false)) {
                val main = cd.context as HomeActivity
                val myLauncherApp = main.application as MyLauncherApp
                MyLauncherApp.setItemList(cd.getArrAllApp())
            }
            if (application.user != null) {
                val launcher =
                    cd.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                val apps = launcher.getActivityList(
                    application.packageName, application.user
                )

                for (a in apps.indices) {
                    if (application.getComponentName() == apps[a].componentName.toString()) {
                        launcher.startMainActivity(
                            apps[a].componentName,
                            application.user,
                            null,
                            null
                        )
                    }
                }
            } else {
                val intent1 = Intent(Intent.ACTION_MAIN)
                intent1.addCategory(Intent.CATEGORY_LAUNCHER)
                val _cn: ComponentName?
                val packageName = application.packageName
                if (packageName != null) {
                    _cn = application.className
                        ?.let { ComponentName(packageName, it) }
                } else {
                    _cn = null
                }

                intent1.setComponent(_cn)
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

                cd.context.startActivity(intent1)
            }
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                cd.context,
                R.string.error_somethingthing_went_wrong_plese_try_again,
                Toast.LENGTH_SHORT
            ).show()
        } catch (ss: SecurityException) {
            Toast.makeText(
                cd.context,
                R.string.error_somethingthing_went_wrong_plese_try_again,
                Toast.LENGTH_SHORT
            ).show()
        } catch (ex: Exception) {
            Toast.makeText(
                cd.context,
                R.string.error_somethingthing_went_wrong_plese_try_again,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Launches the item with a zoom from its on-screen view. For this launcher's own package it
     * stores the app list and posts MultiTaskRunnable(16, …) to the main looper after 500 ms. It
     * then returns without launching when cd.currentView is null. Otherwise it starts an 800 ms
     * scale-and-fade animation and, in a main-thread coroutine, starts the app with a scale-up
     * transition. The outer catches cover only the work before the coroutine, which handles its
     * own failures with the same toast.
     */
    fun openApp(cd: ViewOrg?, application: ItemApplication?) {
        if (cd == null) return
        if (application == null) return
        try {
            if (application.packageName == "com.pritebex.androidphonelauncherpro") {
                // The as? casts here mean a context that is not a HomeActivity skips the list
                // handoff instead of failing.
                val main = cd.context as? HomeActivity
                (main?.application as? MyLauncherApp)?.let { launcherApp ->
                    MyLauncherApp.setItemList(cd.getArrAllApp())
                    Handler(Looper.getMainLooper()).postDelayed(
                        MultiTaskRunnable(16, launcherApp),
                        500
                    )
                }
            }
            val view = cd.currentView ?: return
            // The scale-up origin is the view's own top-left corner, relative to the view itself.
            val startX = 0
            val startY = 0

            val scaleX =
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 60f, 1f) // scale up x60, then back
            val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 60f, 1f)
            val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.4f, 1f)

            val animSet = AnimatorSet().apply {
                playTogether(scaleX, scaleY, fade)
                duration = 800
                // Cubic curve with control points (0.6, 0) and (0.4, 1): slow start, quick middle,
                // slow end, applied across the whole 1→60→1 sweep.
                interpolator = PathInterpolator(0.6f, 0f, 0.4f, 1f)
            }
            animSet.start()

            // Dispatchers.Main queues the block rather than running it inline. The launch
            // therefore starts right after this call returns, while the 800 ms animation is still
            // running, not after it ends.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    var handled = false
                    // A profile item whose activity list has no matching component is not dropped:
                    // handled stays false and the explicit intent below is tried instead.
                    if (application.user != null) {
                        val launcher =
                            cd.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                        val apps = launcher.getActivityList(
                            application.packageName,
                            application.user
                        )
                        for (a in apps.indices) {
                            if (application.getComponentName() == apps[a].componentName.toString()) {
                                // The scale-up starts from the rectangle (0, 0, width, height) of
                                // the view, so the new window grows out of the tapped item's
                                // bounds.
                                launcher.startMainActivity(
                                    apps[a].componentName,
                                    application.user,
                                    null,
                                    ActivityOptions.makeScaleUpAnimation(
                                        cd.currentView,
                                        startX,
                                        startY,
                                        view.width,
                                        view.height
                                    ).toBundle()
                                )
                                handled = true
                                // Clearing currentView after a successful start means a later
                                // openApp call returns early unless the view is set again.
                                cd.currentView = null
                                break
                            }
                        }
                    }
                    if (!handled) {
                        Intent(Intent.ACTION_MAIN).apply {
                            addCategory(Intent.CATEGORY_LAUNCHER)
                            val packageName = application.packageName
                            val className = application.className
                            val cn =
                                if (packageName != null && className != null) ComponentName(packageName, className) else null
                            component = cn
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        }.run {
                            cd.context.startActivity(
                                this,
                                ActivityOptions.makeScaleUpAnimation(
                                    cd.currentView,
                                    startX,
                                    startY,
                                    view.width,
                                    view.height
                                ).toBundle()
                            )
                            // Reached only when startActivity returned; a throw skips it and lands
                            // in the toast below.
                            cd.currentView = null
                        }
                    }
                } catch (_: Exception) {
                    Toast.makeText(cd.context, R.string.error_somethingthing_went_wrong_plese_try_again, Toast.LENGTH_SHORT).show()
                }

                delay(100)
            }

        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(cd.context, R.string.error_somethingthing_went_wrong_plese_try_again, Toast.LENGTH_SHORT).show()
        } catch (ss: SecurityException) {
            Toast.makeText(cd.context, R.string.error_somethingthing_went_wrong_plese_try_again, Toast.LENGTH_SHORT).show()
        } catch (ex: Exception) {
            Toast.makeText(cd.context, R.string.error_somethingthing_went_wrong_plese_try_again, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For an Activity, the layout-fullscreen flags are set first. The keyboard request is
     * SHOW_IMPLICIT, the mode for a show the user did not ask for directly.
     */
    fun showKeyboard(cd: Context, view: View) {
        if (cd is Activity) {
            setFullscreenFlags(cd)
        }

        val imm = cd.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Mirrors showKeyboard: an Activity gets hideSystemUi, then the keyboard is hidden through the
     * view's window token. HIDE_NOT_ALWAYS leaves a keyboard the user forced open still showing.
     */
    fun hideKeyboard(cd: Context, view: View) {
        if (cd is Activity) {
            hideSystemUi(cd)
        }
        val imm = cd.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Lets the content lay out under the status and navigation bars without hiding them. It
     * installs a SystemUiVisibilityListener built with 1, where hideSystemUi's immersive branch
     * passes 0. Assigning systemUiVisibility replaces all earlier flags, including any immersive
     * or hide-navigation flags.
     */
    fun setFullscreenFlags(activity: Activity) {
        // Thiết lập cờ fullscreen
        activity.window.decorView.systemUiVisibility= (android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)

        activity.window.decorView.setOnSystemUiVisibilityChangeListener(
            SystemUiVisibilityListener(activity.window.decorView, 1)
        )
    }

    /**
     * When MyShare reports a visible navigation bar, only the layout flags are applied. Otherwise
     * the navigation bar is hidden in sticky immersive mode, where an edge swipe shows the bars
     * briefly and they hide again without the flags being cleared.
     */
    fun hideSystemUi(activity: Activity) {
        if (MyShare.isNavigationBarShown(activity)) {
            setFullscreenFlags(activity)
        } else {
            val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            activity.window.decorView.systemUiVisibility = flags
            activity.window.decorView.setOnSystemUiVisibilityChangeListener(
                SystemUiVisibilityListener(activity.window.decorView, 0)
            )
        }
    }

    /**
     * Throttled to one vibration per second across all callers. With calls at 5000, 5600 and 6000
     * ms of elapsed time, the second is dropped (600 < 1000) and the third plays (1000 is not <
     * 1000). The timestamp is taken before the null check, so a call with a null context still
     * uses up the second.
     */
    fun vibrateShort(context: Context?) {
        if (SystemClock.elapsedRealtime() - lastVibrateTime < 1000) return
        lastVibrateTime = SystemClock.elapsedRealtime()

        context?.let {
            try {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

                if (vibrator.hasVibrator()) {
                    // One 40 ms pulse at amplitude 30 on the 1–255 scale; any exception from the
                    // service is swallowed.
                    vibrator.vibrate(VibrationEffect.createOneShot(40, 30))
                }

            } catch (_: Exception) {
            }
        }
    }

    /**
     * A 100 ms pulse at the device's default strength, with no throttle and no exception handling.
     */
    fun vibrateLong(context: Context) {
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * Showing makes the view visible first, then grows it to full scale. Hiding shrinks it to 0
     * and sets GONE only in the end action, after the 200 ms. A view hidden here keeps scale 0, so
     * the next show grows it from nothing; a view already at scale 1 just appears.
     */
    fun animateViewVisibility(view: View, isVisible: Boolean) {
        if (isVisible) {
            view.visibility = View.VISIBLE
            view.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        } else {
            view.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .withEndAction {
                    view.visibility = View.GONE
                }
                .start()
        }
    }
}
