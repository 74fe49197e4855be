package tasks

import android.graphics.BitmapFactory
import com.pritebex.androidphonelauncherpro.ui.wallpaper.ActivityWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Runs off the UI thread and reports to the activity's messageHandler. Mode 0 decodes the
 * wallpaper file into previewBitmap (what 1). Mode 1 downloads the wallpaper link into a new file,
 * kept as imagePath, and sends the old link (what 2). Any failure sends what 3.
 */
class WallpaperTask(val activity: ActivityWallpaper, val item: ItemWallpaper?, val mode: Int) : Runnable {
    override fun run() {
        val handler = activity.messageHandler
        try {
            val link = item?.link!!
            if (mode == 1) {
                val path = OtherUtils.getWallpaperDir(activity) + "/" + System.currentTimeMillis() + ".jpg"
                URL(link).openStream().use { input -> FileOutputStream(File(path)).use { input.copyTo(it) } }
                activity.imagePath = path
                handler.sendMessage(handler.obtainMessage(2, link))
            } else {
                activity.previewBitmap = BitmapFactory.decodeFile(link)!!
                handler.sendEmptyMessage(1)
            }
        } catch (e: Exception) {
            handler.sendEmptyMessage(3)
        }
    }
}
