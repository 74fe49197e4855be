/*
 * Shows a settings screen that hosts a LayoutCustomAssisNew view under a title and description,
 * both chosen from an integer intent extra. onCreate reads the extra first, inflates the layout,
 * attaches an insets listener to the root view and loads a small native ad into one of two slot
 * pairs, depending on a country check in MyLauncherApp. Any ad failure is swallowed, so the screen
 * still opens. The same extra value then becomes the hosted view's id and selects the texts, and
 * the back icon finishes the activity.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu.LayoutCustomAssisNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

class CustomMenuActivity : BaseActivity() {
private var assistLayout: LayoutCustomAssisNew? = null

    private var layoutContainer: RelativeLayout? = null
    private var backIcon: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private  var dataPkg=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read before anything else because it drives both the hosted view's id and
        // the texts. When the extra is absent this fallback is used, which equals neither 103 nor
        // 104, so it lands in the final else branch.
        dataPkg= intent.getIntExtra("data_pkg", 2131951890)
        enableEdgeToEdge()
        setContentView(R.layout.activity_custom_menu)
        ConstMy.setupActivity(this)
        val main = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(
            main,
            MultiListenerHandler(
                7
            )
        )

        layoutContainer = findViewById(R.id.layoutContainer)
        backIcon = findViewById(R.id.icon_back)
        titleText = findViewById(R.id.tv_title)
        subtitleText = findViewById(R.id.sub_title)


        // Any exception while loading the ad is caught and dropped, so the back button and hosted
        // view below are still set up.
        try {
            val privacyPreferences = MyLauncherApp.analytics
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                NativeSmallYandex.showNativeBannerYandex(
                    this,
                    findViewById(R.id.viewYandex),
                    findViewById(R.id.yandex_provider)
                )
            } else {
                UnifiedHelper.showSmallNativeAd(
                    this,
                    findViewById(R.id.ad_provider),
                    findViewById(R.id.viewAdmob),
                    1
                )
            }
        } catch (ignored: Exception) {

        }
        backIcon?.setOnClickListener {
            finish()
        }
        assistLayout = LayoutCustomAssisNew(this)
        // The hosted view receives dataPkg as its id; this is the only place the extra reaches it
        // in this code.
        assistLayout!!.setId(dataPkg)
        // -1 for width and height is MATCH_PARENT, so the hosted view fills the container.
        layoutContainer?.addView(assistLayout, -1, -1)
        // 103 and 104 each get their own title and "_n" description; every other value, the
        // default included, gets the plain long_press_description text.
        if (dataPkg==103){
            titleText?.text=resources.getString(2131951890);
            subtitleText?.setText(R.string.long_press_description_n)
        }else if (dataPkg==104){
            titleText?.text=resources.getString(2131951887);
            subtitleText?.setText(R.string.long_press_description1_n)
        }else{
            subtitleText?.setText(R.string.long_press_description)
            titleText?.text=resources.getString(2131951889);
        }
    }
    companion object { const val defaultCode = 0 }
}
