/*
 * Shows the time as five TextViews, one character each of an "HH:mm" string, refreshed every
 * second on the main looper. onCreateView starts that self-reposting loop, then applies a font and
 * per-view colors from Storage's saved digit clock data. The handler and runnable are kept in
 * fields so onDestroyView can stop the loop.
 */
package com.pritebex.androidphonelauncherpro.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.other.Storage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DigitalClockFrg : Fragment() {

    /**
     * Built from the context in onCreateView; it stays null if there is no context.
     */
    private var storage: Storage? = null

    private var digit1: TextView? = null
    private var digit2: TextView? = null
    private var digit3: TextView? = null
    private var digit4: TextView? = null
    private var digit5: TextView? = null

    private var clockHandler: Handler? = null
    private var clockRunnable: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_digital_clock, container, false)

        storage = context?.let { Storage(it) }

        digit1 = view.findViewById(R.id.digit1)
        digit2 = view.findViewById(R.id.digit2)
        digit3 = view.findViewById(R.id.digit3)
        digit4 = view.findViewById(R.id.digit4)
        digit5 = view.findViewById(R.id.digit5)

        // Handler để update giờ mỗi giây
        val handler = Handler(Looper.getMainLooper())
        // Puts one character of "HH:mm" in each view, e.g. 09:05 gives "0", "9", ":", "0", "5". It
        // then reposts itself 1000 ms later, even if formatting failed.
        val runnable = object : Runnable {
            override fun run() {
                try {
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                    val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
                    val currentTime = timeFormat.format(Date())
                    // Chia từng ký tự
                    digit1?.text = currentTime.substring(0, 1)
                    digit2?.text = currentTime.substring(1, 2)
                    digit3?.text = currentTime.substring(2, 3) // dấu :
                    digit4?.text = currentTime.substring(3, 4)
                    digit5?.text = currentTime.substring(4, 5)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // lặp lại sau mỗi 1 giây
                handler.postDelayed(this, 1000)
            }
        }
        // The first tick runs on the next main-loop pass rather than after a second.
        handler.post(runnable)
        clockHandler = handler
        clockRunnable = runnable

        // Styling is applied after the loop starts; the font is loaded from the assets folder
        // "clockfont/" by its stored file name.
        val data = storage?.loadDigitClockData()
        // font
        val font = data?.font
        val typeface = Typeface.createFromAsset(context?.assets, "clockfont/$font")
        digit1?.typeface = typeface
        digit2?.typeface = typeface
        digit3?.typeface = typeface
        digit4?.typeface = typeface
        digit5?.typeface = typeface

        // màu
        val colors = data?.color
        // Colors are applied by position, so the saved list needs at least five entries, one per
        // view.
        if (colors != null) {
            digit1?.setTextColor(colors[0])
            digit2?.setTextColor(colors[1])
            digit3?.setTextColor(colors[2])
            digit4?.setTextColor(colors[3])
            digit5?.setTextColor(colors[4])
        }

        return view
    }

    override fun onDestroyView() {
        // Removing the pending tick ends the loop, since each run reposts itself only when it
        // actually runs.
        clockRunnable?.let { clockHandler?.removeCallbacks(it) }
        clockHandler = null
        clockRunnable = null
        super.onDestroyView()
    }

}
