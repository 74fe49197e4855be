/*
 * Stacks the lock screen's children in drawing order: background, scrolling notifications, status
 * bar, camera and flashlight shortcuts, swipe bar, count hint and, on top, the hidden pass-code
 * pad. Touches on the swipe bar come back through the TouchResult callbacks. onScroll2 drags the
 * whole view up, a swipe up calls unlock, and everything else slides it back. unlock either shows
 * the pad or runs pendingOpen and moves the view off the top. PassResult calls unlock again once
 * the code matches, and GroupResult removes notifications from the list and from the system.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.service.notification.StatusBarNotification
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.click.MultiTaskRunnable
import app.click.OscillatingInterpolator
import app.lockscreen.LockScreenLongClickListener
import app.lockscreen.LockScreenResetRunnable
import app.lockscreen.LockScreenTouchListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemSetting
import com.pritebex.androidphonelauncherpro.service.LockAndNotificationManager
import com.pritebex.androidphonelauncherpro.service.MyServiceNotification
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.FlashlightProvider
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSwipeLockScreen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewOpen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPadNumber
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPassResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewStatusBarLock
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.ViewShowNotificationNew
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewBackground

/**
 * The lock screen and notification center overlay: themed background, clock and widgets, the
 * notifications grouped by app, the music card, camera and flashlight shortcuts, and the pass
 * code pad. Swiping up on the bottom bar opens it; with a pass code set and the screen locked, the
 * code must be typed first.
 */
class ViewLockScreen(private val service: ServiceControl, val notificationManager: LockAndNotificationManager?) :
    RelativeLayout(service), OnSwipeLockScreen.TouchResult {
    /**
     * Added first so that it is drawn beneath all the other children.
     */
    val binding = ViewBackground(service)
    val scrollView = MyScrollView(service)
    val notificationView = ViewShowNotificationNew(service)
    val statusBar = ViewStatusBarLock(service)
    val leftIcon = ImageView(service)
    val flashlightIcon = ImageView(service)
    val hintText = TextM(service)
    val viewOpen = ViewOpen(service)
    val padNumber = ViewPadNumber(service)
    @JvmField
    var flashlightProvider: FlashlightProvider? = service.flashlightProvider
    var visible = false
    /** True when shown because the screen went off; only then is the pass code asked. */
    var locked = false
    /** Runs once the lock screen is opened: the camera or a tapped notification. */
    private var pendingOpen: Runnable? = null
    private val iconSize: Int

    init {
        val size = OtherUtils.getScreenShortSide(service)
        iconSize = size * 13 / 100
        val margin = size * 7 / 100
        addView(binding, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        scrollView.isVerticalScrollBarEnabled = false
        scrollView.setTouchDisable(true)
        scrollView.addView(notificationView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The notification list and its music card both get the scroll view that holds them. The
        // music card also gets the service's music callback.
        notificationView.setMyScrollView1(scrollView)
        notificationView.musicView.setMyScrollView(scrollView)
        notificationView.musicView.setMusicCallback(service.musicResult)
        notificationView.groupNotificationResult = GroupResult()

        // The status bar's height is the larger of a stored size entry and a twelfth of the short
        // side. For example, 1080 gives at least 90 px.
        addView(statusBar, LayoutParams.MATCH_PARENT, maxOf(MyShare.getSizes(service)[2], size / 12))

        var lp = LayoutParams(iconSize, iconSize)
        lp.addRule(ALIGN_PARENT_BOTTOM)
        lp.addRule(ALIGN_PARENT_START)
        lp.setMargins(margin, 0, 0, margin)
        // Kind 0 marks the camera shortcut and kind 1 the flashlight. setIcon hands this value to
        // both touch listeners.
        setIcon(leftIcon, R.drawable.ic_camera, lp, 0)
        lp = LayoutParams(iconSize, iconSize)
        lp.addRule(ALIGN_PARENT_BOTTOM)
        lp.addRule(ALIGN_PARENT_END)
        lp.setMargins(0, 0, margin, margin)
        setIcon(flashlightIcon, R.drawable.ic_flashlight, lp, 1)
        // With no flashlight provider, the shortcut starts unlit.
        setFlashOn(flashlightProvider?.isFlashOn == true)

        // The bar needs an id because the hint below is placed with an ABOVE rule that points to
        // it.
        viewOpen.id = 71
        viewOpen.setOnTouchListener(OnSwipeLockScreen(service, this))
        lp = LayoutParams(LayoutParams.MATCH_PARENT, size * 15 / 100)
        lp.addRule(ALIGN_PARENT_BOTTOM)
        addView(viewOpen, lp)

        hintText.setTextColor(Color.WHITE)
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 3.4f / 100)
        hintText.gravity = Gravity.CENTER
        // Posting a notification clicks the hint, which shows the current count.
        hintText.setOnClickListener {
            val count = notificationView.notifications.size
            // With no notifications the text is empty, so the hint shows nothing.
            hintText.text = if (count > 0) count.toString() + context.getString(R.string.notications) else ""
        }
        lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(ABOVE, viewOpen.id)
        lp.addRule(CENTER_HORIZONTAL)
        addView(hintText, lp)
        // The notification view keeps references to the shortcuts and the hint, so it can work on
        // them directly.
        notificationView.imCamera = leftIcon
        notificationView.imFlash = flashlightIcon
        notificationView.textViewNotification = hintText

        // The pad starts gone and fully transparent. showPad makes it visible and fades it in.
        padNumber.visibility = GONE
        padNumber.alpha = 0f
        padNumber.viewPassResult = PassResult()
        addView(padNumber, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun setIcon(icon: ImageView, res: Int, lp: LayoutParams, kind: Int) {
        // A quarter of the icon size is used as padding on each side, so the glyph fills the
        // middle half.
        val padding = iconSize / 4
        icon.setPadding(padding, padding, padding, padding)
        icon.setImageResource(res)
        icon.setOnTouchListener(LockScreenTouchListener(this, kind))
        icon.setOnLongClickListener(LockScreenLongClickListener(service, this, kind))
        addView(icon, lp)
    }

    /** The flashlight shortcut is lit while the torch is on. */
    fun setFlashOn(on: Boolean) {
        // Each call also resets the camera shortcut to its dark, white-tinted look.
        flashlightIcon.background = OtherUtils.createRoundedRectDrawable(
            iconSize / 2f, if (on) Color.WHITE else Color.parseColor("#55000000")
        )
        flashlightIcon.setColorFilter(if (on) Color.BLACK else Color.WHITE)
        leftIcon.background = OtherUtils.createRoundedRectDrawable(iconSize / 2f, Color.parseColor("#55000000"))
        leftIcon.setColorFilter(Color.WHITE)
    }

    /** Theme from the theme settings: clock style, widgets and background. */
    fun applySetting(setting: ItemSetting) {
        val size = OtherUtils.getScreenShortSide(context)
        // Old widgets are removed first, so applying a theme twice does not duplicate them. A null
        // widget list leaves the area empty.
        notificationView.widgetView.removeAllViews()
        setting.widgets?.forEach { notificationView.widgetView.addWidget(it, setting.color, size) }
        notificationView.viewContent.setItemSetting(setting)
        binding.setBackgroundType(setting.type, setting.itemBackground)
    }

    fun onShown() {
        visible = true
        // State 1 starts ViewOpen's repeating bar nudge and hint fade.
        viewOpen.state = 1
        notificationView.onScreenShown()
    }

    fun updateMusic(metadata: MediaMetadata, controller: MediaController) {
        notificationView.musicView.visibility = VISIBLE
        notificationView.musicView.updateMetadata(metadata, controller)
        // The clear-all layout is recomputed after the music card becomes visible.
        notificationView.updateClearAllLayout()
    }

    fun updateMusicState(playbackState: PlaybackState) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The playback state is passed along with whether Bluetooth A2DP or a wired headset is
        // active.
        notificationView.musicView.updateStatus(playbackState, audioManager.isBluetoothA2dpOn, audioManager.isWiredHeadsetOn)
    }

    /** 1 opens the camera; every action first opens the lock screen. */
    fun performAction(action: Int) {
        // Any other action value only unlocks. A pendingOpen stored earlier, such as a tapped
        // notification, stays in place.
        if (action == 1) {
            pendingOpen = Runnable { ActionUtils.openCamera(service) }
        }
        unlock()
    }

    /** Asks for the pass code when locked with one set; otherwise slides the lock screen away. */
    fun unlock() {
        // An empty stored code means no pass code is set. When the pad is shown instead,
        // pendingOpen is kept so that it runs after the right code.
        if (locked && MyShare.getPasswordLock(context).isNotEmpty()) {
            showPad()
            return
        }
        // locked is cleared so that a later unlock does not ask again. pendingOpen runs once and
        // is cleared before the slide starts.
        locked = false
        pendingOpen?.run()
        pendingOpen = null
        // Slides the whole overlay up by its own height over 300 ms.
        animate().translationY(-height.toFloat()).setDuration(300)
            .withEndAction(LockScreenResetRunnable(this, 0)).start()
    }

    private fun showPad() {
        // The dot count is set to the stored code's length, so the pad knows how many digits to
        // expect.
        padNumber.passSize = MyShare.getPasswordLock(context).length
        padNumber.setTextStatus(R.string.enter_password)
        padNumber.visibility = VISIBLE
        padNumber.animate().alpha(1f).setDuration(250).withEndAction(null).start()
        // The notifications, shortcuts and hint fade out behind the pad, but they are not removed.
        for (v in arrayOf<View>(notificationView, flashlightIcon, leftIcon, hintText)) {
            v.animate().alpha(0f).setDuration(250).start()
        }
    }

    private fun hidePad() {
        // pendingOpen is dropped so that cancelling the pad does not later open the camera or a
        // notification.
        pendingOpen = null
        padNumber.animate().alpha(0f).setDuration(250).withEndAction(LockScreenResetRunnable(this, 1)).start()
        for (v in arrayOf<View>(notificationView, flashlightIcon, leftIcon, hintText)) {
            v.animate().alpha(1f).setDuration(250).start()
        }
    }

    override fun onScroll2(swipeDistance: Float) {
        // Only upward (negative) distances move the view. Nothing moves while the pad shows, or
        // while a code is required. For example, a drag of -120 sets translationY to -120, while
        // +40 is ignored.
        if (swipeDistance < 0 && padNumber.visibility != VISIBLE &&
            !(locked && MyShare.getPasswordLock(context).isNotEmpty())
        ) {
            translationY = swipeDistance
        }
    }

    /**
     * This may show the pad instead of opening the lock screen.
     */
    override fun onSwipeUp() = unlock()

    override fun onSwipeDown() = onCancel()

    override fun onCancel() {
        // Returns the view to its resting place over 250 ms. A swipe down and a touch release end
        // the same way.
        animate().translationY(0f).setDuration(250).withEndAction(null).start()
    }

    override fun onTouchUp() = onCancel()

    private inner class PassResult : ViewPassResult {
        override fun onPassEntered(code: String) {
            // locked is cleared before unlock, so unlock skips the pad and runs pendingOpen.
            if (code == MyShare.getPasswordLock(context)) {
                locked = false
                unlock()
                return
            }
            // A wrong code is refused: the pad says so, shakes and clears.
            padNumber.setTextStatus(R.string.your_old_password_is_incorrect)
            ActionUtils.vibrateLong(context)
            // The dot row is shifted with an oscillating interpolator for 450 ms, then an end
            // runnable runs on the pad.
            padNumber.dotIndicator.animate().xBy(-50f).setInterpolator(OscillatingInterpolator(0))
                .setDuration(450).withEndAction(MultiTaskRunnable(23, padNumber)).start()
        }

        override fun onCancel() = hidePad()
    }

    /** Clearing and opening notifications from the groups and the clear-all button. */
    private inner class GroupResult : GroupNotificationResult {
        override fun onGroupNotifications(GroupNotifications: ArrayList<*>?) {
            // A copy is iterated because onClearNotification changes the view's list. Entries that
            // are not a StatusBarNotification are skipped, and a null list does nothing.
            GroupNotifications?.toList()?.forEach { (it as? StatusBarNotification)?.let { sbn -> onClearNotification(sbn) } }
        }

        override fun onBack() = onClearAll()

        override fun onClearAll() {
            // The outer loop walks a copy of the groups, because clearing changes the list. The
            // inner loop keeps clearing a group's current sbn until it becomes null or stays the
            // same instance. For example, a group holding A then B clears A, sees B, clears B,
            // then sees null and stops.
            for (group in notificationView.notifications.toList()) {
                var sbn = group.sbn
                while (sbn != null) {
                    onClearNotification(sbn)
                    val next = group.sbn
                    if (next === sbn) break
                    sbn = next
                }
            }
        }

        override fun onClearNotification(statusBarNotification: StatusBarNotification) {
            notificationView.removeNotification(statusBarNotification)
            // Clicking the hint recounts the remaining notifications.
            hintText.performClick()
            // The system notification is cancelled only when the listener service instance exists.
            // Exceptions are swallowed, so the view's removal stands even if cancelling fails.
            MyServiceNotification.instance?.let {
                try {
                    it.cancelNotification(statusBarNotification.key)
                } catch (e: Exception) {
                }
            }
        }

        override fun onOpenNotification(statusBarNotification: StatusBarNotification) {
            // A notification with no content intent is ignored, and the lock screen stays.
            val intent = statusBarNotification.notification.contentIntent ?: return
            // The intent is sent only after unlocking succeeds. A cancelled intent is ignored.
            pendingOpen = Runnable {
                try {
                    intent.send()
                } catch (e: PendingIntent.CanceledException) {
                }
            }
            unlock()
        }
    }

    companion object {
        const val DEFAULT_ACTION = 0

        /** Touch feedback of the shortcuts: a quick grow and back. */
        fun pulse(v: View) {
            // Scales the view to 1.2 in 120 ms, then back to 1 in another 120 ms.
            v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(120)
                .withEndAction { v.animate().scaleX(1f).scaleY(1f).setDuration(120).start() }.start()
        }
    }
}
