/*
 * Continuation for showing a cached app-open ad: it asks any running SplashActivity to
 * finishSplashAfter(250L).
 */
package com.pritebex.androidphonelauncherpro.adApi

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.SplashActivity

class OpenAppRetryCallback : MyLauncherApp.OnValueCallbackOpenApp {
    override fun onValueReceived() {
        try {
            if (SplashActivity.instance != null) SplashActivity.instance!!.finishSplashAfter(250L)
        } catch (e: Exception) { e.printStackTrace() }
    }
}
