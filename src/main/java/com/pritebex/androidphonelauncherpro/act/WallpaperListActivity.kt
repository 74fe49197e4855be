/*
 * Lets the user choose the home wallpaper either from five bundled drawables in a horizontal list
 * or from a gallery image that is cropped and set as the system wallpaper. The gallery path runs
 * openGallery, then onActivityResult for request 3, which checks the file and starts UCrop to
 * write into pendingImagePath, then onActivityResult for UCrop's request 69, which applies the
 * file with applyWallpaperFile and shows its preview. The choice is kept in MyShare preferences:
 * screen_layout holds a bundled index, or -1 for a gallery image, and gallery_wall holds that
 * image's path. onResume reads both keys to show either the preview or the pick panel and rebuilds
 * the list adapter each time.
 */
package com.pritebex.androidphonelauncherpro.act

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.click.IndexedClickListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.myAdapter.WallpaperAdapter
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.IOException
import java.util.ArrayList

class WallpaperListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    var adapter: WallpaperAdapter? = null
    private var placeholderLayout: ConstraintLayout? = null
    var pickLayout: RelativeLayout? = null
    var previewLayout: RelativeLayout? = null
    private var resetLayout: RelativeLayout? = null
    private var backImage: ImageView? = null
    private var previewImage: ImageView? = null
    private var fileNameText: TextView? = null
    private var storage: Storage? = null
    /**
     * Copy of screen_layout read in onResume; a value below 0 means a gallery image is in use,
     * otherwise it is the index of the bundled wallpaper.
     */
    private var layout = 0
    private var chooseButton: AppCompatButton? = null
    private var removeButton: AppCompatButton? = null
    private var createdAt: Long = System.currentTimeMillis()
    /**
     * Destination file of the crop; it must survive from the crop start until the request 69
     * result, so it is saved in the instance state and restored in onCreate in case the activity
     * is recreated meanwhile.
     */
    private var pendingImagePath: String? = null
    /** The last gallery open, for WallpaperListClickListener's 1.3 s tap guard. */
    @JvmField var lastClickTime = 0L
    /** No loading view is laid out on this screen, so this stays null. */
    @JvmField var loadingView: View? = null

    // Sample wallpaper resources
    val wallpapers = ArrayList<Int>()

    fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.app_name)),
            3
        )
    }

    /**
     * Results that are not RESULT_OK or that carry no Intent are dropped, so a cancelled picker or
     * crop changes nothing. Code 3 is the gallery pick and 69 is the request code UCrop.start uses
     * for its result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK && intent != null) {
            when (requestCode) {
                3 -> {
                    val data = intent.data
                    if (data == null) {
                        Toast.makeText(this, R.string.toast_error, Toast.LENGTH_SHORT).show()
                        return
                    }
                    val cr = contentResolver
                    try {
                        // Each return inside use leaves onActivityResult itself, since use is
                        // inline, and use still closes the cursor first.
                        cr.query(data, null, null, null, null).use { cursor ->
                            if (cursor == null || !cursor.moveToFirst()) {
                                Toast.makeText(
                                    this,
                                    R.string.toast_cant_open_file,
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }

                            // Check file size
                            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                            // The size check runs only when the provider reports a SIZE column;
                            // the limit is 50 * 1024 * 1024 = 52,428,800 bytes, so a 60 MB image
                            // is rejected and an image of unknown size goes through.
                            if (sizeIndex != -1) {
                                val fileSize = cursor.getLong(sizeIndex)
                                if (fileSize > 50 * 1024 * 1024) { // 50MB limit
                                    Toast.makeText(
                                        this,
                                        R.string.toast_file_too_large,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, R.string.toast_storage_err, Toast.LENGTH_SHORT).show()
                        return
                    }
                    val utils = OtherUtils
                    // A new name from the current milliseconds each time, for example "<wallpaper
                    // dir>/123.jpg", so a new crop does not write over an earlier gallery
                    // wallpaper file.
                    pendingImagePath =
                        OtherUtils.getWallpaperDir(this) + "/" + System.currentTimeMillis() + ".jpg"
                    val sizes = MyShare.getSizes(this)
                    // When MyShare reports 0 for a side, 1080 by 1920 is used instead; these bound
                    // the cropped output, so a picked photo is scaled down to at most the screen
                    // size.
                    val widthScreen = if (sizes[0] == 0) 1080 else sizes[0]
                    val heightScreen = if (sizes[1] == 0) 1920 else sizes[1]
                    val imageData = intent.data
                    if (imageData != null) {
                        // UCrop writes the cropped image to pendingImagePath and reports back
                        // through onActivityResult with code 69.
                        val uCrop = UCrop.of(
                            imageData,
                            Uri.fromFile(File(pendingImagePath!!))
                        )
                            .withMaxResultSize(widthScreen, heightScreen)
                        uCrop.start(this)
                    }
                }

                // Uses the saved pendingImagePath, not the result Intent, to find the cropped
                // file; with no pending path nothing happens.
                69 -> {
                    if (pendingImagePath != null) {
                        val wallFile = File(pendingImagePath!!)
                        // Sets the system wallpaper and stores WALL_PATH; it returns silently if
                        // the crop produced no readable file, and the UI below still switches to
                        // the preview.
                        applyWallpaperFile(wallFile)
                        // Update UI
                        val name = pendingImagePath!!
                            .substringAfterLast("/")
                        fileNameText?.text = name
                        // Switch views
                        pickLayout?.visibility = View.GONE
                        previewLayout?.visibility = View.VISIBLE
                        resetLayout?.visibility = View.VISIBLE

                        // Load and show the preview
                        val bitmap = BitmapFactory.decodeFile(wallFile.absolutePath)
                        // The file is decoded a second time only for the preview; a failed decode
                        // leaves the old preview and shows a toast.
                        if (bitmap != null) {
                            previewImage?.setImageBitmap(bitmap)
                        } else {
                            Toast.makeText(this, "Failed to decode selected image", Toast.LENGTH_SHORT)
                                .show()
                        }
                        // Writes -1 and the path so that onResume, which runs after this result,
                        // restores the preview rather than the pick panel.
                        MyShare.setScreenLayout(-1, this)
                        MyShare.setGalleryWall(this, pendingImagePath!!)
                    }
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any result can arrive, so the crop branch still finds its file after a
        // recreation.
        pendingImagePath = savedInstanceState?.getString("pending_image_path")

        // Enable edge-to-edge mode for immersive UI
        enableEdgeToEdge()
        setContentView(R.layout.activity_wall_list)
        ConstMy.applyStyle(this)

        // Adjust layout for system bars (status bar and navigation bar)
        val mainView = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(mainView) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Initialize views
        recyclerView = findViewById(R.id.wallpaperRecyclerView)
        backImage = findViewById(R.id.bBack)
        placeholderLayout = findViewById(R.id.placeholderLayout)
        pickLayout = findViewById(R.id.pickLayout)
        storage = Storage(this)
        previewLayout = findViewById(R.id.previewLayout)
        resetLayout = findViewById(R.id.resetLayout)
        fileNameText = findViewById(R.id.fileNameText)
        chooseButton = findViewById(R.id.bChoose)
        removeButton = findViewById(R.id.bRemove)
        previewImage = findViewById(R.id.previewImage)
        // The number passed to WallpaperListClickListener selects which action that listener runs
        // for this view; the back button, pick panel, choose and remove buttons take 0 to 3.
        backImage?.setOnClickListener(WallpaperListClickListener(this, 0))

        // Set up RecyclerView
        recyclerView?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Set click listener for placeholder
        placeholderLayout?.setOnClickListener(IndexedClickListener(2))

        // Load ad
        try {
            val firebase: FirebaseAnalytics? = MyLauncherApp.analytics
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                NativeSmallYandex.showNativeBannerYandex(
                    this,
                    findViewById<RelativeLayout>(R.id.llr),
                    findViewById<FrameLayout>(R.id.nativeSmall)
                )
            } else
                UnifiedHelper.showSmallNativeAd(
                    this,
                    findViewById<FrameLayout>(R.id.nativeAD),
                    findViewById<RelativeLayout>(R.id.myTempletView),
                    1
            )
        } catch (ignored: Exception) {
        }

        pickLayout?.setOnClickListener(WallpaperListClickListener(this, 1))
        chooseButton?.setOnClickListener(WallpaperListClickListener(this, 2))
        removeButton?.setOnClickListener(WallpaperListClickListener(this, 3))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the pending crop path is saved; the layout and preview state are rebuilt from
        // preferences in onResume.
        outState.putString("pending_image_path", pendingImagePath)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return, including right after a gallery or crop result, so this is where
        // the panels are chosen.
        layout = MyShare.getPreferences(this).getInt("screen_layout", 0)
        if (layout < 0) {
            previewLayout?.visibility = View.VISIBLE
            pickLayout?.visibility = View.GONE

            val pr: String = MyShare.getPreferences(this).getString("gallery_wall", "")!!
            // A gallery mode with no stored path cannot show a preview, so both keys are reset, to
            // "" and 0, and the pick panel returns.
            if (pr == "") {
                previewLayout?.visibility = View.GONE
                pickLayout?.visibility = View.VISIBLE
                MyShare.setGalleryWall(this, "")
                MyShare.setScreenLayout(0, this)
            } else {
                // Shows only the part after the last slash, for example "/data/wall/123.jpg" gives
                // "123.jpg".
                val name = pr.substring(pr.lastIndexOf("/") + 1)
                fileNameText?.text = name

                val file = File(pr)
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                previewImage?.setImageBitmap(bitmap)
                MyShare.setScreenLayout(-1, this)
            }
        } else {
            // A bundled wallpaper is active, so any stale gallery path is cleared.
            previewLayout?.visibility = View.GONE
            pickLayout?.visibility = View.VISIBLE
            MyShare.setGalleryWall(this, "")
        }
        // Cleared first because this runs on every resume; without it the five drawables would be
        // appended again each time.
        wallpapers.clear()
        wallpapers.add(R.drawable.img_1)
        wallpapers.add(R.drawable.img_2)
        wallpapers.add(R.drawable.img_3)
        wallpapers.add(R.drawable.wall01)
        wallpapers.add(R.drawable.wall02)
        adapter =
            WallpaperAdapter().apply {
                activity = this@WallpaperListActivity
                wallpapers = this@WallpaperListActivity.wallpapers
                // Given the layout read above, so in gallery mode it receives -1.
                selectedPosition = layout
            }
        recyclerView?.adapter = adapter
        // Tapping a bundled item saves its index, drops the gallery path, and switches back to the
        // pick panel before opening the full preview.
        adapter?.listener = (object : WallpaperAdapter.OnItemWallClick {
            override fun onItemClick(position: Int, imageResId: Int) {
                MyShare.setScreenLayout(position, this@WallpaperListActivity)
                MyShare.setGalleryWall(this@WallpaperListActivity, "")
                previewLayout!!.visibility = View.GONE
                pickLayout!!.visibility = View.VISIBLE
                // Compares against the layout read at the last resume, not the one just saved, so
                // tapping the current item skips the refresh.
                if (position != layout) runOnUiThread {
                    refreshWallpaperList(
                        this@WallpaperListActivity
                    )
                }
                // The preview screen gets the tapped index and the same five drawable IDs in list
                // order.
                startActivity(Intent(this@WallpaperListActivity, PreviewWallpaperActivity::class.java)
                    .putExtra("position", position).putIntegerArrayListExtra("wallpapers", wallpapers))
            }
        })
    }

    /**
     * Decodes the file, records its path under WALL_PATH, then hands the bitmap to
     * WallpaperManager, with a toast for each outcome. A missing or unreadable file returns before
     * the try, so then neither a toast nor the list refresh happens.
     */
    fun applyWallpaperFile(wallFile: File) {
        if (!wallFile.exists() || !wallFile.canRead()) return

        // ARGB_8888 decodes at full colour depth, four bytes per pixel, so a 1080 by 1920 crop
        // takes about 8.3 MB.
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeFile(wallFile.absolutePath, options)
            if (bitmap != null) {
                try {
                    // commit writes synchronously, so WALL_PATH is stored before the wallpaper is
                    // set, and it stays stored even if setBitmap then fails.
                    if (this.storage != null) {
                        val editor = storage!!.editor
                        editor.putString("WALL_PATH", wallFile.absolutePath)
                        editor.commit()
                    }
                    val wm = WallpaperManager.getInstance(applicationContext)
                    // setBitmap can throw, for example an IOException, which the inner catch turns
                    // into the failure toast.
                    wm.setBitmap(bitmap)
                    Toast.makeText(this, R.string.toast_wallpaper_set, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(this, R.string.toast_fail_set_wall, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show()
            }
        } catch (e: IOException) {
            Toast.makeText(this, R.string.toast_fail_set_wall, Toast.LENGTH_SHORT).show()
        } finally {
            // Runs after success and after every caught failure, so the placeholder is hidden and
            // the list redrawn either way.
            runOnUiThread { refreshWallpaperList(this) }
        }
    }

    companion object {
        const val defaultValue = 0
        /**
         * Static helper that takes the activity so it can reach its private views; it hides the
         * placeholder and calls notifyDataSetChanged on whichever adapter the list holds, and does
         * nothing for views that are not bound.
         */
        fun refreshWallpaperList(activity: WallpaperListActivity) {
            if (activity.placeholderLayout != null) {
                activity.placeholderLayout!!.visibility = View.GONE
            }

            if (activity.recyclerView != null) {
                val adapter = activity.recyclerView!!.adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
