/*
 * Opens one shared preferences file, falling back to device-protected storage while the user is
 * locked, and caches it in a companion field used by the rating and flag helpers. Each helper
 * calls initPreferences first, so the file is opened lazily on first use.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.UserManager

class PreferenceAdvance(private val context: Context) {
    private val userManager: UserManager = context.getSystemService(Context.USER_SERVICE) as UserManager

    // While the user is still locked, only device-protected storage is readable
    fun openPreferences(name: String): SharedPreferences {
        return if (userManager.isUserUnlocked) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
        } else {
            context.createDeviceProtectedStorageContext().getSharedPreferences(
                name, Context.MODE_PRIVATE
            )
        }
    }




    companion object {

        /**
         * Stays null if opening failed; reads then return defaults and writes are dropped.
         */
        var sharedPreferences: SharedPreferences? = null


        /**
         * Only the first successful call opens the file; contexts passed in later calls are
         * ignored.
         */
        fun initPreferences(context: Context) {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = PreferenceAdvance(context).openPreferences(
                        "my_new_pref_launcher"
                    )
                }
            } catch (_: Exception) {}
        }

        fun isRatingDue(context: Context): Boolean {
            initPreferences(context)
            val currentTimeMillis = System.currentTimeMillis()
            val j = (sharedPreferences?.getLong("key_show_rating_time", 0L) ?: 0L )
            // Due once an hour (3,600,000 ms) has passed since the saved time; with no saved time,
            // the default of 0 makes it due at once.
            return currentTimeMillis - j >= 3600000L
        }

        fun saveRatingTime(context: Context) {
            initPreferences(context)
            val currentTimeMillis = System.currentTimeMillis()
            sharedPreferences?.edit()?.putLong("key_show_rating_time", currentTimeMillis)?.apply()
        }

        /**
         * Failures are swallowed, so a flag write can be lost silently.
         */
        fun markRateGiven(context: Context) {
            try {
                initPreferences(context)
                sharedPreferences?.edit()?.putBoolean("key_rate_given", true)?.apply()
            } catch (_: Exception) {}
        }


        fun markResponseGot(context: Context) {
            try {
                initPreferences(context)
                sharedPreferences?.edit()?.putBoolean("iskey_response_got", true)?.apply()
            } catch (_: Exception) {}
        }

    }

}
