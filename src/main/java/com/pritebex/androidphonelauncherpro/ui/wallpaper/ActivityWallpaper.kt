/*
 * Runs the wallpaper picker screen. It builds a ViewWallpaperSetting grid, and that grid's adapter
 * reports taps back through the WallpaperResult callbacks implemented here. Tapping the null
 * picker slot opens a system chooser limited to JPEG and PNG images. The chosen image is cropped
 * with UCrop into a timestamped file in the wallpaper directory, inserted into the grid, and then
 * applied. Tapping any other item shows the loading dialog and hands the item to a WallpaperTask
 * on a new thread. Links whose lowercased form starts with "https:/" use mode 1, and every other
 * link uses mode 0.
 */
package com.pritebex.androidphonelauncherpro.ui.wallpaper

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.activity.enableEdgeToEdge
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter.AdapterWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.yalantis.ucrop.UCrop
import com.yandex.div.core.view2.ActionRunnable
import tasks.WallpaperTask
import java.io.File
import java.util.Locale

class ActivityWallpaper : BaseActivity(), AdapterWallpaper.WallpaperResult {
    var settingView: ViewWallpaperSetting? = null
    var loadingDialog: DialogLoad? = null
    /**
     * Holds the crop destination path between the pick result and the crop result, because the two
     * arrive in separate onActivityResult calls.
     */
    var imagePath: String? = null
    var previewBitmap: Bitmap? = null
    val messageHandler = Handler(ServiceMessageHandler(3, this))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val view = ViewWallpaperSetting(this)
        view.setTitle(R.string.wallpaper)
        view.setInterface(this)
        setContentView(view)
        settingView = view
        // Created here because onWallpaperClick dereferences it with !!, so a click must not
        // arrive before onCreate has run.
        loadingDialog = DialogLoad(this)
    }

    override fun onWallpaperClick(wallpaper: ItemWallpaper?) {
        if (wallpaper == null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
            val cami = Intent.createChooser(intent, getString(R.string.app_name))
            // Request code 0x03 is matched in onActivityResult to start the crop step.
            startActivityForResult(cami, 0x03)
        } else {
            val link = wallpaper.link
            if (link != null && link.lowercase(Locale.getDefault())
                    .startsWith("https:/")
            ) {
                // Shown only when it is not already visible, so repeated taps do not call show
                // again.
                if (!loadingDialog!!.isShowing) loadingDialog!!.show()

                // Remote links go to WallpaperTask with mode 1 on a new thread, which keeps the
                // work off the main thread.
                Thread(WallpaperTask(this, wallpaper, 1)).start()
            } else {
                if (!loadingDialog!!.isShowing) loadingDialog!!.show()
                applyWallpaper(wallpaper)
            }
        }
    }

    override fun onWallpaperApply(link: ItemWallpaper?) {
        // Runs the apply action for the item on a fresh thread, and this path shows no loading
        // dialog.
        Thread(ActionRunnable(5, link)).start()
    }

    fun applyWallpaper(item: ItemWallpaper) {
        // Mode 0 serves both local items from a click and freshly cropped images.
        Thread(WallpaperTask(this, item, 0)).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop returns early, so imagePath keeps its last value and the grid
        // stays unchanged.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            0x03 -> {
                // The file name is the current time in milliseconds, <dir>/<millis>.jpg, so each
                // crop writes a new file.
                val destinationUri = Uri.fromFile(
                    File(
                        (OtherUtils.getWallpaperDir(this) + "/" + System.currentTimeMillis() + ".jpg")
                            .also {
                                imagePath = it
                            })
                )
                // Crop the picked image, falling back to 1080x1920 when no size is stored
                val sizes = MyShare.getSizes(this)
                var w = sizes[0]
                var h = sizes[1]
                // Example: stored sizes of 0 and 2400 give a maximum crop of 1080 by 2400.
                if (w == NO_VALUE) w = 1080
                if (h == NO_VALUE) h = 1920
                val uri = data.data
                // If the result carries no content URI, no crop starts.
                if (uri != null) {
                    val uCrop = UCrop.of(uri, destinationUri)
                    uCrop.withMaxResultSize(w, h)
                    // UCrop returns to onActivityResult with UCrop.REQUEST_CROP, which is handled
                    // below.
                    uCrop.start(this)
                }
            }

            UCrop.REQUEST_CROP -> {
                // A null existing link makes the view insert the new image right after the picker
                // slot.
                settingView?.replaceWallpaper(null, imagePath)
                applyWallpaper(ItemWallpaper(imagePath))
            }
        }
    }


    companion object {
        /**
         * Sentinel compared against each stored crop dimension; a match selects the default size
         * for that dimension.
         */
        const val NO_VALUE = 0
    }
}
