/*
 * Continuation for a show that starts after loading: it asks any running SplashActivity to
 * finishSplashAfter(250L).
 */
package com.pritebex.androidphonelauncherpro.adApi

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.SplashActivity

class OpenAppLoadedRetryCallback : MyLauncherApp.OnValueCallbackOpenApp {
    override fun onValueReceived() {
        try {
            if (SplashActivity.instance != null) SplashActivity.instance!!.finishSplashAfter(250L)
        } catch (e: Exception) { e.printStackTrace() }
    }
}
