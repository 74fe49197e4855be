/*
 * A vertical permission-management panel that adds a themed title on construction and then lets
 * callers append rounded cards for permission rows. refreshPermissionViews checks the system
 * permission state, dims every row and brings exactly one row to full opacity. onClick responds
 * only when a DialogPerResult is set and the tapped row is at full alpha. It then calls that
 * callback or shows a permission dialog, and records the clicked permission as a code from 1 to 4
 * through MyShare.setCurrentClickPermission. The static permissionsGranted flag is updated on
 * every refresh and is shared by all instances.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import app.click.CommonUtils
import app.click.PermissionAllowClickListener
import app.click.PermissionDialogClickListener

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.dialog.DialogPerResult
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare

open class BaseSetting(context: Context) : LinearLayout(context), View.OnClickListener {
    /**
     * refreshPermissionViews changes no row while this is null, even if the other rows are set.
     */
    var vNotiManager: ViewItem? = null

    var vDraw: ViewItem? = null
    /**
     * Assigned in init from the constructor argument and used as the context for both dialogs.
     */
    var mContext: Context
    /**
     * While this is null, onClick ignores every click.
     */
    var dialogPerResult: DialogPerResult? = null
    /**
     * Only onClick reads this row; refreshPermissionViews never changes its alpha or style.
     */
    var vCamera: ViewItem? = null
    private var titleView: TextB? = null
    var vWriteSetting: ViewItem? = null
    var vService: ViewItem? = null

    var activityControl: ControleCenterActivity? = null

    var activityAssistive: AssistiveTouchActivity? = null

    var activityLockScreen: LockScreenActivity? = null

    var activityNotification: NotificationActivity? = null

    // Dims every permission row, then highlights the first one that is still missing.
    open fun refreshPermissionViews() {
        // This is true only when overlay drawing and the notification listener are granted and
        // getServiceState returns 0. Write-settings access does not count toward it.
        permissionsGranted = Settings.canDrawOverlays(context)
                && CheckUtils.isNotificationListenerEnabled(context) && CheckUtils.getServiceState(
            context
        ) == 0
        // Only vNotiManager is tested here; the other rows use safe calls, so a row that is null
        // is skipped.
        if (vNotiManager != null) {
            vDraw?.alpha = 0.5f
            vDraw?.updateStyle(context, false)
            vNotiManager?.alpha = 0.5f
            vNotiManager?.updateStyle(context, false)
            vWriteSetting?.alpha = 0.5f
            vWriteSetting?.updateStyle(context, false)
            vService?.alpha = 0.5f
            vService?.updateStyle(context, false)
            // Granted rows stay dimmed and are only marked with setAllow(true). Because onClick
            // ignores rows below full alpha, taps on them do nothing.
            if (vWriteSetting != null && Settings.System.canWrite(context)) {
                vWriteSetting?.alpha = 0.5f
                vWriteSetting?.updateStyle(context, false)
                vWriteSetting?.setAllow(true)
            }
            if (CheckUtils.isNotificationListenerEnabled(context)) {
                vNotiManager?.alpha = 0.5f
                vNotiManager?.updateStyle(context, false)
                vNotiManager?.setAllow(true)
            }
            if (Settings.canDrawOverlays(context)) {
                vDraw?.alpha = 0.5f
                vDraw?.updateStyle(context, false)
                vDraw?.setAllow(true)
            }
            if (CheckUtils.getServiceState(context) == 0) {
                vService?.alpha = 0.5f
                vService?.updateStyle(context, false)
                vService?.setAllow(true)
            }
            // This else-if chain makes exactly one row opaque with the ripple background, in this
            // order: write settings, listener, overlay, then service. Example: write settings
            // granted and listener off gives an opaque vNotiManager only, even if overlay is also
            // missing. When the first three are granted, vService is highlighted whatever the
            // service state.
            if (vWriteSetting != null && !Settings.System.canWrite(context)) {
                vWriteSetting?.alpha = 1f
                vWriteSetting?.updateStyle(context, true)
                vWriteSetting?.setBackgroundResource(R.drawable.ripple_sharp)
            } else {
                if (!CheckUtils.isNotificationListenerEnabled(context)) {
                    vNotiManager?.alpha = 1f
                    vNotiManager?.updateStyle(context, true)
                    vNotiManager?.setBackgroundResource(R.drawable.ripple_sharp)
                } else {
                    if (!Settings.canDrawOverlays(context)) {
                        vDraw?.alpha = 1f
                        vDraw?.updateStyle(context, true)
                        vDraw?.setBackgroundResource(R.drawable.ripple_sharp)
                    } else {
                        vService?.alpha = 1f
                        vService?.updateStyle(context, true)
                        vService?.setBackgroundResource(R.drawable.ripple_sharp)
                    }
                }
            }
        }
    }

    /**
     * The intent is only built and returned here. type travels under the "data_id_notification"
     * extra.
     */
    fun createServiceIntent(type: Int): Intent {
        val intent = Intent(context, ServiceControl::class.java)
        intent.putExtra("data_id_notification", type)
        return intent
    }

    /**
     * Each call appends a new full-width, wrap-height card below the existing children and returns
     * it so rows can be added. Margins and padding are raw pixels, so their visual size depends on
     * screen density.
     */
    fun createCardLayout(): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = VERTICAL
        layout.setBackgroundResource(R.drawable.bg_rect_raduis_10)
        val parantsp = LayoutParams(-1, -2)
        val textDefSize = context.resources.displayMetrics.widthPixels
        parantsp.setMargins(25, 30, 25, 15)
        layout.setPadding(10, 15, 10, 15)
        addView(layout, parantsp)
        return layout
    }

    /**
     * Sizes scale with screen width: dp is width/25 and the text is 8% of the width. Example: a
     * width of 1080 gives dp 43, left padding 64, top padding 14 and a text size of 86.4 px.
     */
    init {
        mContext = context
        val isThemeLauncher = MyShare.isThemeLauncher(context)
        orientation = VERTICAL
        val textDefSize = context.resources.displayMetrics.widthPixels
        val dp = textDefSize / 25
        titleView = TextB(context)
        titleView!!.setText(R.string.mng_permission)
        titleView!!.setPadding(dp * 3 / 2, dp / 3, dp, 0)
        titleView!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textDefSize.toFloat() * 8f / 100f
        )
        // Dark text is used when the launcher-theme flag is set, light text otherwise.
        if (isThemeLauncher) titleView!!.setTextColor(Color.parseColor("#1a1a1a")) else titleView!!.setTextColor(
            Color.parseColor("#fafafa")
        )
        // The title is the first child, so every card from createCardLayout appears below it.
        addView(titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View) {
        if (dialogPerResult != null) {
            // Rows left at alpha 0.5 by refreshPermissionViews are ignored, so normally only the
            // highlighted row reacts.
            if (v.alpha < 1) return
            // If the listener is already enabled, control falls through to the later checks, and
            // none of them match this row.
            if (v == vNotiManager) {
                if (!CheckUtils.isNotificationListenerEnabled(context)) {
                    MyLauncherApp.logCustomEvent(
                        context!!,
                        "BaseSetting",
                        "NotificationPermissionClick"
                    )
                    if (dialogPerResult != null) {
                        dialogPerResult!!.onDeny()
                    }
                    MyShare.setCurrentClickPermission(1, context)
                    return
                }
            }
            // The draw-permission dialog wires its two buttons to PermissionDialogClickListener
            // with codes 0 and 1. Code 2 is recorded even if show() fails.
            if (v === vDraw && !Settings.canDrawOverlays(context)) {
                MyLauncherApp.logCustomEvent(context!!, "BaseSetting", "DrawPermissionClick")
                val dialog = Dialog(mContext)
                dialog.setContentView(R.layout.dialog_draw_permis)
                if (dialog.window != null) {
                    CommonUtils.setWindowColor(Color.TRANSPARENT, dialog.window!!)
                    dialog.window!!.setLayout(-1, -2)
                }
                dialog.setCancelable(true)
                dialog.findViewById<View>(R.id.btnNeverRequest)
                    .setOnClickListener(PermissionDialogClickListener(this, dialog, 0))
                dialog.findViewById<View>(R.id.btnGrantPermission)
                    .setOnClickListener(PermissionDialogClickListener(this, dialog, 1))
                // Exceptions from show() are caught and dropped, so a failed show does not crash
                // the click handler.
                try {
                    dialog.show()
                } catch (e: Exception) {
                }
                MyShare.setCurrentClickPermission(2, context)
            } else {
                // If the camera is already granted, none of the following branches match, so the
                // click does nothing.
                if (v === vCamera) {
                    if (!CheckUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                        MyLauncherApp.logCustomEvent(context!!, "BaseSetting", "CameraPermissionClick")
                        if (dialogPerResult != null) {
                            dialogPerResult!!.onAllow()
                        }
                        return
                    }
                }
                // The service row opens the dialog whatever the current service state is.
                if (v === vService) {
                    MyLauncherApp.logCustomEvent(context!!, "BaseSetting", "ServicePermissionClick")
                    showPermissionDialog(false)
                    MyShare.setCurrentClickPermission(3, context)
                } else if (v === vWriteSetting) {
                    MyLauncherApp.logCustomEvent(context!!, "BaseSetting", "WriteSettingPermissionClick")
                    // Once write access is granted, the click is logged but opens no dialog and
                    // records no code.
                    if (!Settings.System.canWrite(context)) {
                        showPermissionDialog(true)
                        MyShare.setCurrentClickPermission(4, context)
                    }
                }
            }
        }
    }

    /**
     * GONE removes the title from the layout, so the first card moves up.
     */
    fun hideTitle() {
        titleView!!.visibility = GONE
    }

    /**
     * size is a percentage of the screen width in pixels; passing 8f gives the same size as init.
     */
    fun setTitleSize(size: Float) {
        titleView!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.displayMetrics.widthPixels * size / 100
        )
    }

    fun setTitle(res: Int) {
        titleView!!.text = "" + resources.getString(res)
    }

    /**
     * Setting this enables click handling in onClick; passing null turns it off.
     */
    fun setDialogPerResult1(dialogPerResult: DialogPerResult?) {
        this.dialogPerResult = dialogPerResult
    }

    /**
     * Used by both the service row and the write-settings row. Only the write-settings case
     * replaces the dialog's title and body text. The decline button gets
     * PermissionDialogClickListener code 2, and the grant button receives the isWriteSetting flag.
     */
    fun showPermissionDialog(isWriteSetting: Boolean) {
        val dialog = Dialog(mContext)
        dialog.setContentView(R.layout.dialog_ask_per)
        if (dialog.window != null) {
            CommonUtils.setWindowColor(Color.TRANSPARENT, dialog.window!!)
            dialog.window!!.setLayout(-1, -2)
        }
        dialog.setCancelable(true)
        if (isWriteSetting) {
            (dialog.findViewById<View>(R.id.tvText) as MyLanguageTextView).setText(R.string.write_set_per)
            (dialog.findViewById<View>(R.id.tvTitle) as MyLanguageTextView).setText(R.string.time_modified)
        }
        dialog.findViewById<View>(R.id.btnNeverRequest)
            .setOnClickListener(PermissionDialogClickListener(this, dialog, 2))
        dialog.findViewById<View>(R.id.btnGrantPermission)
            .setOnClickListener(PermissionAllowClickListener(this, isWriteSetting, dialog))
        try {
            dialog.show()
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmField
        var permissionsGranted: Boolean? = null
    }
}
