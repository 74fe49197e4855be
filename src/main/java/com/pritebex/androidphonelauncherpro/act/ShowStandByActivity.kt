package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.fragment.AnalogClockFrg
import com.pritebex.androidphonelauncherpro.fragment.CalendarWithClockFrg
import com.pritebex.androidphonelauncherpro.fragment.DigitalClockFrg

/**
 * Full-screen stand-by clock. The extra "clock" picks the fragment: 0 the digital clock, 1 the
 * analog face set up by the analog editor, 2 the plain analog clock. The fragments keep the time
 * current themselves; this screen keeps the display on and hides the system bars.
 */
class ShowStandByActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_standby)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main), MultiListenerHandler(25))
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())

        // After a recreation the fragment manager restores the clock already shown.
        if (savedInstanceState == null) {
            val fragment = when (intent.getIntExtra("clock", 0)) {
                1 -> CalendarWithClockFrg()
                2 -> AnalogClockFrg()
                else -> DigitalClockFrg()
            }
            supportFragmentManager.beginTransaction().replace(R.id.standbyContainer, fragment).commit()
        }
    }

    companion object {
        const val defaultCode = 0
    }
}
