package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import app.click.ClickDispatcher
import app.click.MultiTaskRunnable
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.AdMobInitManager
import com.pritebex.androidphonelauncherpro.adApi.BeginBoardInter
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta
import com.pritebex.androidphonelauncherpro.utils.ConstMy

/**
 * Launcher entry. Takes the ad settings from Remote Config (JSON under "app_details", saved for
 * MyLauncherApp), starts the splash ads and then routes through MultiTaskRunnable 12. Every path,
 * an ad that never loads included, ends in continueLaunch, which routes only once.
 */
class SplashActivity : BaseActivity() {

    companion object {
        @JvmField
        var instance: SplashActivity? = null

        /** Set while the splash runs; MyLauncherApp skips the first app-open ad after it. */
        @JvmField
        var isFromSplash = false

        /** The splash timer: waits for the splash interstitial, at most SPLASH_WAIT_MS. */
        @JvmField
        var sideRunSplash: CountDownTimer? = null

        /** The same bound AdMobInitManager puts on the SDK start. */
        const val SPLASH_WAIT_MS = 6000L
    }

    /** Exit confirmation shown by back; its button runs ClickDispatcher 25. */
    var dialog: Dialog? = null
    private val handler = Handler(Looper.getMainLooper())
    private var launched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_splash)
        ConstMy.setupActivity(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!, MultiListenerHandler(26))
        instance = this
        isFromSplash = true
        // App-open ads are shown by the splash itself (OpenAppRepoScreen, AppopenYandex) until it
        // routes on.
        MyLauncherApp.appOpenEnabled = false
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener { setupAds(remoteConfig) }
            .addOnFailureListener(SplashLoadListener(this, 0))
            .addOnCanceledListener(SplashLoadListener(this, 1))
    }

    /** An empty value leaves the saved settings, or the code's defaults, in force. */
    private fun setupAds(remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getString("app_details")
        if (json.isNotEmpty()) {
            try {
                MyLauncherApp.saveAppDetails(Gson().fromJson(json, ModelCommonAppdeta::class.java))
            } catch (_: Exception) {
            }
        }
        if (MyLauncherApp.isAdsOff()) {
            continueLaunch()
            return
        }
        AdMobInitManager.initialize(this)
        AdMobInitManager.runAfterInit(SplashSideRunTask(this, 0))
        AdMobInitManager.runAfterInit(SplashSideRunTask(this, 1))
        if (MyLauncherApp.isSplashInterAbsent()) AdMobInitManager.runAfterInit { OpenAppRepoScreen.fetchOpenAppAd() }
        startSideRunSplash()
    }

    /** Ends early once the splash interstitial is loaded; at the end it is shown, if there is one. */
    private fun startSideRunSplash() {
        sideRunSplash = object : CountDownTimer(SPLASH_WAIT_MS, 500L) {
            override fun onTick(millisUntilFinished: Long) {
                if (BeginBoardInter.interstitialAd != null) {
                    cancel()
                    onFinish()
                }
            }

            override fun onFinish() {
                BeginBoardInter.showInterstitial(this@SplashActivity, SplashLoadListener(this@SplashActivity, 2))
            }
        }.start()
    }

    /** An app-open ad is about to show; its callback ends the splash. */
    fun stopSplashTimer() {
        sideRunSplash?.cancel()
        sideRunSplash = null
    }

    fun continueLaunch() {
        if (launched || isFinishing) return
        launched = true
        stopSplashTimer()
        dialog?.dismiss()
        MyLauncherApp.appOpenEnabled = true
        MultiTaskRunnable(12, this).run()
    }

    fun continueLaunchDelayed(delayMs: Long) {
        handler.postDelayed({ continueLaunch() }, delayMs)
    }

    fun finishSplashAfter(delayMs: Long) = continueLaunchDelayed(delayMs)

    fun showSplashDelayed(delayMs: Long) = continueLaunchDelayed(delayMs)

    /** A Yandex app-open ad shows with no callback back to the splash, so the launch goes on now. */
    fun dismissSplash() = continueLaunch()

    override fun onBackPressed() {
        val exitDialog = Dialog(this)
        exitDialog.setContentView(R.layout.dialog_splash_exit)
        exitDialog.findViewById<View>(R.id.btnExit)!!.setOnClickListener(ClickDispatcher(25, this))
        dialog = exitDialog
        exitDialog.show()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        if (instance === this) {
            instance = null
            stopSplashTimer()
        }
        super.onDestroy()
    }
}
