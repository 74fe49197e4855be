/*
 * Builds a settings sheet with three sliders, for a width, a height and the alpha of a color, and
 * reports a value to SizeResult when tracking stops on a slider. setupSize places an apply label
 * and a refresh icon, then stacks label-and-slider pairs below them. It then sets each slider from
 * the config array by inverting the mapping that onTrackingStopped uses. Slider ids 122, 223 and
 * 128 tell onTrackingStopped which value to compute. seekColor supplies the RGB that the alpha
 * slider is combined with.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.datastore.preferences.protobuf.a_2

import app.click.SeekbarSettingListener

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewSeekbar

class ViewSeekbarSetting(activity: NotificationActivity) : BaseSettingBottom(activity),
    ViewSeekbar.OnSeekBarChange {
    companion object {
        const val defaultIndex = 0
    }

    /**
     * This is the RGB source for the alpha slider; its own alpha is replaced by the slider value.
     */
    @JvmField var seekColor = 0
    @JvmField var viewSeekbarColor: ViewSeekbar? = null
    /**
     * This is the alpha read from config[2] in setupSize, used only to place the color slider.
     */
    @JvmField var seekAlpha = 0
    @JvmField var sizeResult: SizeResult? = null

    /**
     * Receives pixel sizes and an ARGB color, from onTrackingStopped only.
     */
    interface SizeResult {
        fun onColorChanged(color: Int)
        fun onWidthChanged(width: Int)
        fun onHeightChanged(height: Int)
    }

    /**
     * Dragging reports nothing; values go out only in onTrackingStopped.
     */
    override fun onProgressChanged(viewSeekbar: ViewSeekbar) {}
    override fun onTrackingStopped(viewSeekbar: ViewSeekbar) {
        val width = resources.displayMetrics.widthPixels
        // Both size sliders start at width/25 and add progress percent of their span.
        var minSize = width / 25
        if (viewSeekbar.id == 122) {
            // On a 1080 px screen, the span is 486, so progress 50 gives 43 + 243 = 286 px;
            // coerceIn keeps the result within 43 to 529.
            val tempSize = width * 45 / 100
            val sizeL = (minSize + viewSeekbar.progress * tempSize / 100).toInt()
            minSize = sizeL.coerceIn(minSize, minSize + tempSize)
            if (null != sizeResult) {
                sizeResult!!.onWidthChanged(minSize)
            }
        } else if (viewSeekbar.id == 223) {
            // The height span is width*6/100, 64 px at 1080 wide, so progress 50 gives 43 + 32 =
            // 75.
            val tempSize = width * 6 / 100
            var sizeL = (minSize + viewSeekbar.progress * tempSize / 100).toInt()
            minSize = sizeL.coerceIn(minSize, minSize + tempSize)
            if (null != sizeResult) {
                sizeResult!!.onHeightChanged(minSize)
            }
        } else if (viewSeekbar.id == 128) {
            // Progress is scaled by 256/100, so 100 gives 256, which is clamped to 255, and 50
            // gives 128.
            var alpha = (viewSeekbar.progress * 256 / 100).toInt()
            if (alpha < 0.toInt()) alpha = 0 else if (alpha > 255) alpha = 255
            if (null != sizeResult) {
                // The new alpha is joined with the red, green and blue of seekColor.
                sizeResult!!.onColorChanged(
                    Color.argb(
                        alpha, Color.red(
                            seekColor!!
                        ), Color.green(seekColor!!), Color.blue(seekColor!!)
                    )
                )
            }
        }
    }

    /**
     * Adds a slider with setMax1(100) under the given label, using style 2 for the color slider
     * and 1 for the others, and registers this view for its callbacks.
     */
    fun createSeekbar(id: Int, isColor: Boolean, v: TextB): ViewSeekbar {
        val width = resources.displayMetrics.widthPixels
        val pad: Int = width / 20
        val seekBar = ViewSeekbar(context)
        seekBar.setId(id)
        seekBar.setMax1(100L)
        if (isColor) {
            seekBar.style = 2
            seekBar.invalidate()
        } else {
            seekBar.style = 1
            seekBar.invalidate()
        }
        seekBar.setOnSeekBarChange(this)
        val lp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            width * 12 / 100
        )
        lp.setMargins(pad, 0, pad, 0)
        lp.addRule(RelativeLayout.BELOW, v.getId())
        content.addView(seekBar, lp)
        return seekBar
    }

    /**
     * Adds a black label under before, so each control must be created after the one it hangs
     * from; setupSize relies on this to stack the rows.
     */
    fun createLabel(before: View?, strId: Int, id: Int): TextB {
        val width = resources.displayMetrics.widthPixels
        val pad = width / 20
        val textView = TextB(context)
        textView.setText(strId)
        textView.setId(id)
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(COMPLEX_UNIT_PX, width * 3.5f / 100)
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(pad, pad / 2, pad / 8, 0)
        lp.addRule(RelativeLayout.BELOW, before!!.getId())
        content.addView(textView, lp)
        return textView
    }

    /**
     * Recolors the alpha slider if setupSize has already created it, and keeps the color for the
     * next alpha release.
     */
    fun setSeekColor(seekColor: Int) {
        viewSeekbarColor?.setColorSeekbar(seekColor)
        this.seekColor = seekColor
    }

    fun setSizeResult(result: SizeResult?) {
        sizeResult = result
    }

    /**
     * Expects config to hold at least three values: width in px, height in px and an ARGB color.
     */
    @SuppressLint("NonConstantResourceId")
    fun setupSize(config: IntArray) {
        val width = resources.displayMetrics.widthPixels
        val pad: Int = width / 20
        val tvAction = TextB(context)
        // Ids 120 and 11111 let the icon and the first label anchor to these views.
        tvAction.setId(120)
        tvAction.setOnClickListener(SeekbarSettingListener(this, 0))
        val lpAc = a_2.e(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_END
        )
        tvAction.setText(R.string.apply)
        tvAction.setTextSize(COMPLEX_UNIT_PX, width * 3.5f / 100)
        tvAction.setTextColor(Color.parseColor("#3478f6"))
        tvAction.setPadding(pad, pad, pad, pad)
        content.addView(tvAction, lpAc)
        val imIcon = ImageView(context)
        imIcon.setId(11111)
        imIcon.setImageResource(R.drawable.d_refresh)
        imIcon.setOnClickListener(SeekbarSettingListener(this, 1))
        val lpIcon = RelativeLayout.LayoutParams(
            pad * 2,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Aligning to both the top and the bottom of the apply label stretches the icon to the
        // label's height.
        lpIcon.addRule(RelativeLayout.ALIGN_BOTTOM, tvAction!!.getId())
        lpIcon.addRule(RelativeLayout.ALIGN_TOP, tvAction.getId())
        lpIcon.setMargins(pad, 0, 0, 0)
        content.addView(imIcon, lpIcon)
        addDivider(tvAction)
        val viewSeekbar1 = createSeekbar(
            122,
            false,
            createLabel(tvAction, R.string.duration, 121)
        )
        addDivider(viewSeekbar1)
        val viewSeekbar = createSeekbar(
            223,
            false,
            createLabel(viewSeekbar1, R.string.height, 222)
        )
        viewSeekbarColor = createSeekbar(
            128,
            true,
            createLabel(viewSeekbar, R.string.colors, 127)
        )
        // Inverts the mapping in onTrackingStopped: a stored width of 286 on a 1080 px screen
        // gives (286 - 43) * 100 / 486 = 50.
        val def = width / 25
        viewSeekbar1.setProgress1(((config[0] - def) * 100 / (width * 45 / 100)).toLong())
        viewSeekbar.setProgress1(((config[1] - def) * 100 / (width * 6 / 100)).toLong())
        seekAlpha = Color.alpha(config[2])
        Color.rgb(
            Color.green(config[2]),
            Color.green(config[2]),
            Color.blue(config[2])
        )
        // The base color comes from preferences under org_color_notification, defaulting to blue,
        // not from config[2].
        seekColor = MyShare.getPreferences(context)
            .getInt("org_color_notification", Color.BLUE)
        viewSeekbarColor!!.setColorSeekbar(seekColor)
        // Alpha 128 maps back to progress 50, the reverse of the 256/100 scaling on release.
        viewSeekbarColor!!.setProgress1((seekAlpha * 100 / 256).toLong())
    }
}
