/*
 * Runs the start screen. onCreate sets up edge-to-edge padding, binds the start area, logo and
 * message, creates a Storage for preferences, and fills one of two ad slots. The slot depends on
 * MyLauncherApp.isYandexCountryAllowed: the Yandex native banner when it returns true, otherwise
 * the UnifiedHelper small native ad with its loading view. onResume reads the CHECK_FIRST flag
 * from that Storage each time the screen comes back, and Back opens ExitActivity.
 */
package com.pritebex.androidphonelauncherpro.act

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

class FirstActivity : AppCompatActivity() {

    var storage: Storage? = null
    var startLayout: ConstraintLayout? = null
    var logoImage: ImageView? = null
    var messageText: TextView? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_act_first)

        ConstMy.setupActivity(this)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v: View?, insets: WindowInsetsCompat ->
            val systemBars: Insets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The listener is attached to R.id.main, so v is that view; the padding keeps content
            // off the system bars that enableEdgeToEdge draws under, and the insets are passed on
            // unconsumed.
            v!!.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
        startLayout = findViewById(R.id.startLayout)
        logoImage = findViewById(R.id.logoImage)
        messageText = findViewById(R.id.messageText)

        // Created in onCreate, which always runs before the first onResume, so the null check
        // there passes from then on.
        storage = Storage(this@FirstActivity)


        // The integer 21 is the tag ClickDispatcher receives for this start area.
        startLayout?.setOnClickListener(ClickDispatcher(21, this))


        // Any exception thrown while choosing or loading an ad is caught and dropped, so onCreate
        // still completes and the screen shows without an ad.
        try {
            val analytics = MyLauncherApp.analytics

            if (MyLauncherApp.isYandexCountryAllowed(this)) {


                NativeSmallYandex.showNativeBannerYandex(this,
                    findViewById(R.id.nativeContainer),
                    findViewById(R.id.yandexAdFrame))


            } else {


                val container = findViewById<FrameLayout>(R.id.adContainer)
                val text = findViewById<RelativeLayout>(R.id.loadingTextView)

                UnifiedHelper.showSmallNativeAd(this@FirstActivity, container, text, 1)
            }
        } catch (exception: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, not only the first. Once CHECK_FIRST is stored as true, the
        // logo hides and the caption switches even when returning from another screen. With no
        // stored value, the default false keeps the original look.
        if (storage != null) {
            if (storage!!.preferences.getBoolean("CHECK_FIRST", false)) {

                logoImage?.visibility = View.GONE
                messageText?.setText(R.string.caption_none)
            }
        }

    }

    /**
     * super.onBackPressed is not called, so Back does not finish this activity by itself; it only
     * starts ExitActivity on top.
     */
    override fun onBackPressed() {
        val exitDialogIntent: Intent = Intent(this@FirstActivity, ExitActivity::class.java)
        startActivity(exitDialogIntent)
    }


    companion object {
        const val ZERO_VALUE = 0

    }
}
