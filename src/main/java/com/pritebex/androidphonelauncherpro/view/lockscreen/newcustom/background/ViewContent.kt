/*
 * A custom View that paints a lock-screen face: a background bitmap, a masked sticker, a date
 * label and the current time. setItemSetting decodes the sticker into a square masked bitmap, sets
 * the text colour and calls updateLayout, which places the label, time and sticker rectangles as
 * fractions of size. refreshSettings re-reads the label and the 24-hour preference, and
 * ClockTicker repeats it every ten seconds once posted on mainHandler. onDraw layers the parts,
 * and the on-top sticker moves from behind the text to in front of it as animProgress passes 0.6.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.graphics.PathParser

import anim.AnimUpdateListener

import com.pritebex.androidphonelauncherpro.item.ItemSetting
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

import java.util.Calendar

import kotlin.math.min

class ViewContent(context: Context) : View(context) {
    var itemSetting: ItemSetting? = null
        private set

    private val bitmapPaint = Paint(
        Paint.FILTER_BITMAP_FLAG
    )

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var backgroundBitmap: Bitmap? = null
    private var stickerBitmap: Bitmap? = null
    /**
     * Screen short side in pixels; every layout rectangle and the sticker bitmap side are derived
     * from it in both orientations.
     */
    var size = OtherUtils.getScreenShortSide(context)

    private val topBounds = Rect()
    private val timeBounds = Rect()
    private val textBounds = Rect()
    private val stickerRect = RectF()

    /**
     * Cached by refreshSettings from the "time_format" preference, which defaults to true; it
     * chooses the digit format in onDraw.
     */
    private var timeFormat24 = false

    private var isPortrait = true

    private var label: String? = null

    private val progressAnimator = ValueAnimator.ofFloat(0f, 1f)
    var animProgress = 0F

    /**
     * Runs 0 to 1 over 3000 ms with a strong deceleration; nothing in this class starts it.
     */
    init {
        progressAnimator.duration = 3000
        progressAnimator.interpolator = DecelerateInterpolator(3f)
        progressAnimator.addUpdateListener(AnimUpdateListener(this, 9))
    }

    val updateHandler = Handler(ServiceMessageHandler(17, this))

    /**
     * Bound to the main looper, so ClockTicker's refreshSettings and invalidate run on the UI
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    val clockTicker = ClockTicker(this)

    /**
     * Orientation is recorded even when there is no setting yet, so a later setItemSetting lays
     * out for the right one. With size 1080 in portrait, topBounds is (108, 224, 972, 276) and
     * timeBounds is (108, 332, 972, 531). Landscape moves both rectangles higher.
     */
    fun updateLayout(isPortrait: Boolean) {
        this.isPortrait = isPortrait
        val settings = itemSetting ?: return

        if (isPortrait) {
            topBounds.set(size / 10,
                (size * 20.8f / 100).toInt(), size * 9 / 10,
                (size * 25.6f / 100).toInt())
            timeBounds.set(size / 10,
                (size * 30.8f / 100).toInt(), size * 9 / 10,
                (size * 49.2f / 100).toInt())
        } else {
            topBounds.set(size / 10,
                (size * 10.8f / 100).toInt(), size * 9 / 10,
                (size * 15.6f / 100).toInt())
            timeBounds.set(size / 10,
                (size * 18.8f / 100).toInt(), size * 9 / 10,
                (size * 37.2f / 100).toInt())
        }

        val sticker = settings.itemSticker
        if (sticker != null) {
            var size = sticker.size
            var y = sticker.positionY
            // In landscape a positioned sticker shrinks to 85%, but to no less than a fifth of the
            // view, and moves up by a tenth. For example, sticker 400 at y 500 with view 1080
            // gives 340 at y 392.
            if (y != null && !isPortrait) {
                if (size != null) {
                    size = size * 85 / 100
                }
                if (size != null) {
                    val minSize = this.size / 5
                    if (size < minSize) size = minSize
                }

                y -= this.size / 10
            }
            val s = this.size

            // The sticker rect is centred horizontally; when positionY is null, stickerRect keeps
            // its previous value.
            if (y != null) {
                stickerRect.set(
                    (s - size!!) / 2f,
                    y.toFloat(),
                    (s + size) / 2f,
                    (y + size).toFloat()
                )
            }
        }
        invalidate()
    }

    fun refreshSettings() {
        // The label becomes null when there is no setting, and onDraw then skips it.
        label = itemSetting?.run {
            OtherUtils.formatWeatherDate(dateStyle, context)
        }
        timeFormat24 = MyShare.getPreferences(context)
            .getBoolean("time_format", true)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the pending ticker stops the ten-second repost loop once the view leaves the
        // window.
        clockTicker?.let { mainHandler?.removeCallbacks(it) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is painted until setItemSetting supplies a setting.
        if (itemSetting == null) return

        if (backgroundBitmap != null && !backgroundBitmap!!.isRecycled) {
            if (isPortrait) {
                backgroundBitmap?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
            } else {
                canvas.save()
                // In landscape the bitmap is rotated 90° about the view centre, then a translucent
                // black wash is laid over it.
                canvas.rotate(90f, width / 2f, height / 2f)
                backgroundBitmap?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
                canvas.restore()
            }
            canvas.drawColor(Color.parseColor("#20000000"))
        }

        val sticker = stickerBitmap
        val s = stickerRect
        if (sticker != null) {
            // A sticker that is not on top is drawn before the text. An on-top sticker is drawn
            // here only while animProgress is below 0.6, and after the time otherwise. The scale
            // is 0.8 + 0.2·p, so it grows from 0.8 at p=0 to 1.0 at p=1.
            if (!itemSetting?.itemSticker?.isOnTop()!!) {
                canvas.drawBitmap(sticker, null, s, bitmapPaint)
            } else if (animProgress < 0.6f) {
                canvas.save()
                val s1 = animProgress * 0.2f + 0.8f
                canvas.scale(s1, s1, s.left + s.width() / 2, s.top + s.height() / 2)
                canvas.drawBitmap(sticker, null, s, bitmapPaint)
                canvas.restore()
            }
        }

        try {
            // The label font is loaded from assets on every draw, and the default typeface is used
            // if loading throws.
            val iosFont = Typeface.createFromAsset(context.assets, "fonts/IOS_0.ttf")
            textPaint.typeface = iosFont
        } catch (e: Exception) {
            textPaint.typeface = Typeface.DEFAULT
        }

        label?.let { OtherUtils.drawCenteredText(canvas, textPaint, it, topBounds) }

        // A null or empty font name leaves the label typeface in place for the time.
        val font = itemSetting?.font?.takeIf { it.isNotEmpty() }
        font?.let {
            try {
                val fontPath = "fonts/$it"
                val fontTime = Typeface.createFromAsset(context.assets, fontPath)
                textPaint.setTypeface(fontTime)
            } catch (e: Exception) {
                textPaint.typeface = Typeface.DEFAULT
            }
        }


        val cln = Calendar.getInstance()
        // The hour is unpadded and the minutes are padded, giving "9:05" in 24-hour mode; in
        // 12-hour mode the hour is 1–12.
        val time = if (timeFormat24) {
            "${cln[Calendar.HOUR_OF_DAY]}:${OtherUtils.padTwoDigits(cln[Calendar.MINUTE])}"
        } else {
            val amPm = cln[Calendar.AM_PM]
            var hour = cln[Calendar.HOUR]

            // Calendar.HOUR reports 0 for the twelve o'clock hour, so it shows as 12.
            if (hour == 0) {
                hour = 12
            }
            "$hour:${OtherUtils.padTwoDigits(cln[Calendar.MINUTE])}"
        }

        val tb = timeBounds
        OtherUtils.drawCenteredText(canvas, textPaint, time, tb)

        // Only in 12-hour mode is an am/pm suffix added after the time. With size 1080 and time
        // text 400 px wide, x = 540 + 200 + 43.2 = 783.2. It is drawn left-aligned at half the
        // paint's current text size, on the time rectangle's bottom edge.
        val is24 = MyShare.getPreferences(context).getBoolean("time_format", true)
        if (!is24) {
            val calendar = Calendar.getInstance()
            textPaint.getTextBounds(time, 0, time.length, textBounds)
            val t = if (calendar[Calendar.AM_PM] == Calendar.PM) "pm" else "am"
            val x = size / 2f + textBounds.width() / 2f + size / 25f
            textPaint.textSize = textPaint.textSize / 2f
            textPaint.textAlign = Paint.Align.LEFT
            canvas.drawText(t, x, timeBounds.bottom.toFloat(), textPaint)
        }

        if (sticker != null) {
            // The second half of the on-top sticker pass: from 0.6 onward it covers the time.
            if (itemSetting?.itemSticker?.isOnTop()!! && animProgress >= 0.6f) {
                canvas.save()
                val s1 = animProgress * 0.2f + 0.8f
                canvas.scale(s1, s1, s.left + s.width() / 2, s.top + s.height() / 2)
                canvas.drawBitmap(sticker, null, s, bitmapPaint)
                canvas.restore()
            }
        }
    }

    /**
     * A null setting is stored and returns at once, leaving the previous stickerBitmap in place.
     * Otherwise the old sticker bitmap is recycled before a new one is decoded.
     */
    fun setItemSetting(itemSetting: ItemSetting?) {
        this.itemSetting = itemSetting
        if (itemSetting == null) return

        val sticker = itemSetting.itemSticker
        val path = sticker?.photo
        stickerBitmap?.recycle()
        stickerBitmap = null
        if (sticker != null && path != null && path.isNotEmpty()) {
            val originalBitmap = BitmapFactory.decodeFile(path)

            if (originalBitmap != null) {
                // The bitmap side is 4/5 of size capped at 800; for example 1080 gives 800, and
                // 720 gives 576.
                val scale = min(800.0, (size * 4 / 5).toDouble()).toInt()
                val maskedBitmap =
                    Bitmap.createBitmap(scale, scale, Bitmap.Config.ARGB_8888)
                stickerBitmap = maskedBitmap
                val canvas = Canvas(maskedBitmap)

                val masks = sticker.masks
                if (masks != null && masks.size > 0) {
                    // Clip the sticker to the mask shapes, fitted to the bitmap size
                    canvas.apply {
                        val path = Path()
                        for (i in masks.indices) {
                            val parser = PathParser.createPathFromPathData(masks[i])
                            path.addPath(parser)
                        }
                        val rectF = RectF()
                        path.computeBounds(rectF, true)
                        // The mask's extent counts its bounds plus an equal margin on the far
                        // side, and the larger axis is fitted to the bitmap. Bounds left 2, width
                        // 20, top 0, height 24 give 24, so k is 800/24. The clip is set while
                        // scaled, then the scale is undone so drawing uses bitmap pixels.
                        val maxSide = rectF.width() + rectF.left * 2
                        val maxHeight = rectF.height() + rectF.top * 2
                        val s = maxSide.toDouble().coerceAtLeast(maxHeight.toDouble())
                        val k = scale / s

                        scale(k.toFloat(), k.toFloat())
                        clipPath(path)
                        scale((1 / k).toFloat(), (1 / k).toFloat())
                    }
                }

                // The photo is stretched to the full square whatever its aspect ratio, then the
                // decoded source is recycled.
                canvas.drawBitmap(
                    originalBitmap,
                    null,
                    RectF(0f, 0f, scale.toFloat(), scale.toFloat()),
                    Paint(Paint.FILTER_BITMAP_FLAG)
                )
                originalBitmap.recycle()
            }
        }

        // updateLayout invalidates before the label is set, but the label is assigned on the same
        // thread before that redraw runs.
        textPaint.color = itemSetting.color
        updateLayout(isPortrait)

        label = OtherUtils.formatWeatherDate(itemSetting.dateStyle, context)
    }
}
