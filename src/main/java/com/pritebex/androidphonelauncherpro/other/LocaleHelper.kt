/*
 * Looks up a string resource in the language code saved in preferences instead of the device
 * locale. It does this by building resources from a copy of the context configuration with that
 * locale set.
 */
package com.pritebex.androidphonelauncherpro.other

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.pritebex.androidphonelauncherpro.SharedPrefer
import java.util.Locale

object LocaleHelper {


    @JvmStatic
    fun getLocalizedString(resId: Int, context: Context): String {
        // Falls back to "en" when no code is stored, and the value is passed to Locale unchanged.
        val languageCode = SharedPrefer(context).preferences.getString("my_languageCode", "en")
        val resources: Resources = context.getResources()
        resources.getAssets()
        // The copy leaves the caller's context configuration as it is, so only the new context
        // uses the override.
        val configuration = Configuration(resources.getConfiguration())
        configuration.setLocale(Locale(languageCode))
        val localizedResources: Resources =
            context.createConfigurationContext(configuration).getResources()
        return localizedResources.getString(resId)
    }
}
