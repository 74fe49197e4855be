/*
 * Fetches Firebase Remote Config only when the network is available, then stores the
 * start_ads_time_delay string through MyShare.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo

object ConfigUtils {

    fun fetchRemoteConfig(context: Context) {
        try {
            if (FullscreenRepo.isNetworkAvailable(context)) {
                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                val configSettings =
                    FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(15)
                        .build()
                firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

                // The listener runs on completion whether or not the fetch succeeded, so it saves
                // whatever value is active at that moment. The 15-second minimum interval lets
                // repeated calls refetch almost every time. Only synchronous setup errors reach
                // the catch below.
                firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener {
                        MyShare.saveFormatAlertTimeDelay(
                            context,
                            firebaseRemoteConfig.getString("start_ads_time_delay")
                        )
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
