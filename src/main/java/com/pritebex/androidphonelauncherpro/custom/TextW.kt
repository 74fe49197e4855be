/*
 * A text view that turns its text white in every constructor. Callers can later size it relative
 * to the screen with setScaledText, which applies a sans-serif typeface and a pixel text size.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.pritebex.androidphonelauncherpro.utils.OtherUtils


class TextW
    : AppCompatTextView {

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        setTextColor(Color.WHITE)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        setTextColor(Color.WHITE)
    }

    constructor(context: Context) : super(context, null) {
        setTextColor(Color.WHITE)
    }

    fun setScaledText(scale: Float, fontStyle: Int) {
        // From API 28 the fontStyle value is passed as the weight argument of Typeface.create,
        // upright, so it is read as a weight in the 1 to 1000 range.
        val boldTypeface: Typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.SANS_SERIF, fontStyle, false)
            else Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL) // below API 28: normal style
        // scale is a percentage of the screen's short side: a 1080 px short side with scale 5
        // gives 54 px. The size is set in raw pixels, so density is not applied a second time.
        val px = OtherUtils.getScreenShortSide(context) * scale / 100.0f
        setTypeface(boldTypeface)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
    }
}
