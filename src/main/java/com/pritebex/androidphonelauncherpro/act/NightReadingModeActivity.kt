/*
 * Drives a night reading screen whose settings live in MyShare: a reading-mode switch, a
 * brightness seek bar, a filter switch, and start and end times for a schedule. Each change is
 * written to preferences first and then passed on by starting services. ServiceControl is started
 * through startControlService with a notification id extra of 13, and ReadingModeService is
 * started or stopped with the filter switch. The night-shift colour keeps its red, green and blue,
 * and its alpha is rebuilt here as seek-bar progress plus 50. onCreate restores switch and
 * seek-bar state before attaching listeners, so the restore does not fire them.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.service.ReadingModeService
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler

import java.util.Calendar

class NightReadingModeActivity : BaseActivity() {

    private var readingModeSwitch: ViewSwitch? = null
    var filterSwitch: ViewSwitch? = null
    private var scheduleLayout: RelativeLayout? = null
    private var filterLayout: RelativeLayout? = null
    private var brightnessSeekBar: SeekBar? = null
    var startTimeText: TextView? = null
    var endTimeText: TextView? = null
    /**
     * Captured once in onCreate, so both time pickers open at the time the screen was created, not
     * at the stored schedule.
     */
    var currentHour = 0
    var currentMinute = 0
    private var backButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.night_reading_mode)

        ConstMy.configureEdgeNavigation(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ads_view2)
        ) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        readingModeSwitch = findViewById(R.id.home_switch)
        filterSwitch = findViewById(R.id.filter_switch)
        scheduleLayout = findViewById(R.id.sss)
        val relativeLayout = findViewById<RelativeLayout>(R.id.ttt2)
        val relativeLayout1 = findViewById<RelativeLayout>(R.id.ttt3)
        brightnessSeekBar = findViewById(R.id.seekBar)
        startTimeText = findViewById(R.id.startTime)
        endTimeText = findViewById(R.id.endTime)
        filterLayout = findViewById(R.id.filter_layout)
        val calendar = Calendar.getInstance()
        currentHour = calendar[Calendar.HOUR_OF_DAY]
        currentMinute = calendar[Calendar.MINUTE]
        try {
            val relativeLayout2 = findViewById<RelativeLayout>(R.id.bottom_container)
            val frameLayout = findViewById<FrameLayout>(R.id.floatingContainer)
            val topContainer = findViewById<RelativeLayout>(R.id.top_container)
            val frameLayout2 = findViewById<FrameLayout>(R.id.ads_gg_small_banner4)
            // Places the ad in the bottom and top containers; an Exception here is swallowed so
            // the mode controls below are still set up.
            ScreenIntentHandler.showSmallBanner(frameLayout, frameLayout2, relativeLayout2, topContainer, this)
        } catch (ignored: Exception) {
        }
        backButton = findViewById(R.id.back_bt)

        backButton?.setOnClickListener {
            finish()
        }

        // Schedule times are stored as display strings. Missing keys fall back to 10:00 PM and
        // 06:00 AM, and updateText and updateText1 write the same keys.
        startTimeText?.text = MyShare.getPreferences(applicationContext)
            .getString("reading_mode_schedule1", "10:00 PM")!!

        endTimeText?.text = MyShare.getPreferences(applicationContext)
            .getString("reading_mode_schedule", "06:00 AM")!!

        // The reading switch is restored as on when either the night-shift or the scheduled-night
        // flag is set; otherwise it keeps the layout's initial state, which the check below reads.
        if (MyShare.isNightShift(this) || MyShare.isScheduleNight(this)) {
            scheduleLayout?.visibility = View.VISIBLE
            readingModeSwitch?.setStatus1(true)
        }
        // When on, the reading flag is saved again, the seek bar is restored and the colour is
        // rebuilt: stored progress 100 gives alpha 150 with the RGB of the saved colour unchanged.
        // ServiceControl is then started.
        if (readingModeSwitch?.status == true) {
            scheduleLayout?.visibility = View.VISIBLE
            readingModeSwitch?.let {
                MyShare.setReadingNight(
                    this,
                    it.status
                )
            }
            brightnessSeekBar?.progress = MyShare.getReadingModeProgress(this)

            val color = MyShare.getNightShiftColor(this)
            MyShare.setNightShiftColor(
                Color.argb(
                    brightnessSeekBar?.progress!! + 50,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                ),
                this
            )
            startControlService()
        } else {
            scheduleLayout?.visibility = View.GONE
            readingModeSwitch?.let { MyShare.setReadingNight(this, it.status) }
        }

        // Only the scheduled-night flag turns the filter switch on and shows its row; otherwise
        // both keep their layout state.
        if (MyShare.isScheduleNight(this)) {
            filterLayout?.visibility = View.VISIBLE
            filterSwitch?.setStatus1(true)
        }

        // On every create, the filter row is dimmed to half opacity when the filter is off, and
        // ReadingModeService is started or stopped to match.
        if (filterSwitch?.status == true) {
            filterLayout?.alpha = 1f
            val manage = Intent(this, ReadingModeService::class.java)
            startService(manage)
        } else {
            filterLayout?.alpha = 0.5f
            val manage2 = Intent(this, ReadingModeService::class.java)
            stopService(manage2)
        }

        filterSwitch?.setStatusResult(object : ViewSwitch.StatusResult {
            // Turning the filter on sets both the night-shift and scheduled-night flags from
            // it.status, which is true here, then starts ReadingModeService.
            override fun onStatusChanged(status: Boolean) {
                if (status) {
                    filterLayout?.alpha = 1f
                    filterSwitch?.let {
                        MyShare.setNightShift(
                            this@NightReadingModeActivity, it.status)
                    }

                    filterSwitch?.let {
                        MyShare.setScheduleNight(
                            this@NightReadingModeActivity, it.status)
                    }

                    val manage = Intent(this@NightReadingModeActivity, ReadingModeService::class.java)
                    startService(manage)
                } else {
                    // Turning the filter off clears only scheduled-night and stops
                    // ReadingModeService. It then sets night-shift to true, rebuilds the colour
                    // alpha from the stored progress plus 50 and starts ServiceControl.
                    filterLayout?.alpha = 0.5f
                    filterSwitch?.let {
                        MyShare.setScheduleNight(
                            this@NightReadingModeActivity, it.status)
                    }
                    val manage = Intent(this@NightReadingModeActivity, ReadingModeService::class.java)
                    stopService(manage)
                    MyShare.setNightShift(
                        this@NightReadingModeActivity, true
                    )
                    val colorFilter = MyShare.getNightShiftColor(this@NightReadingModeActivity)

                    MyShare.setNightShiftColor(
                        Color.argb(
                            MyShare.getReadingModeProgress(
                                this@NightReadingModeActivity
                            ) + 50,
                            Color.red(colorFilter),
                            Color.green(colorFilter),
                            Color.blue(colorFilter)
                        ),
                        this@NightReadingModeActivity
                    )
                    startControlService()
                }
            }
        })

        startTimeText?.let { timeText ->
            timeText.setOnClickListener {
                // The last argument, true, gives a 24-hour picker; the chosen hour, 0 to 23, is
                // turned into 12-hour text by updateText.
                val timePickerDialog = TimePickerDialog(this, { _, hourOfDay, minute ->
                    updateText(hourOfDay, minute)
                }, currentHour, currentMinute, true)
                timePickerDialog.show()
            }
        }

        endTimeText?.let { timeText ->
            timeText.setOnClickListener {
                val timePickerDialog = TimePickerDialog(this, { _, hourOfDay, minute ->
                    updateText1(hourOfDay, minute)
                }, currentHour, currentMinute, true)
                timePickerDialog.show()
            }
        }

        readingModeSwitch?.setStatusResult(object : ViewSwitch.StatusResult {
            override fun onStatusChanged(status: Boolean) {
                // Switching on shows the schedule and always saves the reading flag. Night-shift
                // and ServiceControl are touched only when progress is above 1, so at progress 0
                // or 1 night-shift keeps its old value and no service is started.
                if (status) {
                    scheduleLayout?.visibility = View.VISIBLE
                    val currentProgress = brightnessSeekBar?.progress!!
                    if (currentProgress > 1) {
                        readingModeSwitch?.let {
                            MyShare.setNightShift(
                                this@NightReadingModeActivity,
                                it.status
                            )
                        }
                        startControlService()
                    }
                    readingModeSwitch?.let {
                        MyShare.setReadingNight(
                            this@NightReadingModeActivity,
                            it.status
                        )
                    }
                } else {
                    // Switching off clears night-shift, scheduled-night and the reading flag. Only
                    // after those writes does it start ServiceControl, and then it stops
                    // ReadingModeService.
                    scheduleLayout?.visibility = View.GONE
                    readingModeSwitch?.let {
                        MyShare.setNightShift(
                            this@NightReadingModeActivity, it.status
                        )
                    }
                    MyShare.setScheduleNight(this@NightReadingModeActivity, false)
                    readingModeSwitch?.let {
                        MyShare.setReadingNight(
                            this@NightReadingModeActivity,
                            it.status
                        )
                    }
                    startControlService()
                    val manage = Intent(this@NightReadingModeActivity, ReadingModeService::class.java)
                    stopService(manage)
                }
            }
        })

        brightnessSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs on each progress change, whether from the user or from code, once this listener
            // is set. It copies the reading switch state into night-shift, stores progress under
            // reading_mode_progress and sets the colour alpha to progress plus 50 (progress 30
            // gives alpha 80). It starts ServiceControl every time, so a drag sends many start
            // requests.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                readingModeSwitch?.let {
                    MyShare.setNightShift(
                        this@NightReadingModeActivity,
                        it.status
                    )
                }
                val e = MyShare.getPreferences(
                    this@NightReadingModeActivity
                ).edit()
                e.putInt("reading_mode_progress", progress).apply()

                val colorFilter = MyShare.getNightShiftColor(this@NightReadingModeActivity)

                MyShare.setNightShiftColor(
                    Color.argb(
                        progress + 50,
                        Color.red(colorFilter),
                        Color.green(colorFilter),
                        Color.blue(colorFilter)
                    ),
                    this@NightReadingModeActivity
                )
                startControlService()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Turns a 24-hour picker time into zero-padded 12-hour text and saves it as the start time.
     * Examples: 0:05 gives 12:05 AM, 9:30 gives 09:30 AM, 18:45 gives 06:45 PM, and 12:00 stays
     * 12:00 PM because 12 is neither above 12 nor 0.
     */
    private fun updateText(hour: Int, minute: Int) {
        val amPm: String = if (hour < 12) {
            "AM"
        } else {
            "PM"
        }
        val humanHour = if (hour > 12) {
            hour - 12
        } else if (hour == 0) {
            12 // Correctly handle midnight as 12 AM
        } else {
            hour
        }
        val scheduleTime = String.format("%02d:%02d %s", humanHour, minute, amPm)

        startTimeText?.text = scheduleTime

        MyShare.getPreferences(
            this@NightReadingModeActivity
        ).edit().putString("reading_mode_schedule1", scheduleTime)
            .apply()
    }

    /**
     * Same conversion as updateText, but it fills endTimeText and the reading_mode_schedule key;
     * 6:00 gives 06:00 AM, the same as the default end time.
     */
    private fun updateText1(hour: Int, minute: Int) {

        val amPm: String = if (hour < 12) {
            "AM"
        } else {
            "PM"
        }

        val humanHour = if (hour > 12) {
            hour - 12
        } else if (hour == 0) {
            12 // Correctly handle midnight as 12 AM
        } else {
            hour
        }

        val scheduleTime = String.format("%02d:%02d %s", humanHour, minute, amPm)

        endTimeText?.text = scheduleTime

        MyShare.getPreferences(
            this@NightReadingModeActivity
        ).edit().putString("reading_mode_schedule", scheduleTime)
            .apply()
    }

    /**
     * Each call in this class reaches ServiceControl through here with data_id_notification set to
     * 13. Starting a service that is already running sends it another start command rather than
     * creating a second instance.
     */
    fun startControlService() {
        val manage = Intent(this, ServiceControl::class.java)
        manage.putExtra("data_id_notification", 13)
        startService(manage)
    }

    companion object {
        const val defaultCode = 0
    }
}
