package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ActivitySetupVideo
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter

/**
 * The screen-record tile: a dot, white while idle and red while ServiceControl records. A
 * confirmed tap starts or stops recording through the RecordScreenResult; a swipe on the tile
 * opens the recording settings.
 */
class ViewScreenRecord(context: Context) : ViewOneChange(context) {
    private var recordScreenResult: RecordScreenResult? = null
    private var tapped = false
    private val dot = View(context)

    /** 1 while recording, else 0. */
    val recordState: Int
        get() = if ((context as? ServiceControl)?.screenRecording == true) 1 else 0

    init {
        icon.visibility = GONE
        val size = OtherUtils.getScreenShortSide(context) * 7 / 100
        val params = LayoutParams(size, size)
        params.addRule(CENTER_IN_PARENT)
        addView(dot, params)
        updateDot()
    }

    fun setRecordScreenResult(result: RecordScreenResult) {
        recordScreenResult = result
    }

    private fun updateDot() {
        dot.background = OtherUtils.createCircleDrawable(if (recordState == 0) Color.WHITE else Color.RED)
    }

    override fun startAnimation() {
        tapped = true
        super.startAnimation()
    }

    /** Runs after a confirmed tap, and at the end of a hide, when the tile is no longer shown. */
    override fun onHidden() {
        if (tapped && shown) {
            if (recordState == 0) recordScreenResult?.onRecordStart() else recordScreenResult?.onRecordStop()
        }
        tapped = false
        updateDot()
    }

    override fun shouldIntercept(venter: ViewControlCenter?): Boolean {
        context.startActivity(Intent(context, ActivitySetupVideo::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        venter?.manager?.closeControlCenter()
        return false
    }
}
