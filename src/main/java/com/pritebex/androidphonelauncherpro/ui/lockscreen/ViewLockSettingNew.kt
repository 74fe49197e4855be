/*
 * Builds the lock-screen settings panel: a master lock switch, a card of rows for shortcuts,
 * password on/off, password change and shortcut layout, and a radio pair for the lock style.
 * Switch and row taps set passMode and call showPassSetup, which attaches the ViewPassSetup
 * overlay and starts it at a step equal to passMode. Each entered password comes back through
 * passEnterListener, which checks it against savedPass or confirmPass, writes to MyShare, starts
 * the service and calls hidePassSetup. Lock and password changes are saved only after a matching
 * entry, and onCancel puts the toggles back. Four system permissions gate the switch and the
 * card's opacity.
 */
package com.pritebex.androidphonelauncherpro.ui.lockscreen

import android.animation.LayoutTransition
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.act.PermissionActivity
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItem
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.click.MultiTaskRunnable

/**
 * A BaseSetting view for one LockScreenActivity; the activity is kept as a nullable property, so
 * every activity call below goes through ?. and is skipped once it is null.
 */
class ViewLockSettingNew(activity: LockScreenActivity) :
    BaseSetting(activity) {
    var activity: LockScreenActivity? = activity
    /**
     * Card holding the four rows; dimmed by refreshPermissionViews when a permission is missing.
     */
    private val itemsLayout: LinearLayout
    var layoutLockInfo: ConstraintLayout
    var layoutLockInfo1: RelativeLayout
    var layoutPerInfo: ConstraintLayout? = null
    val passSetup: ViewPassSetup
    /**
     * Row holding the password on/off switch.
     */
    private val passwordItem: ViewItem
    /**
     * Change-password row, shown only while setItemsVisible is told a password exists.
     */
    private val secondaryItem: ViewItem
    private var lockSwitch: ViewSwitch? = null
    var parentLayout: ConstraintLayout? = null
    /**
     * In modes 2, 3 and 5 this holds the stored password that an entry is checked against; in mode
     * 1 it holds the first entry of the new password until the confirming entry is compared with
     * it.
     */
    var savedPass: String? = null // Mật khẩu đã lưu (để xác minh) hoặc lần nhập đầu
    /**
     * In mode 3 holds the first entry of the new password; the second entry must equal it before
     * it is saved.
     */
    private var confirmPass: String? = null // Mật khẩu mới
    /**
     * Read by both passEnterListener and onCancel, and copied into passSetup.statusPass by
     * showPassSetup; 0 means no pending action, the same value as MODE_NONE.
     */
    var passMode = 0 // 0: Không, 1: Tạo, 2: Xoá, 3: Đổi, 5: Tắt khoá
    /**
     * Set on each switch tap and cleared at the end of every branch of the coroutine, so taps that
     * arrive while one is being handled are dropped.
     */
    private var switchBusy = false // Chặn bấm liên tục công tắc
    /**
     * Counts the missing permissions on one switch tap; reset to 0 in both permission branches, so
     * the next tap counts from zero.
     */
    var perValue = 0

    /**
     * Only when all four permissions (access, overlay, secure, write settings) are granted does
     * the switch show the saved lock flag and the card and style layout appear at full opacity.
     * Otherwise both are dimmed to 0.2 and the switch shows off, while the info layout stays
     * opaque; the saved flag is not changed here.
     */
    override fun refreshPermissionViews() {
        super.refreshPermissionViews()
        val hasPerAccess = CheckUtils.hasAccessPermission(context)
        val card = itemsLayout
        val sw = lockSwitch
        if (hasPerAccess && Settings.canDrawOverlays(context) &&
            CheckUtils.hasSecurePermission(context) && Settings.System.canWrite(context)
        ) {
            if (sw != null) {
                sw.setStatus1(MyShare.isLockscreenEnabled(context))
            }
            card.alpha = 1f
            layoutLockInfo.alpha = 1f
            layoutLockInfo1.alpha = 1f
        } else {
            card.alpha = 0.2f
            layoutLockInfo.alpha = 1f
            layoutLockInfo1.alpha = 0.2f
            sw?.setStatus1(false)
        }
    }

    private val passEnterListener: ViewPassSetup.PassEnterResult =
        object : ViewPassSetup.PassEnterResult {
            // Each mode walks passSetup.statusPass through its steps: a return leaves the overlay
            // open for the next entry, and a mismatch calls shake instead of saving. In mode 1,
            // showPassSetup starts statusPass at 1, so the first entry goes into savedPass and the
            // step becomes 4; the next entry must equal it.
            override fun onPassEntered(password: String?) {
                when (passMode) {
                    1 -> {
                        if (passSetup.statusPass == 1) {
                            savedPass = password
                            passSetup.statusPass = 4
                            return
                        }
                        if (savedPass != password) {
                            passSetup.shake()
                            return
                        }
                        // Reached only on a matching confirming entry; orEmpty stores an empty
                        // string for a null entry. Every password write in modes 1, 2 and 3 is
                        // followed by starting the service with createServiceIntent(8).
                        MyShare.setPasswordLock(context, password.orEmpty())
                        this@ViewLockSettingNew.activity?.startService(createServiceIntent(8))
                        hidePassSetup()
                        Toast.makeText(
                            context,
                            R.string.lock_password_created,
                            Toast.LENGTH_SHORT
                        ).show()
                        // A password now exists, so both the password row and the change row are
                        // shown.
                        setItemsVisible(true, true)
                    }

                    2 -> {
                        // savedPass was loaded from MyShare when the password switch was turned
                        // off, so the current password must be entered before it is cleared.
                        if (savedPass != password) {
                            passSetup.shake()
                            return
                        }
                        MyShare.setPasswordLock(context, "")
                        this@ViewLockSettingNew.activity?.startService(createServiceIntent(8))
                        hidePassSetup()
                        // With the password cleared, the password row stays shown but the change
                        // row is hidden.
                        setItemsVisible(true, false)
                    }

                    3 -> {
                        // Mode 3 begins at statusPass 3 because showPassSetup copies passMode into
                        // it. The old password must match savedPass, then step 1 puts the new one
                        // into confirmPass and step 4 must repeat it. Example: old 1234 matches,
                        // 5678 goes to confirmPass, a second 5678 is saved, while 5679 shakes.
                        if (passSetup.statusPass == 3) {
                            if (savedPass == password) {
                                passSetup.statusPass = 1
                                return
                            }
                            passSetup.shake()
                            return
                        }
                        if (passSetup.statusPass == 1) {
                            confirmPass = password
                            passSetup.statusPass = 4
                        } else {
                            if (confirmPass != password) {
                                passSetup.shake()
                                return
                            }
                            MyShare.setPasswordLock(context, password.orEmpty())
                            this@ViewLockSettingNew.activity?.startService(createServiceIntent(8))
                            hidePassSetup()
                            Toast.makeText(
                                context,
                                R.string.lock_password_created,
                                Toast.LENGTH_SHORT
                            ).show()
                            setItemsVisible(true, true)
                        }
                    }

                    5 -> {
                        // Mode 5 is set when the lock switch is turned off while a password is
                        // stored; only the correct password clears the lock flag, starts the
                        // service with createServiceIntent(5) and hides both rows.
                        if (savedPass != password) {
                            passSetup.shake()
                            return
                        }
                        MyShare.setLockscreenEnabled(context, false)
                        this@ViewLockSettingNew.activity?.startService(createServiceIntent(5))
                        hidePassSetup()
                        setItemsVisible(false, false)
                    }
                }
            }

            // Cancelling undoes the toggle that opened the overlay: the lock switch goes back on
            // for mode 5, and the password switch goes back on for mode 2 and off for mode 1.
            // Nothing is restored for mode 3, and passMode returns to 0.
            override fun onCancel() {
                when (passMode) {
                    5 -> {
                        lockSwitch?.setStatus1(true)
                        setItemsVisible(true, true)
                    }
                    2 -> passwordItem.setStatus(true)
                    1 -> passwordItem.setStatus(false)
                }
                passMode = 0
                hidePassSetup()
            }
        }

    /**
     * When show is false, both rows are hidden. When show is true, the password row is shown, and
     * the change row is shown only when canAddMore is true, which callers pass when a password is
     * stored. The card's LayoutTransition animates these changes.
     */
    fun setItemsVisible(show: Boolean, canAddMore: Boolean) {
        val pw = passwordItem
        val sec = secondaryItem
        if (!show) {
            pw?.visibility = GONE
            sec.visibility = GONE
        } else {
            pw?.visibility = VISIBLE
            if (canAddMore) sec.visibility = VISIBLE
            else sec.visibility = GONE
        }
    }


    /**
     * Fades the overlay out over 300 ms without removing it from parentLayout; the end action is
     * handed this view.
     */
    fun hidePassSetup() {
        passSetup.animate().alpha(0f)
            .setDuration(300)
            .withEndAction(MultiTaskRunnable(15, this))
            .start()
    }


    /**
     * Attaches passSetup to parentLayout only once, because adding a view that already has a
     * parent throws; if parentLayout is null, nothing is attached here. Copying passMode into
     * statusPass picks the first step of the entry flow, and the fade-in runs with no end action.
     */
    fun showPassSetup() {
        val parent = parentLayout
        val setup = passSetup
        if (parent != null) {
            if (parent.indexOfChild(setup) == -1) {
                parentLayout?.addView(setup, MATCH_PARENT, MATCH_PARENT)
            }
        }
        setup.statusPass = passMode
        setup.animate().alpha(1f).setDuration(300).withEndAction(null).start()
    }

    /**
     * Same value as the idle passMode that onCancel restores.
     */
    companion object {
        const val MODE_NONE = 0
    }

    init {
        layoutTransition = LayoutTransition()
        hideTitle()
        // Each card row is a seventh of the screen width; for example, 1080 px wide gives 1080 / 7
        // = 154 px, with integer division dropping the remainder.
        val rowHeight = resources.displayMetrics.widthPixels / 7
        val inflater = LayoutInflater.from(context)
        layoutLockInfo =
            inflater.inflate(R.layout.layout_lock_info, null, false) as ConstraintLayout
        addView(layoutLockInfo, MATCH_PARENT, MATCH_PARENT)

        lockSwitch = layoutLockInfo.findViewById<ViewSwitch>(R.id.view_lock_switch)
        // Read once and used for the switch's initial state, the password row's initial status and
        // the rows' visibility.
        val isLockEnabled = MyShare.isLockscreenEnabled(activity)

        lockSwitch?.statusResult = ViewSwitch.StatusResult {
            // switchBusy drops taps until this one's coroutine finishes.
            if (switchBusy) return@StatusResult
            switchBusy = true
            this@ViewLockSettingNew.activity?.let {
                MyLauncherApp.logCustomEvent(
                    it,
                    "LockScreenActivity",
                    "LockSwitchClick"
                )
            }
            // The switch takes the tapped value at once; the branches below may set it back to
            // off.
            lockSwitch?.setStatus1(it)
            // Runs on the main thread so views can be changed; delay suspends without blocking it,
            // and only the keyguard block moves to IO.
            CoroutineScope(Dispatchers.Main).launch {
                val isEnabled = it

                // Same four checks as refreshPermissionViews.
                if (CheckUtils.hasAccessPermission(context) && Settings.canDrawOverlays(context) &&
                    CheckUtils.hasSecurePermission(context) && Settings.System.canWrite(context)
                ) {
                    // all required permissions granted
                    setItemsVisible(isEnabled, isEnabled && MyShare.getPasswordLock(context).isNotEmpty())
                    // Turning on asks for no password: it saves the flag and starts ServiceControl
                    // with data_id_notification 5 right away.
                    if (isEnabled) {
                        MyShare.setLockscreenEnabled(context, true)
                        this@ViewLockSettingNew.activity?.let { activity ->
                            val intent = Intent(context, ServiceControl::class.java)
                            intent.putExtra("data_id_notification", 5)
                            activity.startService(intent)
                        }
                        // The password switch shows on only if a password is stored.
                        passwordItem?.setStatus(MyShare.getPasswordLock(context).isNotEmpty())
                        withContext(Dispatchers.IO) {
                            try {
                                // The keyguard lock lives in ServiceControl.keyguardLock and is
                                // created only when absent, so repeated enables reuse it. Any
                                // exception is caught and dropped, so the switch flow still
                                // finishes.
                                if (ServiceControl.keyguardLock == null) {
                                    ServiceControl.keyguardLock =
                                        (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).newKeyguardLock(
                                            "IN"
                                        )
                                    if (ServiceControl.keyguardLock != null) {
                                        ServiceControl.keyguardLock!!.disableKeyguard()
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }

                        // Waiting 300 ms before clearing switchBusy keeps taps in that window from
                        // starting another run.
                        delay(300)
                        switchBusy = false
                        return@launch

                    }
                    // Turning off with no stored password clears the flag at once. Otherwise
                    // passMode 5 opens the overlay, and the lock stays on until onPassEntered
                    // verifies the entry.
                    savedPass = MyShare.getPasswordLock(context)
                    if (savedPass!!.isEmpty()) {
                        MyShare.setLockscreenEnabled(context, false)
                        this@ViewLockSettingNew.activity?.let { activity ->
                            val intent = Intent(context, ServiceControl::class.java)
                            intent.putExtra("data_id_notification", 5)
                            activity.startService(intent)
                        }
                        delay(300)
                        switchBusy = false
                        return@launch
                    }

                    passMode = 5
                    showPassSetup()
                    delay(300)
                    switchBusy = false
                    return@launch
                }
                // Reached only when a permission is missing; each absent permission adds one to
                // perValue.
                if (!CheckUtils.hasAccessPermission(context)) {
                    perValue++
                }
                if (!Settings.canDrawOverlays(context)){
                    perValue++
                }
                if (!CheckUtils.hasSecurePermission(context)) {
                    perValue++
                }
                if (!Settings.System.canWrite(context)) {
                    perValue++
                }
                // More than one missing permission opens PermissionActivity and finishes this
                // activity; exactly one goes through activity.checkPermissions. Example: overlay
                // and write settings both missing gives perValue 2, so PermissionActivity opens.
                // In both branches the switch goes off and the saved flag is cleared.
                if (perValue > 1){
                    perValue = 0
                    delay(300)
                    lockSwitch?.setStatus1(false)
                    this@ViewLockSettingNew.activity?.let { activity ->
                        activity.startActivity(Intent(activity, PermissionActivity::class.java))
                    }
                    Toast.makeText(this@ViewLockSettingNew.activity, context.resources.getString(R.string.permission_deny), Toast.LENGTH_SHORT)
                        .show()
                    if (MyShare.isLockscreenEnabled(context)
                    ) {
                        MyShare.setLockscreenEnabled(context, false)
                    }
                    this@ViewLockSettingNew.activity?.finish()
                    switchBusy = false
                }else{
                    perValue = 0
                    lockSwitch?.setStatus1(false)
                    Toast.makeText(this@ViewLockSettingNew.activity, context.resources.getString(R.string.permission_deny), Toast.LENGTH_SHORT)
                        .show()
                    if (MyShare.isLockscreenEnabled(context)
                    ) {
                        MyShare.setLockscreenEnabled(context, false)
                    }
                    this@ViewLockSettingNew.activity?.checkPermissions()
                    switchBusy = false
                }

            }
        }
        // Set after the listener is attached, from the flag read above.
        lockSwitch?.setStatus1(isLockEnabled)

        layoutLockInfo1 = LayoutInflater.from(context)
            .inflate(R.layout.layout_lock_style, null, false) as RelativeLayout
        itemsLayout = createCardLayout()
        // Animates the rows that setItemsVisible shows and hides.
        itemsLayout.layoutTransition = LayoutTransition()

        val item = ViewItem(activity)
        item.addTrailImage()
        item.setItem(R.drawable.ic_camera2, R.string.customize_shortcuts)
        itemsLayout.addView(item, MATCH_PARENT, rowHeight)
        // LockSettingActionListener receives this view and an index: 0 here, 1 for the change row,
        // 2 for the shortcut row.
        item.setOnClickListener(LockSettingActionListener(this, 0))

        val hasPass = MyShare.getPasswordLock(activity).isNotEmpty()
        passwordItem = ViewItem(activity)
        // Switching on opens the overlay in mode 1 to create a password. Switching off opens mode
        // 2 with savedPass loaded, so the current password must be entered before it is cleared.
        // Without permissionsGranted, the switch is flipped back and no overlay opens.
        passwordItem.addSwitch(object : ViewItem.SwitchListener {
            override fun onStatusChanged(viewStatus: ViewItem, status: Boolean) {
                this@ViewLockSettingNew.activity?.let {
                    MyLauncherApp.logCustomEvent(
                        it,
                        "LockScreenActivity",
                        "PasswordClick"
                    )
                }
                viewStatus?.let {
                    if (!permissionsGranted!!) {
                        viewStatus.setStatus(!status)
                    } else {
                        if (status) {
                            passMode = 1
                        } else {
                            passMode = 2
                            savedPass = MyShare.getPasswordLock(context)
                        }
                        showPassSetup()
                    }
                }
            }
        }, (isLockEnabled && hasPass), 3)
        passwordItem.setItem(R.drawable.ic_lock, R.string.set_password)
        itemsLayout.addView(passwordItem, MATCH_PARENT, rowHeight)

        secondaryItem = ViewItem(activity)
        secondaryItem.addTrailImage()
        secondaryItem.setItem(R.drawable.baseline_lock_reset_24, R.string.change_password)
        secondaryItem.setOnClickListener(LockSettingActionListener(this, 1))
        itemsLayout.addView(secondaryItem, MATCH_PARENT, rowHeight)

        val shortcuts = ViewItem(activity)
        shortcuts.addTrailImage()
        shortcuts.setItem(R.drawable.ic_short, R.string.shortcut)
        itemsLayout.addView(shortcuts, MATCH_PARENT, rowHeight)
        shortcuts.setOnClickListener(LockSettingActionListener(this, 2))


        addView(layoutLockInfo1, MATCH_PARENT, MATCH_PARENT)
        val ln = layoutLockInfo1.findViewById<View>(R.id.rb_ln) as RadioButton
        val mt = layoutLockInfo1.findViewById<View>(R.id.rb_mt) as RadioButton
        // The radio pair reflects the stored theme flag, checking ln when isThemeLauncher is true
        // and mt otherwise; each button gets a LockSettingThemeListener with index 0 or 1.
        if (MyShare.isThemeLauncher(context)) {
            ln.isChecked = true
        } else {
            mt.isChecked = true
        }
        ln.setOnCheckedChangeListener(LockSettingThemeListener(this, 0))
        mt.setOnCheckedChangeListener(LockSettingThemeListener(this, 1))



        // passEnterListener is a property declared above this init block, so it is already
        // initialized when assigned here. The overlay starts fully transparent and is only
        // attached by showPassSetup.
        passSetup = ViewPassSetup(activity)
        passSetup.passEnterResult = passEnterListener
        passSetup.setAlpha(0f)
        // The change row shows only when the lock is on and a password exists;
        // refreshPermissionViews then dims the card and forces the switch off if a permission is
        // missing.
        setItemsVisible(isLockEnabled, hasPass)
        refreshPermissionViews()
    }


}
