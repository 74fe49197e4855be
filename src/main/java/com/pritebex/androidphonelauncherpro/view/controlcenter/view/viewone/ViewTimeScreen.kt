/*
 * Shows the screen-off timeout in a control-center tile: a round text badge on the left and a
 * caption placed at its end, both sized from the screen's short side. shouldIntercept lets the
 * control center open its big mode only when the write-settings check passes, and otherwise
 * reports no interception. updateTimeoutText reads the system timeout and rounds it to one of
 * seven labels. init does not call it, so the badge text depends on a caller invoking it.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.graphics.Color
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl

class ViewTimeScreen(cont: ServiceControl) :
    BaseViewControl(cont) {
    private val timeoutView: TextB

    init {
        val sh = OtherUtils.getScreenShortSide(cont)
        // The badge is a square of 12.8% of the short side; for example, 1080 px gives 138.
        // Margins are 3.2%, giving 34.
        val size = (sh * 12.8f / 100).toInt()
        val margin = (sh * 3.2f / 100).toInt()

        timeoutView = TextB(cont).apply {
            // The caption's END_OF rule refers to this id, so it must be set before the caption is
            // added.
            id=(123)
            gravity = (Gravity.CENTER)
            setSingleLine()
            setTextColor(Color.WHITE)
            val textSize = sh * 3.5f / 100
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            background = OtherUtils.createCircleDrawable(Color.parseColor("#30ffffff"))
        }
        addView(timeoutView, RelativeLayout.LayoutParams(size, size).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            setMargins(margin, 0, margin, 0)
        })

        val textureScreen = TextM(cont).apply {
            gravity=(Gravity.CENTER_HORIZONTAL)
            setTextColor(Color.WHITE)
            val textSize = sh * 2.75f / 100
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setText(R.string.screenTimeout)
        }
        addView(textureScreen, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.END_OF, timeoutView.id)
            addRule(RelativeLayout.CENTER_VERTICAL)
            setMargins(0, 0, margin, 0)
        })
    }

    override fun shouldIntercept(center: ViewControlCenter?): Boolean {
        if (CheckUtils.checkWriteSettings(context)) {
            center?.showBigMode()
            return true
        }
        return false
    }

    fun updateTimeoutText() {
        // The setting is in milliseconds and defaults to 30000 when absent. Integer division turns
        // it into whole seconds; for example, 120000 becomes 120, which falls in the under-150
        // bucket and shows 2m.
        val timeoutTime = Settings.System.getInt(context.contentResolver, "screen_off_timeout", 30000) / 1000
        when {
            timeoutTime < 20 -> {
                timeoutView.text =("15s")
            }
            timeoutTime < 40 -> {
                timeoutView.text =("30s")
            }
            timeoutTime < 70 -> {
                timeoutView.text =("1m")
            }
            timeoutTime < 150 -> {
                timeoutView.text =("2m")
            }
            timeoutTime < 350 -> {
                timeoutView.text =("5m")
            }
            timeoutTime < 650 -> {
                timeoutView.text =("10m")
            }
            else -> {
                timeoutView.text =("30m")
            }
        }
    }
}
