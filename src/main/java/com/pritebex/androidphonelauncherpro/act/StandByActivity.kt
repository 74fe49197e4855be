/*
 * Shows a standby screen with a five-cell digital clock, tiles that open other screens of this
 * program or the system alarm and timer screens, and one native ad. onCreate builds everything
 * once: it binds the views, wires each tile, and starts a clock loop on clockHandler that reposts
 * itself each second until onDestroy clears the handler. onResume runs after onCreate and again on
 * each return to the screen; it reads DigitClockData from Storage and applies that font and those
 * colours to the same five TextViews the loop writes into.
 */
package com.pritebex.androidphonelauncherpro.act

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.AlarmClock
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.RatingManager
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.model.DigitClockData
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StandByActivity : BaseActivity() {

    private var wallpaperLayout: RelativeLayout? = null
    private var settingsLayout: RelativeLayout? = null

    private var backImage: ImageView? = null
    private var clockDigit1: TextView? = null
    private var clockDigit2: TextView? = null
    private var clockDigit3: TextView? = null
    private var clockDigit4: TextView? = null
    private var clockDigit5: TextView? = null
    private var weatherLayout: ConstraintLayout? = null

    private var timerLayout: RelativeLayout? = null
    private var alarmLayout: RelativeLayout? = null

    private var dateLayout: RelativeLayout? = null
    private var settingsImage: ImageView? = null

    /**
     * Created in onCreate before any view work, because onResume reads it to style the clock and
     * onResume always follows onCreate.
     */
    var storage: Storage? = null
    /**
     * Main-looper handler used only by the clock runnable; onDestroy empties it so the loop stops
     * and no longer holds this activity.
     */
    private val clockHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        storage = Storage(this)
        // Enable edge-to-edge mode for immersive UI
        enableEdgeToEdge()
        setContentView(R.layout.fragment_standby)
        ConstMy.applyStyle(this)
        // Adjust layout for system bars (status bar and navigation bar)
        val mainView = findViewById<View>(R.id.main)
        // With edge-to-edge on, content would draw under the status and navigation bars; padding
        // the root by their insets keeps it clear, and returning the insets unconsumed still
        // passes them to child views.
        ViewCompat.setOnApplyWindowInsetsListener(mainView) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)

            insets
        }

        // Find UI components
        backImage = findViewById(R.id.bBack)
        settingsImage = findViewById<ImageView?>(R.id.bSettings)
        clockDigit1 = findViewById(R.id.clockDigit1)
        clockDigit2 = findViewById(R.id.clockDigit2)
        clockDigit3 = findViewById(R.id.clockDigit3)
        clockDigit4 = findViewById(R.id.clockDigit4)
        clockDigit5 = findViewById(R.id.clockDigit5)

        dateLayout = findViewById(R.id.dateLayout)
        alarmLayout = findViewById(R.id.alarmLayout)
        timerLayout = findViewById(R.id.timerLayout)
        weatherLayout = findViewById(R.id.weatherLayout)
        settingsLayout = findViewById(R.id.settingsLayout)
        wallpaperLayout = findViewById(R.id.wallpaperLayout)
        // Set to true on every creation of this screen, before the ad is loaded.
        RatingManager.promptShown = true
        // The country check picks between the Yandex banner and the unified native ad; any
        // exception is swallowed so a failed ad never stops the click wiring below from running.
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


        // Set click listeners
        wallpaperLayout?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@StandByActivity,
                    WallpaperListActivity::class.java
                )
            )
        })

        settingsLayout?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@StandByActivity,
                    LauncherSettingActivity::class.java
                )
            )
        })

        backImage?.setOnClickListener(View.OnClickListener { finish() })

        // The digit preview, the two clock editors, the three clocks and the info button take
        // StandByClickListener's modes 0, 1, 3, 4-6 and 7.
        findViewById<View>(R.id.clockPreview).setOnClickListener(StandByClickListener(this, 0))
        findViewById<View>(R.id.editAnalog).setOnClickListener(StandByClickListener(this, 1))
        findViewById<View>(R.id.editDigital).setOnClickListener(StandByClickListener(this, 3))
        findViewById<View>(R.id.clock1).setOnClickListener(StandByClickListener(this, 4))
        findViewById<View>(R.id.clock2).setOnClickListener(StandByClickListener(this, 5))
        findViewById<View>(R.id.clock3).setOnClickListener(StandByClickListener(this, 6))
        findViewById<View>(R.id.bInfo).setOnClickListener(StandByClickListener(this, 7))

        dateLayout?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@StandByActivity,
                    MyHoemAtivity::class.java
                )
            )
        })

        // Update clock every second
        val mainHandler = clockHandler
        // Posted once here and reposted by itself, so the digits refresh about every 1000 ms while
        // the activity lives and a minute change shows within a second.
        mainHandler.post(object : Runnable {
            @SuppressLint("SetTextI18n")
            override fun run() {
                try {
                    // "HH:mm" in Locale.ENGLISH always gives five ASCII characters, for example
                    // "09:05" becomes '0', '9', ':', '0', '5', so the third cell shows the colon
                    // and substring(0,1) to (4,5) cannot go out of range.
                    val currentTime: String =
                        SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date())
                    clockDigit1?.text = currentTime.substring(0, 1)
                    clockDigit2?.text = currentTime.substring(1, 2)
                    clockDigit3?.text = currentTime.substring(2, 3)
                    clockDigit4?.text = currentTime.substring(3, 4)
                    clockDigit5?.text = currentTime.substring(4, 5)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reposting after the try block keeps the loop going even when one update throws.
                mainHandler.postDelayed(this, 1000)
            }
        })


        // The alarm and stopwatch tiles open the clock app's screens; this program holds no alarm,
        // stopwatch or weather screen of its own, so the weather tile opens nothing.
        alarmLayout?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(AlarmClock.ACTION_SHOW_ALARMS)
            )
        })

        timerLayout?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(AlarmClock.ACTION_SHOW_TIMERS)
            )
        })

        settingsImage?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(this@StandByActivity, DigitClockEditActivity::class.java)
            )
        })
    }

    override fun onResume() {
        super.onResume()
        // This is reloaded on every resume, so changes made in DigitClockEditActivity show as soon
        // as the user comes back.
        val data: DigitClockData? = storage?.loadDigitClockData()
        val font = data?.font
        // The font name stored by the clock editor is used as a file name under the assets folder
        // clockfont.
        val typeface = Typeface.createFromAsset(assets, "clockfont/$font")

        clockDigit1?.setTypeface(typeface)
        clockDigit2?.setTypeface(typeface)
        clockDigit3?.setTypeface(typeface)
        clockDigit4?.setTypeface(typeface)
        clockDigit5?.setTypeface(typeface)

        val colors: IntArray? = data?.color
        // The stored array must hold at least five colours; index i goes to digit cell i+1, so the
        // colon cell takes colors[2]. When no colours are stored the TextViews keep their current
        // colours.
        if (colors != null) {
            clockDigit1?.setTextColor(colors[0])
            clockDigit2?.setTextColor(colors[1])
            clockDigit3?.setTextColor(colors[2])
            clockDigit4?.setTextColor(colors[3])
            clockDigit5?.setTextColor(colors[4])
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, which ends the self-reposting clock
        // runnable.
        clockHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val defaultCode = 0
    }
}
