/*
 * Runs a once-a-minute check on the main thread that turns a night-shift state on or off according
 * to a stored start and end time. onStartCommand cancels any pending tick, creates a new Handler
 * and TickRunnable, and posts the runnable at once. Each run re-posts itself 60 s later through
 * the service's current handler. A run parses both times and sets the night-shift flag in MyShare
 * from whether now falls between them. Inside the window it also rewrites the colour's alpha, and
 * in both cases it starts ServiceControl with code 13. When scheduling is off, it calls
 * stopTicking and stopSelf instead.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.IBinder
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReadingModeService : Service() {
    private var handler: Handler? = null
    private var tickTask: TickRunnable? = null

    /**
     * Holds the service so it can read preferences, start ServiceControl, and reach the service's
     * handler and stopTicking.
     */
    class TickRunnable(service: ReadingModeService) : Runnable {
        private val service: ReadingModeService

        init {
            this.service = service
        }

        override fun run() {
            // The start time comes from "reading_mode_schedule1" and the end time from
            // "reading_mode_schedule", defaulting to 10:00 PM and 06:00 AM.
            val startTime: String = MyShare.getPreferences(service).getString("reading_mode_schedule1", "10:00 PM")!!
            var endTime: String = MyShare.getPreferences(service).getString("reading_mode_schedule", "06:00 AM")!!
            val rn = Date()
            // A 12-hour pattern with an English AM/PM marker. A string that fails to
            // parse skips this tick's update.
            val format: DateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
            try {
                val date1 = format.parse(startTime)
                val date2 = format.parse(endTime)

                val cr = Calendar.getInstance()
                cr.setTime(rn)

                val cl1 = Calendar.getInstance()
                // The parsed time carries only the hour and minute. Today's year, month and day
                // are copied in so it can be compared with now on the same day.
                cl1.setTime(date1)
                cl1.set(Calendar.YEAR, cr.get(Calendar.YEAR))
                cl1.set(Calendar.MONTH, cr.get(Calendar.MONTH))
                cl1.set(Calendar.DAY_OF_MONTH, cr.get(Calendar.DAY_OF_MONTH))

                val cl2 = Calendar.getInstance()
                cl2.setTime(date2)
                cl2.set(Calendar.YEAR, cr.get(Calendar.YEAR))
                cl2.set(Calendar.MONTH, cr.get(Calendar.MONTH))
                cl2.set(Calendar.DAY_OF_MONTH, cr.get(Calendar.DAY_OF_MONTH))

                if (MyShare.isScheduleNight(service)) {
                    var insideInterval = false
                    // A window that crosses midnight has its start after its end, so either side
                    // matches. With 10:00 PM to 06:00 AM, 23:30 and 05:00 are inside but 12:00 is
                    // not. Equal start and end also take the else branch, so every moment except
                    // that exact time counts as inside.
                    if (cl1.before(cl2)) {
                        insideInterval = cr.after(cl1) && cr.before(cl2)
                    } else {
                        insideInterval = cr.after(cl1) || cr.before(cl2)
                    }

                    if (insideInterval) {
                        MyShare.setNightShift(service, true)
                        val readingIntensitySave: Int = MyShare.getReadingModeProgress( service)
                        var cbg = MyShare.getNightShiftColor( service)

                        // Alpha is the intensity plus 50, so an intensity of 100 gives 150. Only
                        // the stored colour's red, green and blue are reused, so each tick
                        // recomputes alpha instead of compounding it.
                        val alpha: Int = (readingIntensitySave + 50)
                        val r: Int = Color.red(cbg)
                        val g: Int = Color.green(cbg)
                        val b: Int = Color.blue(cbg)
                        cbg = Color.argb(alpha, r, g, b)
                        MyShare.setNightShiftColor(cbg, service)
                        // ServiceControl is started with code 13 under data_id_notification after
                        // the flag is written, in both branches.
                        val intent = Intent(service, ServiceControl::class.java)
                        intent.putExtra("data_id_notification", 13)
                        service.startService(intent)
                    } else {
                        MyShare.setNightShift(service, false)
                        val intent = Intent(service, ServiceControl::class.java)
                        intent.putExtra("data_id_notification", 13)
                        service.startService(intent)

                        service.stopTicking();
                    }
                } else {
                    service.stopTicking();
                    //Không ch?y n?a
                    service.stopSelf()
                }


            } catch (e: Exception) {
            }
            // The handler is read at run time, so the one created by the latest onStartCommand is
            // used.
            val handler: Handler? = service.handler;
            handler?.postDelayed(this, 60000);
        }
    }

    /**
     * Removes pending posts of the current task from the current handler; does nothing before the
     * first start.
     */
    fun stopTicking() {
        if (handler != null && tickTask != null) {
            handler!!.removeCallbacks(tickTask!!)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTicking()
        stopSelf()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        stopTicking()
        // A Handler built with no argument binds to the calling thread's looper. Service callbacks
        // run on the main thread, so the ticks run there.
        handler = Handler()
        tickTask = TickRunnable(this)
        handler!!.post(tickTask!!)
        // The system will not recreate the service after its process is killed.
        return START_NOT_STICKY;
    }

    companion object {
        const val DEFAULT_ID: Int = 0
    }
}
