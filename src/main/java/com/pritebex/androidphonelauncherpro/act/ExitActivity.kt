/*
 * Shows an exit confirmation screen with Yes and No buttons and a small native ad. It extends
 * AppCompatActivity directly, unlike the other screens, which use BaseActivity. onCreate sets up
 * the insets listener, loads an ad from one of two providers based on MyLauncherApp's country
 * check while ignoring any failure, and then wires both buttons.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

class ExitActivity : AppCompatActivity() {

    private var yesButton: TextView? = null
    private var noButton: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_exit)
        ConstMy.setupActivity(this)
        val main = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(
            main,
            MultiListenerHandler(
                11
            )
        )
        val popupLayout = findViewById<RelativeLayout>(R.id.popupLayout)
        yesButton = findViewById(R.id.btnYes)
        noButton = findViewById<TextView>(R.id.btnNo)


        // Any exception from ad loading is dropped, so the buttons are still wired below.
        try {
            val privacyPreferences = MyLauncherApp.analytics
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                NativeSmallYandex.showNativeBannerYandex(
                    this,
                    findViewById(R.id.viewYandex),
                    findViewById(R.id.yandex_provider)
                )
            } else {
                // Passes 0 as the last argument, where the settings screens pass 1.
                UnifiedHelper.showSmallNativeAd(
                    this,
                    findViewById(R.id.ad_provider),
                    findViewById(R.id.viewAdmob),
                    0
                )
            }
        } catch (ignored: Exception) {

        }

        // Both buttons share ExitClickListener and are told apart only by the second argument: 0
        // for Yes (exit), 1 for No.
        noButton?.setOnClickListener(ExitClickListener(this, 1))
        yesButton?.setOnClickListener(ExitClickListener(this, 0))
    }
    companion object { const val defaultCode = 0 }
}
