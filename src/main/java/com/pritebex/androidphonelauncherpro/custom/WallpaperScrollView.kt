package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Returns false for every touch event, so this view never scrolls through its own touch handling.
 */
class WallpaperScrollView(context: Context) : HorizontalScrollView(context) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
