/*
 * Runs wallpaper-list steps by index and chains them across threads. Index 0 refreshes the list.
 * Index 1 decodes the first bundled wallpaper, writes it as a PNG under filesDir/wall, applies it
 * through the activity, resets the stored screen layout and gallery wallpaper, and starts a thread
 * running index 2. Index 2 posts index 3 to the UI thread. Index 3 selects position 0 in the
 * adapter and swaps the preview layout for the pick layout.
 */
package com.pritebex.androidphonelauncherpro.act

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class WallpaperRunnable(private val activity: WallpaperListActivity, private val taskIndex: Int) : Runnable {
    override fun run() {

        when (taskIndex) {
            0 -> {
                WallpaperListActivity.refreshWallpaperList(activity)
            }
            1 -> {
                val res = activity.wallpapers[0]
                // This gives the worker thread a Looper. A second call on the same thread throws,
                // so each run of task 1 needs a fresh thread.
                Looper.prepare()
                val og = BitmapFactory.decodeResource(activity.resources, res)
                val file = File(activity.filesDir, "wall")
                if (!file.exists()) {
                    file.mkdirs()
                }
                val f = File(file, "wal.png")
                try {
                    val fOut = FileOutputStream(f)
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    og.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut.flush()
                    fOut.close()
                } catch (e: FileNotFoundException) {
                    // Write failures are rethrown as unchecked exceptions. The thread then ends
                    // before the wallpaper is applied or the settings are reset.
                    throw RuntimeException(e)
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
                activity.applyWallpaperFile(f)

                // Task 2 runs on a new thread only to hand task 3 to the UI thread, where the
                // adapter and views can be changed.
                val thread = Thread(WallpaperRunnable(activity, 2))
                thread.start()
                MyShare.setScreenLayout(0, activity.applicationContext)
                MyShare.setGalleryWall(activity.applicationContext, "")
            }
            2 -> {
                WallpaperListActivity.defaultValue
                activity.runOnUiThread(WallpaperRunnable(activity, 3))
            }
            else -> {
                if (activity.adapter != null) {
                    val adapter = activity.adapter
                    // Position 0 matches wallpapers[0], the image applied by task 1.
                    adapter?.selectedPosition = 0
                    activity.adapter?.notifyDataSetChanged()
                }
                // The preview is hidden and the picker is shown even when the adapter is null.
                activity.previewLayout?.visibility = View.GONE
                activity.pickLayout?.visibility = View.VISIBLE
            }
        }

    }
}
