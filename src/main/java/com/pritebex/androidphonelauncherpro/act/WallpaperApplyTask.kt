/*
 * Applies the wallpaper selected in PreviewWallpaperActivity. Step 0, for a worker thread, decodes
 * the drawable at the current position, saves it as a PNG under files/wall and stores that path.
 * It then sets the file as the system wallpaper and posts step 1 to the UI thread. Any other step
 * shows a success toast, hides the content layout and closes the activity, while a wallpaper error
 * instead shows an error toast and closes it.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class WallpaperApplyTask(
    private val activity: PreviewWallpaperActivity,
    private val step: Int
) : Runnable {

    override fun run() {
        when (step) {
            0 -> {
                MyLauncherApp.logCustomEvent(activity, "PreviewWallpaperActivity", "ApplyClick")
                val resId = activity.wallpaperResIds[activity.position]
                // Looper.prepare throws if the thread already has a looper, so step 0 must run on
                // a thread that has none yet.
                Looper.prepare()
                // If decoding returns null, the whole step does nothing: no file is written, no
                // wallpaper is set and the activity is not closed.
                BitmapFactory.decodeResource(activity.resources, resId)?.let { bitmap ->
                    val dir = File(activity.filesDir, "wall")
                    if (!dir.exists()) dir.mkdirs()
                    val file = File(dir, "wal.png")
                    try {
                        // PNG is lossless, so the quality of 100 has no effect. use closes the
                        // stream even if compress throws.
                        FileOutputStream(file).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                            out.flush()
                        }
                    } catch (e: IOException) {
                        // On a write error the task returns before it touches the preferences or
                        // the wallpaper, and the activity stays open.
                        return
                    }
                    activity.storage?.editor?.run {
                        putString("WALL_PATH", file.absolutePath)
                        // commit writes synchronously on this worker thread, so the path is stored
                        // before the wallpaper is set.
                        commit()
                    }
                    val manager = WallpaperManager.getInstance(activity.applicationContext)
                    try {
                        val options = BitmapFactory.Options()
                        // The wallpaper is decoded again from the saved file with default options,
                        // not taken from the bitmap in memory.
                        manager.setBitmap(BitmapFactory.decodeFile(file.absolutePath, options))
                        MyShare.setScreenLayout(activity.position, activity)
                        MyShare.setGalleryWall(activity, "")
                        activity.runOnUiThread(WallpaperApplyTask(activity, 1))
                    } catch (e: IOException) {
                        // On failure the screen_layout preference is written again with its
                        // current value, or 0 if it is unset, and then the error toast and finish
                        // run on the UI thread.
                        MyShare.setScreenLayout(
                            MyShare.getPreferences(activity).getInt("screen_layout", 0),
                            activity
                        )
                        activity.runOnUiThread {
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.error_code_15),
                                Toast.LENGTH_SHORT
                            ).show()
                            activity.finish()
                        }
                    }
                }
            }
            else -> {
                Toast.makeText(
                    activity.applicationContext,
                    activity.getString(R.string.congrats_youve_applied_one_more_wallpaper),
                    Toast.LENGTH_SHORT
                ).show()
                activity.contentLayout?.setVisibility(View.GONE)
                activity.finish()
            }
        }
    }
}
