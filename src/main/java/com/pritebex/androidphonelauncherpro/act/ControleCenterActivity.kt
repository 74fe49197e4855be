/*
 * Shows the control centre settings in a ViewControlCenterUiNew that fills the layout container.
 * The view gets this activity both as its activity and as its permission result handler, and it is
 * kept as settingView of ActivityRequestPer. Back goes through ClickDispatcher 16 to s.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy

/**
 * Control center settings: enabling it, the handle's size, colour and transparency, night
 * reading mode and the tiles.
 */
class ControleCenterActivity : ActivityRequestPer() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        setContentView(R.layout.activity_control_center)
        ConstMy.setStatuBarColor(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!, MultiListenerHandler(5))
        findViewById<View>(R.id.backbutton)!!.setOnClickListener(ClickDispatcher(16, this))
        val view = ViewControlCenterUiNew(this)
        view.setActivity1(this)
        view.setDialogPerResult1(this)
        settingView = view
        // -1 is MATCH_PARENT for both width and height.
        findViewById<ViewGroup>(R.id.layout_container)!!.addView(view, -1, -1)
    }

    /** Hands a setting the view has just saved to ServiceControl ("data_id_notification"). */
    fun startControlService(intent: Intent) {
        startService(intent)
    }

    companion object {
        const val defaultCode = 0

        /** The back button (ClickDispatcher 16). */
        @JvmStatic
        fun s(activity: ControleCenterActivity) {
            // The event is logged before going back, while the activity is still running.
            MyLauncherApp.logCustomEvent(activity, "ControleCenterActivity", "BackClick")
            activity.onBackPressed()
        }
    }
}
