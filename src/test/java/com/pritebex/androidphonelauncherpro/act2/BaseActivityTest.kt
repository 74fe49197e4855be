/*
 * Checks that a code saved under my_languageCode in SharedPrefer becomes the locale of a
 * BaseActivity's resources.
 */
package com.pritebex.androidphonelauncherpro.act2

import com.pritebex.androidphonelauncherpro.SharedPrefer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun savedLanguageIsAppliedToTheActivityResources() {
        val context = RuntimeEnvironment.getApplication()
        SharedPrefer(context).preferences.edit().putString("my_languageCode", "fr").commit()

        // Only create() runs, so the locale must already be applied by the end of onCreate.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).create().get()

        assertEquals("fr", activity.resources.configuration.locales[0].language)
    }
}
