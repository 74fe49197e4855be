/*
 * Implements a floating assistive-touch menu that a ServiceControl hosts in a window: a rounded
 * CardView holds a home page of action items plus a favorites page and a device page that start
 * hidden. showMenu grows the card from the tapped button's size and position to full size near the
 * screen centre. It stores the start scale and offsets so hideMenu can shrink the card back along
 * the same path. Item taps arrive through onItemClicked, which either opens a sub-page or sets
 * selectedItem and runs action(); action() reports whether the menu should close. serviceControl
 * and windowManager start null and must be assigned after construction, or most actions and the
 * vertical placement are skipped.
 */
package com.pritebex.androidphonelauncherpro.view.assistive

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import assistive.AssistiveTouchRunnable

import app.click.IndexedClickListener
import app.click.TaggedClickListener

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.ShowStandByActivity
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.service.AssistiveResult1
import com.pritebex.androidphonelauncherpro.service.AssistiveTouchManager
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.assistive.item.ItemClickResult
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.pritebex.androidphonelauncherpro.view.assistive.page.BackResult
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewDevice
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewFav
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewHome

/**
 * Root view of the menu; it receives item clicks from all three pages through ItemClickResult.
 */
class ViewAssistiveTouch(control: ServiceControl) : RelativeLayout(control),
    ItemClickResult {

    companion object {
        const val NO_STATE: Int = 0
    }

    /**
     * Side length in pixels of the square card, 75% of the screen's short side; for example 1080
     * gives 810.
     */
    val buttonSize: Int
    val contentLayout: RelativeLayout
    val cardView: CardView
    /**
     * The item whose action is running; set just before action() and cleared once the action is
     * done.
     */
    var selectedItem: ViewItemAssis? = null
    /**
     * The floating button passed to showMenu; it is faded out while the menu is open and faded
     * back in by hideMenu.
     */
    var clickedView: View? = null

    /**
     * Assigned from outside; the code shown here only declares it.
     */
    var assistiveListener: AssistiveResult1? = null
    /**
     * Needed by most actions and by the item-state refresh; while null those steps are skipped.
     */
    var serviceControl: ServiceControl? = null
    /**
     * Used only to read the display size and rotation in showMenu; while null the card is centred
     * horizontally at the width computed from a zero-size point.
     */
    var windowManager: WindowManager? = null

    val homePage: ViewHome
    val favPage: ViewFav

    val devicePage: ViewDevice

    /**
     * Nullable because BluetoothAdapter.getDefaultAdapter() returns null on devices without
     * Bluetooth; every use goes through a safe call.
     */
    val bluetoothAdapter: BluetoothAdapter?
    val wifiManager: WifiManager
    val audioManager: AudioManager

    init {
        // All sizes below scale from the short side, so the menu keeps its proportions in either
        // orientation.
        val screenWidth = OtherUtils.getScreenShortSide(control)
        this.buttonSize = screenWidth * 75 / 100
        this.cardView = CardView(context, null)
        cardView.setCardBackgroundColor(Color.TRANSPARENT)
        // With a short side of 1080 this gives a corner radius of about 77 px and an elevation of
        // about 32 px.
        cardView.radius = screenWidth / 14f
        cardView.cardElevation = screenWidth * 3 / 100f
        // Pivoting at the card's centre makes the scale animations in showMenu and hideMenu grow
        // and shrink around the middle.
        cardView.pivotY = buttonSize / 2f
        cardView.pivotX = buttonSize / 2f
        // The card stays invisible until showMenu animates its alpha to 1.
        cardView.alpha = 0f

        this.contentLayout = RelativeLayout(control)
        applyBackground()
        contentLayout.setOnClickListener(IndexedClickListener(8))
        cardView.addView(
            contentLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.addView(cardView, buttonSize, buttonSize)
        // Taps on the area around the card go to this listener, separate from taps on the card's
        // content.
        this.setOnClickListener(SwitchClickListener(20, this))

        // The pages are 72% of the short side, slightly smaller than the 75% card, so a margin of
        // card background shows around them.
        val homeSize = screenWidth * 72 / 100
        this.homePage = ViewHome(control)
        // These ids let onItemClicked tell which page reported a click; only the favorites id is
        // compared there.
        homePage.id = 123
        homePage.setItemClickResult1(this)
        var lp = LayoutParams(homeSize, homeSize)
        lp.addRule(CENTER_IN_PARENT)
        contentLayout.addView(homePage, lp)

        // Items come from the saved home list and are laid out once here; refreshItems runs again
        // on every hideMenu.
        homePage.layoutItems(MyShare.getHomeAssistiveList(control))
        homePage.refreshItems()

        this.favPage = ViewFav(control)
        val screenWidth1 = OtherUtils.getScreenShortSide(control)
        val sizeImage = screenWidth1 * 24 / 100
        val padding = screenWidth1 * 8/ 100
        val imageView1 = ImageView(control)
        imageView1.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView1.setPadding(padding,padding,padding,padding)
        imageView1.setImageResource(R.drawable.im_add)
        lp = LayoutParams(sizeImage, sizeImage)
        lp.addRule(CENTER_IN_PARENT)
        favPage.addView(imageView1, lp)
        // A centred add button on the favorites page, with padding a third of its 24% size.
        imageView1.setOnClickListener(TaggedClickListener(24, control, favPage))
        favPage.id = 124
        // Returning from a sub-page fades the home page back in, undoing the fade-out started in
        // onItemClicked.
        favPage.setBackResult(object : BackResult {
            override fun onBack() {
                homePage.animate().alpha(1f).setDuration(300).start()
            }

        })
        favPage.setItemClickResult1(this)
        // The sub-page starts at a third of its size, transparent and GONE, and onItemClicked
        // animates it to full scale when it opens.
        favPage.pivotY = homeSize / 2f
        favPage.pivotX = homeSize / 2f
        favPage.scaleX = 1 / 3f
        favPage.scaleY = 1 / 3f
        favPage.alpha = 0f
        favPage.visibility = GONE
        lp = LayoutParams(homeSize, homeSize)
        lp.addRule(CENTER_IN_PARENT)
        contentLayout.addView(favPage, lp)

        // The favorites list is loaded once at construction.
        favPage.setFavs(MyShare.getFavoriteAssistiveList(control))

        this.devicePage = ViewDevice(control)
        val screenWidth2 = OtherUtils.getScreenShortSide(control)
        val sizeImage2 = screenWidth2 * 24 / 100
        val padding2 = screenWidth2 * 8/ 100
        val imageView3 = ImageView(control)
        imageView3.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView3.setPadding(padding2, padding2, padding2, padding2)
        imageView3.setImageResource(R.drawable.im_add)
        lp = LayoutParams(sizeImage2, sizeImage2)
        lp.addRule(CENTER_IN_PARENT)
        devicePage.addView(imageView3, lp)
        // Same add-button setup as the favorites page, with its own listener tag.
        imageView3.setOnClickListener(TaggedClickListener(23, control, devicePage))
        devicePage.id = 125
        devicePage.setBackResult(object : BackResult {
            override fun onBack() {
                homePage.animate().alpha(1f).setDuration(300).start()
            }

        })
        devicePage.setItemClickResult1(this)
        devicePage.pivotY = homeSize / 2f
        devicePage.pivotX = homeSize / 2f
        devicePage.scaleX = 1 / 3f
        devicePage.scaleY = 1 / 3f
        devicePage.alpha = 0f
        devicePage.visibility = GONE
        lp = LayoutParams(homeSize, homeSize)
        lp.addRule(CENTER_IN_PARENT)
        contentLayout.addView(devicePage, lp)

        // Device items are laid out now; their on/off states are refreshed in onItemClicked each
        // time the page opens.
        devicePage.layoutItems(MyShare.getDeviceAssistiveList(control))

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        this.wifiManager = control.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        this.audioManager = control.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Reads the saved home colours: a single colour becomes a flat background, and two or more
     * become a top-left to bottom-right gradient. It is called from init after contentLayout
     * exists, and can be called again to restyle the menu.
     */
    fun applyBackground() {
        val gradient = MyShare.getAssistiveHomeColor(context).getColors()
        if (gradient.size == 1) {
            contentLayout.setBackgroundColor(gradient[0])
        } else {
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, gradient)
            contentLayout.background = gradientDrawable
        }
    }

    /**
     * Routing order matters: a click from the favorites page always launches that item's app and
     * closes the menu, whatever its type. Otherwise type 22 opens the device page, type 18 opens
     * the favorites page, and any other item runs through action().
     */
    override fun onItemClicked(view: ViewHome?, item: ViewItemAssis?) {
        if (view != null) {
            if (view.id == favPage.id) {
                // A favorite without an app shows an error toast, but the menu still closes.
                if (item?.app != null) {
                    ActionUtils.launchApp(context, item.app!!)
                } else {
                    Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                }
                hideMenu()
                return
            }
        }
        if (item != null && item.type1 == 22) {
            MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "DevicesViewClick")
            val serviceControl: ServiceControl? = this.serviceControl
            val devicePage1 = devicePage
            if (serviceControl != null) {
                // Item states are refreshed before the page becomes visible, so it opens showing
                // the current Wi-Fi, Bluetooth and audio state.
                devicePage1.updateItemStates(serviceControl, wifiManager, bluetoothAdapter, audioManager)
            }
            devicePage1.setPoint(item.location)
            devicePage1.visibility = VISIBLE
            // Grows the page from its third-size start to full size over 350 ms while the home
            // page fades out underneath it.
            devicePage1.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(350).withEndAction(null).setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.185, 0.64, 0.42, 0.95)).start()
            // Each item is replayed to its stored location with the animate flag set.
            for (i in devicePage1.arrItem) {
                i.moveTo(i.locationX, i.locationY, true)
            }
            homePage.animate().alpha(0f).setDuration(300).start()
        }else if (item != null && item.type1 == 18) {
            MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "FavoriteViewClick")
            favPage.setPoint(item.location)
            favPage.visibility = VISIBLE
            favPage.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
            .setDuration(350).withEndAction(null).setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.185, 0.64, 0.42, 0.95)).start()
            for (i in favPage.arrItem) {
                i.moveTo(i.locationX, i.locationY, true)
            }
            homePage.animate().alpha(0f).setDuration(300).start()
        }else {
            // action() reads selectedItem, so it has to be set first. If action() returns false
            // the menu stays open and the reference is dropped.
            selectedItem = item
            val check = action()
            if (check) {
                hideMenu()
            }else {
                selectedItem = null
            }
        }
    }

    /**
     * Runs the action of [selectedItem]. Returns true when the menu should close,
     * false when it stays open to show the item's new state.
     */
    fun action (): Boolean {
        if (selectedItem != null) {
        val type = selectedItem!!.type1
            when (type) {
                // These types go straight to AssistiveTouchManager with the raw type code and fall
                // through to close the menu.
                1, 2, 3, 10, 31 -> {
                    if (serviceControl != null) {
                        if (selectedItem != null) {
                            AssistiveTouchManager.performAction(serviceControl!! , selectedItem!!.type1)
                        }
                    }
                }
                4 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisAirplaneClick")
                    // If the airplane-mode settings screen cannot be started, the general wireless
                    // settings are opened instead.
                    try {
                        if (serviceControl != null) {
                            val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            serviceControl!!.startActivity(intent)
                        }
                    }catch (e: Exception) {
                        if (serviceControl != null) {
                            ActionUtils.openWirelessSettings(serviceControl!!)
                        }
                    }
                }
                5 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisBluetoothClick")
                    // On Android 12 and later the BLUETOOTH_CONNECT permission is required. On 13
                    // and later the Bluetooth settings screen opens instead of a direct toggle.
                    // Older versions toggle the adapter directly and ignore any exception.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(context, R.string.permission_has_not_been_granted, Toast.LENGTH_SHORT).show()
                        }else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val intentOpenBluetoothSettings = Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                context.startActivity(intentOpenBluetoothSettings)
                            }else {
                                // The dimmed alpha of 0.5 marks the item as off and 1 marks it on.
                                // It is set for the new state before disable or enable is called.
                                if (bluetoothAdapter?.isEnabled == true) {
                                        selectedItem?.setAlpha(0.5f)
                                        bluetoothAdapter?.disable()
                                } else {
                                    selectedItem?.setAlpha(1f)
                                    bluetoothAdapter?.enable()
                                }
                            }
                        }
                    }else {
                        try {
                            if (bluetoothAdapter?.isEnabled == true) {
                                selectedItem?.setAlpha(0.5f)
                                bluetoothAdapter?.disable()
                            } else {
                                selectedItem?.setAlpha(1f)
                                bluetoothAdapter?.enable()
                            }
                        }catch (_: Exception) {}
                    }
                    // Every Bluetooth path keeps the menu open, including the denied-permission
                    // and settings-screen paths.
                    return false
                }
                6 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisBrightnessClick")
                    // The alpha is read back from the setting after the toggle, not inferred from
                    // the toggle itself.
                    ActionUtils.toggleScreenBrightness(context)
                    if (CheckUtils.isBrightnessEnabled(context)) {
                        selectedItem?.setAlpha(1f)
                    } else {
                        selectedItem?.setAlpha(0.5f)
                    }
                    return false
                }
                7 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisSettingsClick")
                    if (serviceControl != null) {
                        ActionUtils.openSettings(serviceControl!!)
                    }
                }
                8 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisNotificationClick")
                    if (serviceControl != null) {
                        // With the custom lock screen enabled, its view is placed one full screen
                        // height above the top before it is shown. Otherwise the system
                        // notification shade opens through the accessibility global action.
                        if (serviceControl!!.isLockScreenEnabled()) {
                            val lockManager = serviceControl!!.lockAndNotificationManager
                            if (lockManager != null) {
                                lockManager.lockScreenView.translationY = -(lockManager.screenHeight.toFloat())
                                lockManager.showLockScreen()
                                lockManager.touchResult.onShow()
                            }
                        }else {
                            serviceControl!!.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS)
                        }
                    }
                }
                9 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisFlashClick")
                    if (serviceControl != null) {
                        val flashlightProvider = serviceControl!!.flashlightProvider
                        // A missing flashlight provider falls into the else branch, where the safe
                        // call does nothing, and the item then shows as off.
                        if (flashlightProvider != null && flashlightProvider.isFlashOn) {
                            flashlightProvider.turnOffFlashlight()
                        } else {
                            flashlightProvider?.turnOnFlashlight()
                        }
                    }
                    if (serviceControl != null && serviceControl!!.flashlightProvider?.isFlashOn == true) {
                        selectedItem?.setAlpha(1f)
                    } else {
                        selectedItem?.setAlpha(0.5f)
                    }
                    return false
                }
                11, 12 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisRotationClick")
                    // ACCELEROMETER_ROTATION is 1 when auto-rotate is on, so the new value is its
                    // opposite. A missing setting reads as 0 and is switched to 1.
                    val currentRotation = Settings.System.getInt(
                        context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0
                    )
                    val newRotation = if (currentRotation == 1) 0 else 1

                    if (CheckUtils.canWriteSettings(context)) {
                        Settings.System.putInt(
                            context.contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION,
                            newRotation
                        )

                        // The item's type swaps between 12 and 11 so that the next tap and the
                        // icon follow the new state. Without write-settings permission nothing
                        // changes, but the menu still stays open.
                        if (newRotation == 0) {
                            selectedItem?.type1 = 12
                        } else {
                            selectedItem?.type1 = 11
                        }
                    }
                    return false
                }
                13, 26, 27, 28 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisSoundModeClick")
                    val notificationManager = serviceControl?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Changing the ringer mode into or out of silent needs Do Not Disturb policy
                    // access. Without it the access settings open and the menu closes instead.
                    if (!notificationManager.isNotificationPolicyAccessGranted) {
                        val intentOpenNotificationAccessSettings = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                        intentOpenNotificationAccessSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        serviceControl?.startActivity(intentOpenNotificationAccessSettings)
                        selectedItem = null
                        return true
                    }
                    // Cycles silent -> vibrate -> normal -> silent
                    if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                        // The item's type code is changed to follow the mode just set, so the next
                        // tap continues the cycle from there.
                        selectedItem?.type1 = 28
                    } else if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                        selectedItem?.type1 = 13
                    } else {
                        audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
                        selectedItem?.type1 = 27
                    }
                    return false
                }
                14 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisVolumeUpClick")
                    // Adjusts the stream the system picks for the current context, showing the
                    // system volume panel and vibrating. The menu stays open for repeated presses.
                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_VIBRATE)
                    return false
                }
                15 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisVolumeDownClick")
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_VIBRATE)
                    return false
                }
                16 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisWifiClick")
                    // From Android 10 the Wi-Fi panel is opened instead of a direct toggle, and
                    // that path falls through to close the menu. Older versions set the item's
                    // alpha for the flipped state, then run a runnable with code 4 on a new thread
                    // and keep the menu open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            if (serviceControl != null) {
                                ActionUtils.openWifiSettings(serviceControl!!)
                            }
                        } catch (e: Exception) {
                            if (serviceControl != null) {
                                ActionUtils.openWirelessSettings(serviceControl!!)
                            }
                        }
                    } else {
                        if (wifiManager.isWifiEnabled) {
                            selectedItem?.setAlpha(0.5f)
                        } else {
                            selectedItem?.setAlpha(1f)
                        }
                        Thread(AssistiveTouchRunnable(this, 4)).start()
                        return false
                    }
                }
                17 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisDataClick")
                    // Opens the data usage screen, falling back to the wireless settings if that
                    // screen cannot be started.
                    try {
                        if (serviceControl != null) {
                            ActionUtils.openDataUsageSettings(serviceControl!!)
                        }
                    } catch (e: Exception) {
                        if (serviceControl != null) {
                            ActionUtils.openWirelessSettings(serviceControl!!)
                        }
                    }
                }
                21 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisHotspotClick")
                    try {
                        // Opens the tethering screen, with the same wireless-settings fallback as
                        // the data case.
                        if (serviceControl != null) {
                            ActionUtils.openTetherSettings(serviceControl!!)
                        }
                    } catch (e: Exception) {
                        if (serviceControl != null) {
                            ActionUtils.openWirelessSettings(serviceControl!!)
                        }
                    }
                }
                23 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisScreenShotClick")
                    if (serviceControl != null) {
                        serviceControl!!.takeScreenshot()
                    }
                }
                19 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisTimeOutClick")
                    // The setting is stored in milliseconds, so the step in seconds is multiplied
                    // by 1000; for example 60 is written as 60000. The icon is updated only when
                    // the write was allowed.
                    if (CheckUtils.canWriteSettings(context)) {
                        Settings.System.putInt(
                            context.contentResolver,
                            Settings.System.SCREEN_OFF_TIMEOUT,
                            getNextScreenTimeout(context) * 1000
                        )
                        selectedItem?.let { ViewHome.setTimeoutIcon(context, it) }
                    }
                    return false
                }
                20 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisControlCenterClick")
                    if (serviceControl != null) {
                        serviceControl!!.toggleControlCenter()
                    }
                }
                24, 25 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisRecordClick")
                    // Without RECORD_AUDIO, Dexter asks for the permission and recording starts
                    // only in the granted callback. This path always closes the menu, because the
                    // request runs asynchronously.
                    if (!CheckUtils.hasPermission(
                            context,
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {
                        Dexter.withContext(context)
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(object : PermissionListener {
                                override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                                    if (serviceControl != null) {
                                        serviceControl!!.toggleScreenRecord()
                                    }
                                }

                                override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                                    Toast.makeText(context, R.string.canceled_permission, Toast.LENGTH_SHORT).show()
                                }

                                // The request continues straight to the system dialog without
                                // showing a rationale first.
                                override fun onPermissionRationaleShouldBeShown(
                                    permissionRequest: PermissionRequest,
                                    permissionToken: PermissionToken
                                ) {
                                    permissionToken.continuePermissionRequest()
                                }

                            }).check()
                    } else {
                        // After the toggle, if recording is now running the item gets the
                        // recording image and the menu stays open. Stopping a recording closes the
                        // menu.
                        if (serviceControl != null) {
                            serviceControl!!.toggleScreenRecord()
                        }
                        if (serviceControl != null && serviceControl!!.screenRecording) {
                            selectedItem?.setImage(R.drawable.im_record)
                            return false
                        }
                    }
                }
                30 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisCameraClick")
                    ActionUtils.openCamera(context)
                }
                32 -> {
                    MyLauncherApp.logCustomEvent(context, "ViewAssistiveTouch", "AssisStandByClick")
                    // Starts the stand-by activity in a new task with the "clock" extra set to 0.
                    val intent1 = Intent(context, ShowStandByActivity::class.java)
                    intent1.putExtra("clock", 0)
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent1)
                }
            }
        }
        // Reached by every case that did not return early, by unlisted types and by a null
        // selectedItem; the menu closes.
        selectedItem = null
        return true
    }

    /** Next screen-off timeout in seconds, stepping through the preset values. */
    private fun getNextScreenTimeout(context: Context): Int {
        // A missing setting is read as 30000 ms. Integer division truncates, so 45000 ms becomes
        // 45 s and the next step is 120.
        val timeoutSeconds = Settings.System.getInt(
            context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000
        ) / 1000
        return when {
            // Each range maps to the next preset up; for example 30 s gives 60 and 15 s gives 30.
            // Anything from 650 s up wraps around to 15.
            timeoutSeconds < 20 -> 30
            timeoutSeconds < 40 -> 60
            timeoutSeconds < 70 -> 120
            timeoutSeconds < 150 -> 300
            timeoutSeconds < 350 -> 600
            timeoutSeconds < 650 -> 1800
            else -> 15
        }
    }

    /**
     * Reverses showMenu by animating the card back to the scale and offsets saved there while
     * fading it out. Called before any showMenu, it would shrink the card to scale 0 at the
     * origin, because those fields start at 0.
     */
    fun hideMenu() {
        // Home items are refreshed before the card closes, so type codes or images changed by
        // action() show the next time the menu opens.
        homePage.refreshItems()
        // A hardware layer is set for the duration of the animation; the start and end runnables
        // use codes 2 and 3.
        cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        clickedView?.animate()?.alpha(1f)?.setDuration(230)?.setInterpolator(AccelerateDecelerateInterpolator())?.start()
        cardView.animate().scaleX(scale).scaleY(scale).translationX(savedTranslationX).translationY(savedTranslationY)
            .alpha(0f).setDuration(300).setInterpolator(FastOutSlowInInterpolator()).withStartAction(
                AssistiveTouchRunnable(this, 2)
            ).withEndAction(
                AssistiveTouchRunnable(this, 3)
            ).start()
    }
    /**
     * Written by showMenu and read by hideMenu: the card's scale and top-left offset that line it
     * up with the floating button.
     */
    var scale = 0f
    var savedTranslationX = 0f
    var savedTranslationY = 0f

    /**
     * x, y and size describe the floating button in window pixels. The card starts scaled and
     * offset to cover the button exactly, then animates to full size. For example, with size 150
     * and buttonSize 810 the scale is about 0.185. The offset is (810 - 150) / 2 = 330, so a
     * button at x = 100 gives a translation of -230, because scaling works around the card's
     * centre.
     */
    fun showMenu(view: View, x: Int, y: Int, size: Int) {
        val item = homePage
        val control = serviceControl
        if (control != null) {
            // Home item states are refreshed before every opening, so the toggles reflect changes
            // made outside the menu.
            item.updateItemStates(control, wifiManager, bluetoothAdapter, audioManager)
        }

        clickedView = view
        scale = size.toFloat() / buttonSize
        cardView.scaleX = scale
        cardView.scaleY = scale
        val offset = (buttonSize - size) / 2f
        savedTranslationX = x - offset
        savedTranslationY = y - offset
        cardView.translationX = savedTranslationX
        cardView.translationY = savedTranslationY
        val point = Point()
        var translationX: Float
        var translationY: Float
        // getRealSize returns the full display size, system bars included.
        windowManager?.defaultDisplay?.getRealSize(point)
        // The card is always centred horizontally; for example (1080 - 810) / 2 = 135.
        translationX = (point.x - buttonSize) / 2.toFloat()
        val defaultDisplay = windowManager?.defaultDisplay
        if (defaultDisplay != null) {
            // In portrait keep the menu near the button, clamped to the screen; otherwise center it
            translationY = if (defaultDisplay.rotation == Surface.ROTATION_0) {
                // With a display height of 2340 and a card of 810, the top is clamped between 234
                // and 2340 - (234 + 810) = 1296, keeping a 10% margin at both ends.
                if ((savedTranslationY) < point.y / 10.0f) {
                    point.y / 10.0f
                } else {
                    if ((savedTranslationY) > point.y - (point.y / 10.0f + buttonSize.toFloat())) {
                        point.y - (point.y / 10.0f + buttonSize.toFloat())
                    } else {
                        savedTranslationY
                    }
                }
            } else {
                (point.y - buttonSize) / 2.toFloat()
            }
        } else {
            translationY = (point.y - buttonSize) / 2.toFloat()
        }

        val arrItem = item.arrItem
        if (arrItem != null && arrItem.size != 0) {
            // The home page can be left at alpha 0 when the menu closed from inside a sub-page, so
            // it is made opaque again here.
            if (item.getAlpha() != 1f) {
                item.setAlpha(1f)
            }
            for (i in arrItem) {
                i.moveTo(i.locationX, i.locationY, true)
            }
        }

        // Fades out the floating button while the card takes its place; hideMenu fades it back in.
        view.animate().alpha(0f).setDuration(200).start()

        val cardView = cardView
        cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Animates to full size and the computed position over 250 ms. The start and end runnables
        // use codes 0 and 1.
        cardView.animate().scaleX(1f).scaleY(1f).alpha(1f).translationX(translationX).translationY(translationY)
            .setDuration(250).setInterpolator(FastOutSlowInInterpolator()).withStartAction(
                AssistiveTouchRunnable(this, 0)
            ).withEndAction(
                AssistiveTouchRunnable(this, 1)
            ).start()

    }
}
