/*
 * Shows text that scrolls upward on its own, like credits. A linear Scroller moves the content
 * from just below the view until its last line passes the top. Each layout, draw or computeScroll
 * pass restarts the run once the scroller has finished. The init block also applies an optional
 * asset font from the view's XML attributes. continuousScrolling gates restarts from onDraw and
 * computeScroll, but onLayout restarts regardless.
 */
package com.pritebex.androidphonelauncherpro.other

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView
import com.pritebex.androidphonelauncherpro.R

class NpAutoScrollingTextView @SuppressLint("CustomViewStyleable") constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {
    /**
     * When false, onDraw and computeScroll no longer restart a finished scroll, but onLayout still
     * does.
     */
    var continuousScrolling = true
    /**
     * Milliseconds of scroll duration per pixel travelled, so larger values scroll slower.
     */
    var speed = INIT_SPEED
    val scroller: Scroller?
    override fun computeScroll() {
        super.computeScroll()
        if (scroller == null) return
        if (scroller!!.isFinished && continuousScrolling) {
            startAutoScroll()
        }
    }

    fun startAutoScroll() {
        // Text of three characters or fewer never scrolls.
        if (text.length > REFREX_LENGTH) {
            val viewport = height - paddingBottom - paddingTop
            val lineHeight = lineHeight
            val startY = -viewport
            // Example: a 200 px viewport with 10 lines of 40 px gives startY -200 and distance
            // 600. At speed 15 that is a 9000 ms run ending at scroll 400.
            val distance = viewport + lineCount * lineHeight
            scroller?.startScroll(0, startY, 0, distance, (distance * speed).toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (scroller == null) return
        if (scroller!!.isFinished && continuousScrolling) {
            startAutoScroll()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (scroller != null) {
            if (scroller!!.isFinished) {
                startAutoScroll()
            }
        }
    }

    companion object {
        // CONSTANTS
        private const val INIT_SPEED = 15f
        private const val REFREX_LENGTH = 3
    }

    init {
        // A non-empty typeface attribute is treated as a path inside the app assets.
        val a = this.context.obtainStyledAttributes(attrs, R.styleable.alternateAttrIds, 0, 0)
        val fontName = a.getString(R.styleable.alternateAttrIds_typeface)
        if (fontName != null && fontName.isNotEmpty()) {
            val typeface = Typeface.createFromAsset(this.context.assets, fontName)
            setTypeface(typeface)
        }
        a.recycle()

        scroller = Scroller(context, LinearInterpolator())
        // Hands the Scroller to TextView so its computeScroll applies the animated offset each
        // frame.
        setScroller(scroller)
    }
}
