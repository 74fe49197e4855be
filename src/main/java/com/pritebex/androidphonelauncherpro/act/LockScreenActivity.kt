/*
 * Shows the lock screen settings in a ViewLockSettingNew that fills its ConstraintLayout
 * container. The view gets this activity as its permission result handler and is kept as
 * settingView; back goes through ClickDispatcher 23.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.ui.lockscreen.ViewLockSettingNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy

/**
 * Lock screen settings. The pass code setup of ViewLockSettingNew is laid over its container.
 */
class LockScreenActivity : ActivityRequestPer() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        setContentView(R.layout.activity_lock_screen)
        ConstMy.setStatuBarColor(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!, MultiListenerHandler(18))
        findViewById<View>(R.id.backbutton)!!.setOnClickListener(ClickDispatcher(23, this))
        val container = findViewById<ConstraintLayout>(R.id.layout_container)!!
        val view = ViewLockSettingNew(this)
        // The pass code setup is laid over the container.
        view.parentLayout = container
        // The parent layout is set before the view is added, so the view already has it when it is
        // attached.
        view.setDialogPerResult1(this)
        settingView = view
        // -1 is MATCH_PARENT for both width and height.
        container.addView(view, -1, -1)
    }

    companion object {
        const val defaultCode = 0
    }
}
