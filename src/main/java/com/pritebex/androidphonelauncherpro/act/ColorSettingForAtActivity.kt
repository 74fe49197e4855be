/*
 * Shows the assistive-touch color settings screen. onCreate inflates the layout, pads its root by
 * the system-bar insets, wires the back button through ClickDispatcher(15, this) and sets up a
 * native ad. The ad comes from one of two sources depending on
 * MyLauncherApp.isYandexCountryAllowed. It then appends a LayoutColorChange view to the
 * LinearLayout container.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_color.LayoutColorChange
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import app.click.ClickDispatcher

class ColorSettingForAtActivity : BaseActivity() {
    var container: LinearLayout? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        setContentView(R.layout.activity_setting_assistive_control_color)
        ConstMy.setStatuBarColor(this)

        // Because of enableEdgeToEdge, the root is padded by the system-bar insets. The insets are
        // returned so that child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        container = findViewById(R.id.layout_container)
        val imageViewgoback = findViewById<ImageView>(R.id.backbutton)
        imageViewgoback?.setOnClickListener(ClickDispatcher(15,this))
        // Any exception during ad setup is caught, so the color controls below are still added.
        try {
            if(MyLauncherApp.isYandexCountryAllowed(this)){
                val layoutAd : RelativeLayout = findViewById(R.id.layout_ad)
                val nativeAdContainer : FrameLayout = findViewById(R.id.yandex_ad)
                NativeSmallYandex.showNativeBannerYandex(this,layoutAd, nativeAdContainer)
            }else{
                val frameLayout : FrameLayout = findViewById(R.id.fb_frame_view)
                val shimmerLayout : RelativeLayout = findViewById(R.id.shimmer_container)
                UnifiedHelper.showSmallNativeAd(this,frameLayout,shimmerLayout, 1)
            }
        } catch (e: java.lang.Exception) {
        }
        // addView without layout params uses the container's default LinearLayout params. Those
        // depend on the layout's orientation, unlike the explicit -1, -1 (MATCH_PARENT) used in
        // the other settings screens.
        container?.addView(LayoutColorChange(this))

    }


    companion object{
        const val defaultCode = 0
    }


}
