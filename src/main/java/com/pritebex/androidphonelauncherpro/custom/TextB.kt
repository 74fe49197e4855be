/*
 * A text view base class that applies a bundled font asset in each of its constructors, falling
 * back to the system sans-serif font if the asset cannot be loaded.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class TextB : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setSafeTypeface(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        setSafeTypeface(context)
    }

    constructor(context: Context) : super(context, null) {
        setSafeTypeface(context)
    }

    /**
     * createFromAsset throws when the asset is missing or unreadable, and any such exception
     * selects SANS_SERIF instead.
     */
    private fun setSafeTypeface(context: Context) {
        try {
            setTypeface(Typeface.createFromAsset(context.assets, "fonts/IOS_0.ttf"))
        } catch (e: Exception) {
            setTypeface(Typeface.SANS_SERIF)
        }
    }
}
