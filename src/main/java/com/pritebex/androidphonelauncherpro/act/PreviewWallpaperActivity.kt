/*
 * Sets up the preview in one pass in onCreate. It reads the resource id list and the index from
 * the intent and shows the matching drawable. It wires Back and Apply to
 * PreviewWallpaperClickListener with codes 0 and 1. The views and the Storage it keeps are fields,
 * so those listeners can reach them later.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.other.Storage

/**
 * Shows one built-in wallpaper full screen. Its list and index come from WallpaperListActivity as
 * the extras "wallpapers" and "position"; Apply sets it through WallpaperApplyTask.
 */
class PreviewWallpaperActivity : BaseActivity() {
    var position = 0
    var wallpaperResIds: ArrayList<Int> = ArrayList()
    var contentLayout: View? = null
    @JvmField var loadingView: View? = null
    var storage: Storage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_preview_wallpaper)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main), MultiListenerHandler(24))
        // A new Storage is made for each activity instance, tied to this context.
        storage = Storage(this)
        // A missing extra gives an empty list, so the later lookup finds nothing, not null.
        wallpaperResIds = intent.getIntegerArrayListExtra("wallpapers") ?: ArrayList()
        position = intent.getIntExtra("position", 0)
        contentLayout = findViewById(R.id.contentLayout)
        loadingView = findViewById(R.id.loadingView)
        // getOrNull leaves the image empty when the index is out of range. For example, position 5
        // with three ids, or a negative position, shows no drawable and does not throw.
        wallpaperResIds.getOrNull(position)?.let { findViewById<ImageView>(R.id.previewImage).setImageResource(it) }
        findViewById<View>(R.id.backbutton).setOnClickListener(PreviewWallpaperClickListener(this, 0))
        findViewById<View>(R.id.btnApply).setOnClickListener(PreviewWallpaperClickListener(this, 1))
    }

    companion object {
        const val defaultCode = 0
    }
}
