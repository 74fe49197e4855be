/*
 * An image view that notifies an OnClickIcon listener, passing itself, on each touch event it
 * receives, then hands the event to the normal image view handling.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class ImageIcon(context: Context) : AppCompatImageView(context) {
    private var onClickIcon: OnClickIcon? = null
    fun setOnClickIcon(onClickIcon: OnClickIcon?) {
        this.onClickIcon = onClickIcon
    }

    interface OnClickIcon {
        fun onClick(view: View?)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Fires on down, move and up events alike, so one gesture can notify the listener several
        // times.
        if (onClickIcon != null) onClickIcon!!.onClick(this)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_UP -> {
            }

            MotionEvent.ACTION_MOVE -> {
            }

            MotionEvent.ACTION_SCROLL -> {
            }
        }
        return super.onTouchEvent(event)
    }
}
