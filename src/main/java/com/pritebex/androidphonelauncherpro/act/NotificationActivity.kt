/*
 * Builds the notification settings screen. onCreate inflates the layout, colours the status bar
 * and hooks up the insets listener and the back button. It then creates a
 * ViewNotificationSettingNew bound to this activity, keeps it in the inherited settingView and
 * fills the container with it.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.ui.notification.ViewNotificationSettingNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy

/**
 * Notification center settings: the handle's size, colour and transparency, vibration, time
 * format and theme.
 */
class NotificationActivity : ActivityRequestPer() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        setContentView(R.layout.activity_notification)
        ConstMy.setStatuBarColor(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!, MultiListenerHandler(22))
        findViewById<View>(R.id.backbutton)!!.setOnClickListener(ClickDispatcher(24, this))
        val view = ViewNotificationSettingNew(this)
        // The view gets this activity before it is attached to the container.
        view.setDialogPerResult1(this)
        settingView = view
        // The two -1 values are MATCH_PARENT for the width and the height, so the settings view
        // fills layout_container.
        findViewById<ViewGroup>(R.id.layout_container)!!.addView(view, -1, -1)
    }

    companion object {
        const val defaultCode = 0
    }
}
