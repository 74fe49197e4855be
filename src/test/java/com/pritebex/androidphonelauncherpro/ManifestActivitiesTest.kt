package com.pritebex.androidphonelauncherpro

import android.app.Activity
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class ManifestActivitiesTest {

    /** Screens that leave at once by design: the screenshot trampoline and the crop screen with no image. */
    private val leaveAtOnce = setOf("act2.ActivityScreenshot", "com.yalantis.ucrop.UCropActivity")

    @Test
    fun everyDeclaredActivityStartsAndShowsItsLayout() {
        // The clock previews run endless rotation animators; Robolectric advances its clock on every frame by
        // default, so idling the looper would never end. Paused, frames run only as far as the test moves time.
        ShadowChoreographer.setPaused(true)
        val context = RuntimeEnvironment.getApplication()
        val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities!!
        val failures = ArrayList<String>()
        for (info in declared) {
            if (leaveAtOnce.any { info.name.endsWith(it) }) continue
            try {
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>).setup().get()
                val content = activity.findViewById<ViewGroup>(android.R.id.content)
                val resumed = (activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: !activity.isFinishing
                if (!resumed || content.childCount == 0) failures.add("${info.name}: resumed=$resumed, content=${content.childCount}")
            } catch (e: Throwable) {
                failures.add("${info.name}: $e")
            }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
