/*
 * Applies a saved locale to every activity that extends this class. attachBaseContext reads
 * "my_languageCode" through SharedPrefer, defaulting to "en". It sets that locale on a copy of the
 * current configuration and attaches the resulting context. The method is final, so subclasses
 * cannot bypass it.
 */
package com.pritebex.androidphonelauncherpro.act2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity
import com.pritebex.androidphonelauncherpro.SharedPrefer
import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    final override fun attachBaseContext(newBase: Context) {
        val sharedPrefer = SharedPrefer(newBase)
        val preferences = sharedPrefer.preferences

        val languageCode = preferences.getString("my_languageCode", "en")

        val resources: Resources = newBase.resources

        val assets = resources.assets
        // Copying the configuration leaves the original resources configuration unchanged.
        val config = Configuration(resources.configuration)
        config.setLocale(Locale(languageCode))

        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

}
