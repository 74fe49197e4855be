/*
 * A text view that applies the font fonts/IOS_1.otf. Each constructor calls loadTypeface, which
 * fills the companion cache on the first successful load and reuses it for every later instance.
 * The font is read through the application context, so the cached typeface holds no reference to
 * an activity.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Simple, singleton-cached custom text view.
 * cachedTypeface is static so the system loads the font file once and every TextM instance shares it.
 */
class TextM
    : AppCompatTextView {

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        loadTypeface(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        loadTypeface(context)
    }

    constructor(context: Context) : super(context, null) {
        loadTypeface(context)
    }

    fun loadTypeface(context: Context) {
        try {
            // If an earlier load threw, the cache is still null, so the next instance tries the
            // asset again.
            if (cachedTypeface == null) {
                cachedTypeface =
                    Typeface.createFromAsset(
                        context.applicationContext.assets,
                        "fonts/IOS_1.otf"
                    )
            }
            // The elvis fallback only covers a null result; an exception skips straight to the
            // catch below.
            setTypeface(cachedTypeface ?: Typeface.DEFAULT)
        } catch (e: Exception) {
            setTypeface(Typeface.DEFAULT)
        }
    }

    companion object {
        private var cachedTypeface: Typeface? = null
    }
}
