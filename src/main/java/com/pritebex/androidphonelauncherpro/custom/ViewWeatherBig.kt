/*
 * A popup panel that scales and fades in with setShow(true) and shrinks out with setShow(false).
 * The hidden vertical scale is computed once on first layout so the collapsed height equals 8.7%
 * of the screen's short side. For example, 1080 px gives 93.96 px, so a 940 px tall view hides at
 * a scaleY of about 0.1. hideSelf sets the view to GONE and notifies hideResult.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import app.search.ViewActionRunnable
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

class ViewWeatherBig(context: Context) : RelativeLayout(context) {
    private var hideResult: ViewHideResult? = null
    private var hiddenScaleY: Float = 0.toFloat()

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Zero marks "not yet computed", so later layouts keep the first value.
        if (hiddenScaleY == 0.toFloat()) {
            hiddenScaleY = OtherUtils.getScreenShortSide(context) * 8.7f / 100 / height
        }
    }

    /**
     * An outside touch starts hiding the panel, and every touch is consumed, so nothing passes to
     * views behind it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            setShow(false)
        }
        return true
    }

    fun setShow(isShow: Boolean) {
        if (isShow) {
            visibility = View.VISIBLE
            animate()
                .scaleY(1f)
                .scaleX(1f)
                .alpha(1f)
                .setDuration(400)
                .setStartDelay(100)
                .setInterpolator(DecelerateInterpolator(2f))
                .start()
        } else {
            // Width shrinks to 0 while height only shrinks to hiddenScaleY, and the end action
            // runs when the 300 ms animation completes.
            animate()
                .scaleY(hiddenScaleY)
                .scaleX(0f)
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(LinearInterpolator())
                .withEndAction(ViewActionRunnable(1, this))
                .start()
        }
    }

    fun setWeather(item: ItemWeather?) {
        // Always throws
        throw NullPointerException()
    }

    fun setViewHideResult(result: ViewHideResult?) {
        this.hideResult = result
    }

    companion object {
        @JvmStatic
        fun hideSelf(view: ViewWeatherBig) {
            view.setVisibility(View.GONE)
            if (view.hideResult != null) {
                view.hideResult!!.onHidden()
            }
        }
    }
}
