/*
 * A LinearLayout that stands for one collected app and reports its ItemApplication through
 * PhoneClickResult whenever it receives touches, then falls through to normal LinearLayout touch
 * handling.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class AvatarCollectApp : LinearLayout {
    var itemApplication: ItemApplication? = null
        set(itemApplication) {
            field = itemApplication
        }
    var phoneClickResult: PhoneClickResult? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    interface PhoneClickResult {
        fun onAppClick(itemApplication: ItemApplication?)
    }

    /**
     * The callback runs for each touch event delivered here (down, move, up), not just once per
     * tap, and it receives whatever itemApplication holds at that moment, which may be null.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        phoneClickResult?.onAppClick(itemApplication)
        return super.onTouchEvent(event)
    }
}
