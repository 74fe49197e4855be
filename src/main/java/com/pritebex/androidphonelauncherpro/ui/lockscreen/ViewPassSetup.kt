/*
 * Builds a full-screen passcode entry view: a number pad fills the layout, and a tappable hint
 * text sits at the bottom left. The pad reports input to this view through ViewPassResult, and
 * this view forwards it to passEnterResult. Setting statusPass chooses the prompt and whether the
 * hint is shown, and it clears the digits entered so far. shake vibrates the device and oscillates
 * the dot row.
 */
package com.pritebex.androidphonelauncherpro.ui.lockscreen

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import app.click.MultiTaskRunnable
import app.click.OscillatingInterpolator
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.ui.custom.ViewPadNumberBlack
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPassResult

class ViewPassSetup(activity: LockScreenActivity) : RelativeLayout(
    activity
), ViewPassResult {
    val padView: ViewPadNumberBlack
    val hintText: TextM
    var passEnterResult: PassEnterResult? = null

    interface PassEnterResult {
        fun onPassEntered(pass: String?)
        fun onCancel()
    }

    init {
        this.setBackgroundColor(this.getResources().getColor(R.color.bg_lockscreen))
        padView = ViewPadNumberBlack(activity)
        // The view registers itself as the pad's result callback, so the pad's entries reach
        // onPassEntered and onCancel below.
        padView.setViewPassResult(this)
        addView(
            padView,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        val display = this.getResources().getDisplayMetrics()
        val wScreen = display.widthPixels
        hintText = TextM(activity)
        // Sizes are fractions of the screen width. On a 1080 px screen the text is 36.72 px and
        // the hint height is 205 px, with a 54 px left margin and a 64 px bottom margin.
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wScreen * 3.4f / 100)
        hintText.setTextColor(Color.parseColor("#3478f6"))
        hintText.gravity = Gravity.CENTER_VERTICAL
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            wScreen * 19 / 100
        )
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.setMargins(wScreen / 20, 0, 0, wScreen * 6 / 100)
        addView(hintText, params)
        hintText.setOnClickListener(SwitchClickListener(3 ,this))

        val prefs = MyShare.getPreferences(activity)
        // When "pass_size" is unset it counts as true, which means 4 digits and the use_password
        // hint. A false value means 6 digits and the use_pin hint.
        val defaultVisible = prefs.getBoolean("pass_size", true)

        val passSize: Int
        if (defaultVisible) {
            passSize = 4
            hintText.setText(R.string.use_password)
        } else {
            passSize = 6
            hintText.setText(R.string.use_pin)
        }
        padView.setPassSize(passSize)
    }

    /**
     * The custom setter does not run for this initializer, only on later assignments. The prompt
     * and the pad reset below therefore take effect only when statusPass is assigned.
     */
    var statusPass: Int = defaultStatus
        set(status) {
            field = status
            val hintText = hintText
            val longerEditText = padView

            // Status 1 shows the hint with the new password prompt. Status 4 hides the hint and
            // reports an incorrect old password. Every other status hides the hint and asks for
            // the device password.
            when (status) {
                1 -> {
                    hintText.visibility = VISIBLE
                    longerEditText.setTextStatus(R.string.enter_new_password)
                }

                4 -> {
                    hintText.visibility = GONE
                    longerEditText.setTextStatus(R.string.your_old_password_is_incorrect)
                }

                else -> {
                    hintText.visibility = GONE
                    longerEditText.setTextStatus(R.string.enter_the_device_password)
                }
            }

            val longerEditText1 = padView
            // The typed digits, the action label and the dot count are all reset, so every status
            // change starts from an empty entry.
            longerEditText1!!.mPass.delete(0, longerEditText1.mPass.length)
            longerEditText1.mTvAction.setText(R.string.confirm)
            longerEditText1.mViewDot.setNumber(0)
        }

    fun setTitle(text: Int) {
        padView.setTextStatus(text)
    }

    override fun onPassEntered(pass: String) {
        // If no listener is set, the entry is dropped without effect.
        if (passEnterResult != null) passEnterResult!!.onPassEntered(pass)
    }

    override fun onCancel() {
        if (passEnterResult != null) passEnterResult!!.onCancel()
    }

    fun shake() {
        ActionUtils.vibrateLong(padView.context)
        // The dot row moves by -50 px along x over 450 ms under OscillatingInterpolator(0).
        // MultiTaskRunnable(1, padView) runs when the animation ends.
        val shakeAnimator = padView.mViewDot.animate().xBy(-50f).setInterpolator(
            OscillatingInterpolator(0)
        ).setDuration(450)
        shakeAnimator.withEndAction(MultiTaskRunnable(1 ,padView))
        shakeAnimator.start()
    }

    companion object {
        const val defaultStatus: Int = 0
    }
}
