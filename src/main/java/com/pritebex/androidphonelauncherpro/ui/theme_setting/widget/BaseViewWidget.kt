/*
 * Base for the theme-setting widget previews: holds one anti-aliased paint with round caps and
 * joins and an asset font, keeps paint color in step with color, and requires subclasses to reload
 * their data through refreshData.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View

abstract class BaseViewWidget(context: Context) : View(context) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    open var color = Color.WHITE
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }
    init {
        paint.apply {
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = this@BaseViewWidget.color
        typeface = Typeface.createFromAsset(context.assets, "fonts/IOS_1.otf")
    }
    }
    abstract fun refreshData()
}
