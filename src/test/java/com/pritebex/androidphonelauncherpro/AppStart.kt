package com.pritebex.androidphonelauncherpro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import java.io.File
import java.time.Duration

/**
 * Starts the app as a user does, from the manifest's LAUNCHER or HOME activity, follows the screens it
 * opens by itself, and saves a screenshot of the one it stays on under target/ (README: how to start it).
 * Not one of the tests: run with -Dtest=AppStart#launcher or -Dtest=AppStart#home.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [NoWallpaperShadow::class])
class AppStart {

    @Test
    fun launcher() = start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "launcher")

    @Test
    fun home() = start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "home")

    private fun start(intent: Intent, name: String) {
        val context = RuntimeEnvironment.getApplication()
        intent.setPackage(context.packageName)
        var next: Intent? = intent.setComponent(context.packageManager.resolveActivity(intent, 0)!!.activityInfo.let {
            android.content.ComponentName(it.packageName, it.name)
        })
        var shown: Activity? = null
        while (next != null && next.component != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            shown = Robolectric.buildActivity(type, next).setup().get()
            println("Shown: ${type.name}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
            next = shadowOf(shown).nextStartedActivity
        }
        val root = shown!!.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of ${shown.javaClass.name}: ${file.absolutePath}")
    }
}
