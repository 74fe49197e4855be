/*
 * Settings screen for the size of app icons and labels. It loads an ad banner into the layout,
 * then reads the saved label colour, icon size and label size from preferences. It turns the sizes
 * into seek-bar positions and adds a `ViewAppPreviewSize` that shows the current look. The two
 * seek-bar listeners receive this activity and write back into `iconSize`, `labelSize` and
 * `previewView`, so the preview must be created before they are attached.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.ui.custom.ViewAppPreviewSize
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

class AppLayoutActivity : BaseActivity() {
    companion object {
        const val initialValue = 0

    }
    var backgroundLayout: ConstraintLayout? = null
    var settingsButton: ImageView? = null
    var previewView: ViewAppPreviewSize? = null
    var previewContainer: LinearLayout? = null
    /**
     * This holds the offset above 14 while the seek bar is being initialised;
     * `IconSizeSeekListener` later stores the full size here.
     */
    var iconSize = 0f
    var labelSize = 0f
    var iconSizeSeekBar: SeekBar? = null
    var labelSizeSeekBar: SeekBar? = null
    var textColor: Int = initialValue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_app_layout)
        ConstMy.a(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.root), MultiListenerHandler(29))
        this.previewContainer = findViewById<View>(R.id.app_list_view) as LinearLayout?
        this.labelSizeSeekBar = findViewById<View>(R.id.label_seekbar) as SeekBar?
        this.iconSizeSeekBar = findViewById<View>(R.id.icon_size_seekbar) as SeekBar?
        this.settingsButton = findViewById<ImageView>(R.id.settings)
        this.backgroundLayout = findViewById<View>(R.id.ctl_banner_show) as ConstraintLayout?
        // Yandex native ad where allowed, otherwise the unified native ad
        try {
            // Any exception while finding the views or loading either ad is caught and ignored, so
            // the rest of the screen still initialises.
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                (findViewById<View>(R.id.rl_include_yanDex) as RelativeLayout).let {
                    NativeSmallYandex.showNativeBannerYandex(this, it, findViewById<View>(R.id.fl_yanbaffabd_small) as FrameLayout)
                }
            } else {
                val adContainer = findViewById<View>(R.id.fl_nfdy_small) as FrameLayout
                UnifiedHelper.showSmallNativeAd(this, adContainer
                    , findViewById<View>(R.id.progressBar_rl_ads) as RelativeLayout, 1
                )
            }
        } catch (e: java.lang.Exception) {
        }
        settingsButton?.setOnClickListener(AppLayoutClickListener(this, 0))
        backgroundLayout?.setOnClickListener(AppLayoutClickListener(this, 1))
        MyShare.isThemeLauncher(this)
        textColor = MyShare.getLabelColor(this)
        backgroundLayout?.setBackgroundColor(this.textColor)
        // Seek-bar progress is (icon size − 14) × 100. A stored 16.5 gives an offset of 2.5 and
        // progress 250, and `IconSizeSeekListener` maps 250 back to 16.5. A size below 14 gives a
        // negative value, which the seek bar limits to its range.
        iconSize = (MyShare.getIconSize(this) - 14.0f)
        val progressBar =  iconSizeSeekBar
        progressBar?.setProgress((this.iconSize * 100.0f).toInt())
        // Same scheme with an offset of 2.5: a stored label size of 4.0 gives progress 150.
        labelSize = MyShare.getLabelSize(this) - 2.5f
        this.labelSizeSeekBar?.setProgress((this.labelSize * 100.0f).toInt())
        val widthPixels = getResources().getDisplayMetrics().widthPixels
        var screenWidth = widthPixels.toFloat()
        this.previewView = ViewAppPreviewSize(this)
        // The preview is 23% wide and 24.4% tall relative to screen width. On a 1080 px screen
        // that is 248 × 263 px, with a top margin of 27 and a bottom margin of 21 (integer
        // division).
        val params = LinearLayout.LayoutParams( ((screenWidth * 23.0f) /
                100.0f).toInt(),
            ((screenWidth * 24.4f) /
                    100.0f).toInt()
        )
        params.setMargins( 0 , screenWidth.toInt() / 40, 0, screenWidth.toInt() / 50)
        this.previewContainer?.addView(this.previewView, params)
        previewView?.setTextColor(this.textColor)

        // The listeners are attached after the initial `setProgress` calls, so those calls neither
        // broadcast nor rewrite preferences.
        iconSizeSeekBar?.setOnSeekBarChangeListener(IconSizeSeekListener(this))
        labelSizeSeekBar?.setOnSeekBarChangeListener(LabelSizeSeekListener(this))
    }
}
