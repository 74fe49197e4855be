/*
 * A text view whose three constructors each try to load the bundled font fonts/IOS_0.ttf and apply
 * it. If loading throws, it falls back to the system sans-serif typeface. Every instance reads the
 * asset again, with no shared cache like TextM's.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class TextL
    : AppCompatTextView {

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        setSafeTypeface(context)

    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        setSafeTypeface(context)

    }

    constructor(context: Context) : super(context, null) {
        setSafeTypeface(context)

    }

    private fun setSafeTypeface(context: Context) {
        try {
            val typeface =
                Typeface.createFromAsset(context.assets, "fonts/IOS_0.ttf")
            setTypeface(typeface)
        } catch (e: Exception) {
            setTypeface(Typeface.SANS_SERIF)
        }
    }
}
