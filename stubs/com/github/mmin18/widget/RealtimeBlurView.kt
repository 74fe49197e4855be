// Stand-in for mmin18's RealtimeBlurView (not served): draws what lies behind it in its window, captured from
// the decor view into a bitmap a quarter of its size before each frame, box-blurred, under the overlay colour.
package com.github.mmin18.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.max
import kotlin.math.min

/**
 * Unlike the library's view, which reads its blur radius, downsample factor and overlay colour
 * from XML attributes, this stub ignores attrs: radius and downsample are fixed at 10 dp and 4,
 * and the colour changes only through setOverlayColor.
 */
class RealtimeBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var overlayColor = 0xAAFFFFFF.toInt()
    private val blurRadius = 10 * resources.displayMetrics.density
    private var shown: Bitmap? = null
    private var spare: Bitmap? = null
    private var capturing = false
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val preDraw = ViewTreeObserver.OnPreDrawListener { capture(); true }

    fun setOverlayColor(color: Int) {
        if (overlayColor != color) { overlayColor = color; invalidate() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDraw)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDraw)
        super.onDetachedFromWindow()
    }

    /** Draws the decor view (without this view) into a small bitmap, blurs it, and redraws when it changed. */
    private fun capture() {
        val root = rootView
        if (capturing || !isShown || width == 0 || height == 0 || root === this) return
        val w = max(1, width / DOWNSAMPLE)
        val h = max(1, height / DOWNSAMPLE)
        val bitmap = spare?.takeIf { it.width == w && it.height == h } ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val mine = IntArray(2).also { getLocationInWindow(it) }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        bitmap.eraseColor(0)
        val canvas = Canvas(bitmap)
        canvas.scale(w.toFloat() / width, h.toFloat() / height)
        canvas.translate((rootAt[0] - mine[0]).toFloat(), (rootAt[1] - mine[1]).toFloat())
        capturing = true
        try {
            root.draw(canvas)
        } finally {
            capturing = false
        }
        // The library blurs through RenderScript; this stub instead runs a two-pass box blur on
        // the CPU at every pre-draw.
        boxBlur(bitmap, max(1, (blurRadius / DOWNSAMPLE).toInt()))
        if (shown?.sameAs(bitmap) == true) { spare = bitmap; return }
        spare = shown
        shown = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (capturing) return
        shown?.let {
            canvas.save()
            canvas.scale(width.toFloat() / it.width, height.toFloat() / it.height)
            canvas.drawBitmap(it, 0f, 0f, paint)
            canvas.restore()
        }
        canvas.drawColor(overlayColor)
    }

    private companion object {
        const val DOWNSAMPLE = 4

        /** A horizontal then a vertical box blur of [radius] pixels. */
        fun boxBlur(bitmap: Bitmap, radius: Int) {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            val tmp = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            pass(pixels, tmp, w, h, 1, w, radius)
            pass(tmp, pixels, h, w, w, 1, radius)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        }

        /** Averages each of [lines] lines of [len] pixels ([step] apart, lines [stride] apart) over [r] each side. */
        fun pass(src: IntArray, dst: IntArray, len: Int, lines: Int, step: Int, stride: Int, r: Int) {
            val sum = IntArray(4)
            for (line in 0 until lines) {
                val base = line * stride
                sum.fill(0)
                for (k in 0..min(r, len - 1)) add(sum, src[base + k * step], 1)
                for (i in 0 until len) {
                    val n = min(len - 1, i + r) - max(0, i - r) + 1
                    dst[base + i * step] = (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                    if (i + r + 1 < len) add(sum, src[base + (i + r + 1) * step], 1)
                    if (i - r >= 0) add(sum, src[base + (i - r) * step], -1)
                }
            }
        }

        private fun add(sum: IntArray, c: Int, sign: Int) {
            sum[0] += sign * (c ushr 24); sum[1] += sign * ((c shr 16) and 255)
            sum[2] += sign * ((c shr 8) and 255); sum[3] += sign * (c and 255)
        }
    }
}
