/*
 * Renders an analog clock face for the current hour and minute into a fixed 800×800 bitmap, plus a
 * separate overlay bitmap that holds only the second hand. renderClock builds the face in three
 * steps: an optional background (a downsampled image or a gradient), a style-specific layer chosen
 * by the style number, and a circular or rounded-corner mask applied with DST_IN. The style layers
 * are made from the shared helpers for ticks, numerals, date text and hands. Every helper draws on
 * the same Canvas and Paint that the caller passes in, so paint state such as color, stroke,
 * shader, alpha and typeface carries over from one call to the next. Every numbered style ends by
 * drawing the white hands, and that call leaves the paint in FILL style with no shadow.
 */
package com.pritebex.androidphonelauncherpro.widget.W_analog_clock.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.LayoutUtils

import java.util.Calendar

/**
 * Stateless drawing helpers; all coordinates assume the 800-pixel square canvas that renderClock
 * and createSecondHandBitmap create.
 */
object AnalogClockUtils {

    /**
     * Returns a new 800×800 ARGB bitmap of the clock for this moment, or a blank 1×1 bitmap if the
     * first allocation runs out of memory. Style numbers 0–14 select a face, and any other value
     * leaves only the background and the mask.
     */
    @JvmStatic
    fun renderClock(context: Context, style: Int, itemWidgetAnalog: ItemWidgetAnalog): Bitmap {
        // The helpers hardcode 800 and its half, 400, on their own, so this size must change
        // together with them.
        val cacheWidth = 800

        val calendar = Calendar.getInstance()
        // HOUR_OF_DAY gives 0–23. drawHands does not reduce it to 12 hours, because a rotation
        // past 360° lands at the same angle.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // Thiết lập các biến thời gian
        val day = calendar[Calendar.DAY_OF_WEEK]
        val dayName = OtherUtils.getDayOfWeekName(day, context)
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

        // The early return skips both the drawing and the mask, so the caller gets a blank image
        // rather than an exception.
        val bitmap = try {
            Bitmap.createBitmap(cacheWidth, cacheWidth, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // Khi hết bộ nhớ → trả về bitmap rỗng
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)
        // These styles paint their own full-canvas background (stripes, sweep, radial glow or
        // circles), so the image or gradient step below is skipped for them.
        val backgroundStyle = listOf(7, 8, 9, 11, 13, 14)
        if (!backgroundStyle.contains(style)) {
            // Ảnh nền được giảm mẫu theo bội số 2 cho vừa kích thước cache
            val bgPath = itemWidgetAnalog.backgroundImage?.takeIf { it.isNotEmpty() }
            // A null or empty path counts as "no image", which leads to the gradient fallback.
            val bgImage: Bitmap? = if (bgPath != null) {
                val options = BitmapFactory.Options()
                // A bounds-only decode fills outWidth and outHeight without allocating any pixels,
                // so the image size is known before the real decode.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(bgPath, options)
                val outHeight = options.outHeight
                val outWidth = options.outWidth
                var inSampleSize = 1
                // Doubles the sample size while both halved sides still reach 800. For a 3200×2400
                // file the halves are 1600×1200: size 1 passes, size 2 gives 800×600 and stops, so
                // the file decodes at 1600×1200.
                if (outHeight > cacheWidth || outWidth > cacheWidth) {
                    val halfHeight = outHeight / 2
                    val halfWidth = outWidth / 2
                    while (halfHeight / inSampleSize >= cacheWidth && halfWidth / inSampleSize >= cacheWidth) {
                        inSampleSize *= 2
                    }
                }
                options.inSampleSize = inSampleSize
                options.inJustDecodeBounds = false
                // decodeFile returns null on an unreadable file, and an out-of-memory error also
                // yields null; in both cases the gradient is drawn instead.
                try {
                    BitmapFactory.decodeFile(bgPath, options)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (bgImage == null) {
                // Without a usable image, the item's first, second and third colors fill the
                // canvas through the shared gradient routine.
                OtherUtils.drawGradientBackground(
                    canvas,
                    cacheWidth,
                    cacheWidth,
                    itemWidgetAnalog.firstColor,
                    itemWidgetAnalog.secondColor,
                    itemWidgetAnalog.thirdColor,
                    paint
                )
            } else {
                // Vẽ bitmap theo tỷ lệ thích hợp
                val destRect = Rect(0, 0, cacheWidth, cacheWidth)
                // A null source rectangle takes the whole decoded image and stretches it into the
                // 800×800 square without keeping the aspect ratio. The image is recycled right
                // after because nothing else holds it.
                canvas.drawBitmap(bgImage, null, destRect, null)
                bgImage.recycle()
            }
        }

        // Branches that show a date or day draw that text before the ticks or numerals. The
        // helpers then reset the color and style they need, and drawHands is always the last call.
        when (style) {
            0 -> drawMinuteTicks(canvas, paint, hour, minute, itemWidgetAnalog)

            1 -> drawHourTicks(canvas, paint, hour, minute, itemWidgetAnalog)

            2 -> {
                drawDateAndDay(
                    context,
                    canvas,
                    paint,
                    dayOfMonth,
                    dayName,
                    itemWidgetAnalog
                )
                drawMinuteTicks(canvas, paint, hour, minute, itemWidgetAnalog)
            }

            3 -> {
                drawDateAndDay(
                    context,
                    canvas,
                    paint,
                    dayOfMonth,
                    dayName,
                    itemWidgetAnalog
                )
                drawHourTicks(canvas, paint, hour, minute, itemWidgetAnalog)
            }

            4 -> drawNumerals(context, canvas, paint, hour, minute, itemWidgetAnalog)

            5 -> {
                val fontName =
                    itemWidgetAnalog.fontName
                // Without a font name, the paint keeps its current typeface.
                if (fontName != null) {
                    LayoutUtils.setTypefaceFromAsset(
                        StringBuilder(fontPath),
                        fontName,
                        context.getAssets(),
                        paint
                    )
                }
                paint.setColor(itemWidgetAnalog.otherColor)
                paint.setTextAlign(Paint.Align.CENTER)
                paint.setStyle(Paint.Style.FILL)
                paint.setTextSize(65f)
                // The date sits right of center at x=600 and the day name at the mirrored x=200,
                // both on the baseline y=415. Center alignment makes x the middle of each string.
                canvas.drawText(dayOfMonth.toString() + "", 600f, 415f, paint)
                canvas.drawText(dayName, 200f, 415f, paint)
                drawNumerals(context, canvas, paint, hour, minute, itemWidgetAnalog)
            }

            6 -> {
                paint.setColor(itemWidgetAnalog.textColor)
                paint.setTextAlign(Paint.Align.CENTER)
                paint.setTextSize(350f)
                val fontName =
                    itemWidgetAnalog.fontName
                if (fontName != null) {
                    LayoutUtils.setTypefaceFromAsset(
                        StringBuilder(fontPath),
                        fontName,
                        context.getAssets(),
                        paint
                    )
                }
                val numBounds = Rect()
                var numText = "12"
                // Measuring "12" at text size 350 lets its baseline be placed so the top of the
                // glyphs sits near y=40.
                paint.getTextBounds(numText, 0, numText.length, numBounds)
                canvas.drawText(numText, 400f, (40 + numBounds.height()).toFloat(), paint)
                numText = "6"
                // "6" is not measured; its baseline is fixed at y=760, near the bottom edge.
                canvas.drawText(numText, 400f, 760f, paint)
                numText = "3"
                paint.getTextBounds(numText, 0, numText.length, numBounds)
                // Adding half the glyph height to 400 puts the middle of "3" on the horizontal
                // center line, and the same is done for "9" at x=150.
                canvas.drawText(
                    numText,
                    650f,
                    (400 + numBounds.height() / 2).toFloat(),
                    paint
                )
                numText = "9"
                paint.getTextBounds(numText, 0, numText.length, numBounds)
                canvas.drawText(
                    numText,
                    150f,
                    (400 + numBounds.height() / 2).toFloat(),
                    paint
                )
                drawHands(canvas, paint, hour, minute)
            }

            7 -> {
                // Cầu vồng ngang
                val colors = intArrayOf(
                    Color.parseColor("#dc456f"),
                    Color.parseColor("#e89353"),
                    Color.parseColor("#e0d15f"),
                    Color.parseColor("#86d59b"),
                    Color.parseColor("#0267e3"),
                    Color.parseColor("#6517e7")
                )
                for (i in colors.indices) {
                    paint.setColor(colors[i])
                    // Each rectangle runs from its left edge to the right edge, and later colors
                    // paint over earlier ones. The visible stripes are therefore 800/6 ≈ 133.3 px
                    // wide; color 1, for example, starts at x≈133.3.
                    canvas.drawRect(i * cacheWidth.toFloat() / colors.size, 0f, cacheWidth.toFloat(), 800f, paint)
                }
                drawHands(canvas, paint, hour, minute)
            }

            8 -> {
                // Cầu vồng dọc
                val colors = intArrayOf(
                    Color.parseColor("#dc456f"),
                    Color.parseColor("#e89353"),
                    Color.parseColor("#e0d15f"),
                    Color.parseColor("#86d59b"),
                    Color.parseColor("#0267e3"),
                    Color.parseColor("#6517e7")
                )
                for (i in colors.indices) {
                    paint.setColor(colors[i])
                    // The same overlap applies on the vertical axis: each band starts at i·800/6
                    // and reaches the bottom, so the bands stack from top to bottom.
                    canvas.drawRect(
                        0f, i * cacheWidth.toFloat() / colors.size, cacheWidth.toFloat(),
                        cacheWidth.toFloat(), paint
                    )
                }
                drawHands(canvas, paint, hour, minute)
            }

            9 -> {
                // Cầu vồng quanh kim
                val gradient = SweepGradient(
                    cacheWidth / 2f, cacheWidth / 2f,
                    intArrayOf(
                        Color.parseColor("#dc456f"),
                        Color.parseColor("#e89353"),
                        Color.parseColor("#e0d15f"),
                        Color.parseColor("#86d59b"),
                        Color.parseColor("#0267e3"),
                        Color.parseColor("#6517e7"),
                        Color.parseColor("#dc456f")
                    ),
                    null
                )
                paint.setShader(gradient)
                // 3. xoay SweepGradient theo phút: phút ⇒ (minute*6)-90 độ
                canvas.save()
                // SweepGradient starts at the 3 o'clock direction. Subtracting 90 moves that start
                // to 12 o'clock at minute 0, and each minute adds 6°; at minute 15 the rotation is
                // 0, so the start points at 3 o'clock, where the minute hand is.
                canvas.rotate(
                    (minute * 6 - 90).toFloat(),
                    (canvas.getWidth() / 2).toFloat(),
                    (canvas.getHeight() / 2).toFloat()
                )
                // 4. nền luôn xoay cùng kim
                canvas.drawPaint(paint)
                canvas.restore()
                //  Xoá shader
                paint.setShader(null)
                drawHands(canvas, paint, hour, minute)
            }

            10 ->
                drawHands(canvas, paint, hour, minute)

            11 -> {
                var firstColor = itemWidgetAnalog.firstColor
                // Pure white is replaced by a fixed blue, so the sweep stays visible against the
                // white base drawn below.
                if (firstColor == Color.WHITE) {
                    firstColor = Color.parseColor("#249CEC")
                }
                val alpha = 150
                // Same color at alpha 150, so it shows partly see-through over the white base.
                val shadeColor = Color.argb(
                    alpha,
                    Color.red(firstColor),
                    Color.green(firstColor),
                    Color.blue(firstColor)
                )

                val gradient = SweepGradient(
                    cacheWidth / 2f, cacheWidth / 2f,  // tâm X,Y
                    intArrayOf(
                        firstColor,
                        shadeColor,
                        shadeColor,
                        firstColor,
                        shadeColor
                    ),
                    floatArrayOf(
                        0f,
                        .25f,
                        .5f,
                        .5f,
                        .75f
                    )
                )

                // The opaque white base shows through the translucent parts of the sweep.
                canvas.drawColor(Color.WHITE)
                paint.setShader(gradient)
                // 3. xoay SweepGradient theo phút: phút ⇒ (minute*6)-90 độ
                canvas.save()
                canvas.rotate(
                    (minute * 6 - 90).toFloat(),
                    (canvas.getWidth() / 2).toFloat(),
                    (canvas.getHeight() / 2).toFloat()
                )
                // 4. nền luôn xoay cùng kim
                canvas.drawPaint(paint)
                canvas.restore()
                //  Xoá shader
                paint.setShader(null)
                drawHands(canvas, paint, hour, minute)
            }

            12 -> {
                // The diagonal gradient from (0,0) to (800,800) colors only the date glyphs drawn
                // below, not the background.
                val gradient = LinearGradient(
                    0f, 0f, 800f, 800f,
                    intArrayOf(
                        Color.parseColor("#dc456f"),
                        Color.parseColor("#e89353"),
                        Color.parseColor("#e0d15f"),
                        Color.parseColor("#86d59b"),
                        Color.parseColor("#0267e3"),
                        Color.parseColor("#6517e7")
                    ),
                    null,
                    Shader.TileMode.REPEAT
                )
                paint.setShader(gradient)
                val fill =
                    Rect(0, 0, cacheWidth, cacheWidth)

                // 2) Chuẩn bị text
                val text = dayOfMonth.toString() + ""
                // This style always uses this one bundled font and ignores the item's font name.
                val typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/LeoRoundedPro-Extrabold.otf"
                )
                paint.setTypeface(typeface)
                paint.textSize = 100f
                paint.setTextAlign(Paint.Align.CENTER)

                // 3) Scale text cho vừa khung
                val textBounds = Rect()
                paint.getTextBounds(text, 0, text.length, textBounds)
                // For example, if the date at size 100 measures 110×72 px, scaleX = 760/110 ≈ 6.9
                // and scaleY = 760/72 ≈ 10.6.
                val scaleX = fill.width() * 0.95f / textBounds.width()
                val scaleY = fill.height() * 0.95f / textBounds.height()
                // The smaller factor keeps both dimensions within 95% of the square; in the
                // example the text size becomes about 690.
                val scale = scaleX.toDouble().coerceAtMost(scaleY.toDouble())
                    .toFloat()
                paint.textSize = scale * paint.textSize
                // The text is measured again at the new size so the vertical centering below uses
                // the scaled height.
                paint.getTextBounds(text, 0, text.length, textBounds)

                // 4) Vẽ text căn giữa
                canvas.drawText(
                    text,
                    fill.exactCenterX(),
                    (400 + textBounds.height() / 2).toFloat(),
                    paint
                )


                // 5) Reset shader cho kim
                paint.setShader(null)
                drawHands(canvas, paint, hour, minute)
            }

            13 -> {
                // Gradient tròn
                val colors = itemWidgetAnalog.firstColor
                val color =
                    if (colors == Color.WHITE) Color.parseColor("#dc456f") else colors
                // The chosen color fades to transparent at radius 400, the edge of the circle.
                // CLAMP keeps the area beyond the radius, including the corners, transparent.
                val radialGradient = RadialGradient(
                    cacheWidth / 2f, cacheWidth / 2f, cacheWidth / 2f,
                    intArrayOf(color, Color.TRANSPARENT),
                    null, Shader.TileMode.CLAMP
                )
                paint.setShader(radialGradient)
                canvas.drawPaint(paint)
                paint.setShader(null)
                drawHands(canvas, paint, hour, minute)
            }

            14 -> {
                val colors2 = itemWidgetAnalog.firstColor
                val color2 =
                    if (colors2 == Color.WHITE) Color.parseColor("#dc456f") else colors2
                // 1) Đặt màu với độ mờ (alpha=60/255)
                paint.setColor(color2)
                // setColor also resets alpha, so the alpha of 60 must be set after the color;
                // overlapping circles therefore build up darker petals.
                paint.setAlpha(60)
                paint.setStyle(Paint.Style.FILL)

                // 2) Bắt đầu xoay canvas
                canvas.save()
                // 3) Vẽ 8 vòng tròn bán kính 200, tâm ở (400,200)
                val rays = 8
                for (i in 0 until rays) {
                    // The rotation adds up because it is not undone inside the loop. Its running
                    // total goes 0, 45, 135, 270, 450, 675, 945, 1260°, which modulo 360 is every
                    // multiple of 45° exactly once, so the eight circles still form an even ring.
                    val angle = (360 / rays) * i
                    canvas.rotate(angle.toFloat(), 400f, 400f)
                    // tâm của vòng tròn: (400, 400-200) = (400,200)
                    canvas.drawCircle(400f, 200f, 200f, paint)
                }

                canvas.restore()
                paint.setColor(0xFF)
                drawHands(canvas, paint, hour, minute)
            }

            else -> {}
        }
        // Clip lại theo hình tròn hoặc hình bo góc
        val out = try {
            Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return bitmap
        }
        val outCanvas = Canvas(out)
        // Only the alpha of the mask shape matters under DST_IN. Full alpha keeps the pixels
        // inside the shape fully opaque, whatever alpha an earlier style left on the paint.
        paint.setAlpha(255)

        // A circle of radius 400 fills the square edge to edge; otherwise a rounded square with 80
        // px corner radii is used.
        if (itemWidgetAnalog.isCircle) outCanvas.drawCircle(
            400f,
            400f,
            400f,
            paint
        ) else outCanvas.drawRoundRect(
            0f,
            0f,
            800f,
            800f,
            80f,
            80f,
            paint
        )
        // DST_IN keeps each clock pixel in proportion to the mask's alpha, so everything outside
        // the circle or rounded square becomes transparent.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        canvas.drawBitmap(out, 0f, 0f, paint)
        paint.setXfermode(null)
        out.recycle()

        return bitmap
    }

    /**
     * Vẽ các kim đồng hồ
     */
    @JvmStatic
    fun drawHands(
        canvas: Canvas, paint: Paint, hour: Int,
        minute: Int
    ) {
        // The hands are always white with a soft shadow and ignore the item's colors. The paint's
        // style, color, stroke and shadow are overwritten here, and it is left in FILL style with
        // no shadow.
        val cacheWidth = 800
        val centerX = (cacheWidth / 2).toFloat()
        val centerY = (cacheWidth / 2).toFloat()
        val handWidth = 22

        // Vẽ kim giờ
        paint.setShadowLayer(10f, 0f, 0f, Color.parseColor("#55000000"))
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStyle(Paint.Style.FILL_AND_STROKE)
        paint.setColor(Color.WHITE)
        paint.setStrokeWidth(6f)
        // Positive Canvas rotation is clockwise about the center. The hands are drawn pointing up
        // and then turned into place.
        canvas.save()
        // Half a degree per minute of the day in integer degrees. For example, 3:30 gives
        // (180+30)/2 = 105°, and 15:30 gives 465°, which is the same angle.
        val hourRotation = (hour * 60 + minute) / 2
        canvas.rotate(
            hourRotation.toFloat(),
            (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat()
        )
        // The hour hand is a 22 px wide rounded bar from y=180 to 340, joined to the center by a 6
        // px line.
        val hourRect = RectF(
            centerX - handWidth / 2f, 180f,
            centerX + handWidth / 2f, 340f
        )
        canvas.drawLine(
            centerX, centerY, centerX, 340f,
            paint
        )
        canvas.drawRoundRect(
            hourRect,
            handWidth / 2f,
            handWidth / 2f,
            paint
        )
        canvas.restore()

        // Vẽ kim phút
        paint.setStyle(Paint.Style.FILL)
        paint.clearShadowLayer()
        // This dot is drawn without a shadow, between the two hands, so the minute hand's shadow
        // falls on it.
        canvas.drawCircle(centerX, centerY, 25f, paint)
        paint.setShadowLayer(10f, 0f, 0f, Color.parseColor("#55000000"))
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStyle(Paint.Style.FILL_AND_STROKE)
        paint.setColor(Color.WHITE)
        paint.setStrokeWidth(6f)
        canvas.save()
        val minuteRotation = minute * 6 // mỗi phút 6 độ
        // For example, minute 15 gives 90°, which points at 3 o'clock.
        canvas.rotate(
            minuteRotation.toFloat(),
            (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat()
        )
        // The minute hand is the same shape as the hour hand but longer, reaching up to y=80.
        val minuteRect = RectF(
            centerX - handWidth / 2f, 80f,
            centerX + handWidth / 2f, 340f
        )
        canvas.drawLine(centerX, centerY, centerX, 340f, paint)
        canvas.drawRoundRect(minuteRect, handWidth / 2f, handWidth / 2f, paint)
        canvas.restore()

        // Vẽ tâm
        paint.setStyle(Paint.Style.FILL)
        paint.clearShadowLayer()
        // A second center dot covers the base of the minute hand.
        canvas.drawCircle(centerX, centerY, 25f, paint)
    }

    /**
     * Vẽ vạch phút
     */
    @JvmStatic
    fun drawMinuteTicks(
        canvas: Canvas, paint: Paint, hour: Int,
        minute: Int,
        itemWidgetAnalog: ItemWidgetAnalog
    ) {
        // Draws 60 ticks in the item's text color by rotating the canvas 6° after each one, then
        // adds the hands. Every fifth tick is a long major tick and the rest are minor.
        val cacheWidth = 800
        val centerX = (cacheWidth / 2).toFloat()
        paint.setColor(itemWidgetAnalog.textColor)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStyle(Paint.Style.STROKE)
        canvas.save()
        for (i in 0..59) {
            if (i % 5 == 0) {
                // Major ticks are 15 px wide and run from y=40 to y=80.
                paint.setStrokeWidth(cacheWidth * 3 / 160f)
                canvas.drawLine(
                    centerX, cacheWidth * 2 / 40f, centerX, cacheWidth * 1 / 10f,
                    paint
                )
            } else {
                // Minor ticks are 8 px wide and run from y=40 to y=60.
                paint.setStrokeWidth(cacheWidth / 100f)
                canvas.drawLine(
                    centerX, cacheWidth * 2 / 40f, centerX, cacheWidth * 3 / 40f,
                    paint
                )
            }
            canvas.rotate(
                6f, (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
        }
        // After 60 steps of 6° the canvas has turned a full circle; restore undoes it exactly.
        canvas.restore()
        drawHands(canvas, paint, hour, minute)
    }

    /**
     * Vẽ vạch giờ
     */
    @JvmStatic
    fun drawHourTicks(
        canvas: Canvas, paint: Paint,
        hour: Int, minute: Int, itemWidgetAnalog: ItemWidgetAnalog
    ) {
        // Like the minute ticks, but only every fifth step draws a tick (15 px wide, y=40 to 80).
        // That gives 12 hour marks, while the loop still rotates 60 times so each mark lands 30°
        // apart.
        val cacheWidth = 800
        val centerX = (cacheWidth / 2).toFloat()
        paint.setColor(itemWidgetAnalog.textColor)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeWidth(cacheWidth * 3 / 160f)
        canvas.save()
        for (i in 0..59) {
            if (i % 5 == 0) {
                canvas.drawLine(
                    centerX, cacheWidth * 2 / 40f, centerX, cacheWidth * 2 / 20f,
                    paint
                )
            }
            canvas.rotate(
                6f, (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
        }
        canvas.restore()
        drawHands(canvas, paint, hour, minute)
    }

    /**
     * Draws the day of the month right of center at (600, 415) and the day name above center at
     * (400, 240), centered and in the item's other color, using the item's font if one is set.
     */
    @JvmStatic
    fun drawDateAndDay(
        context: Context,
        canvas: Canvas,
        paint: Paint,
        dayOfMonth: Int,
        dayName: String,
        itemWidgetAnalog: ItemWidgetAnalog
    ) {
        val fontName = itemWidgetAnalog.fontName
        // A new builder holding the "fonts/" prefix is passed along with the font name on each
        // call.
        if (fontName != null) LayoutUtils.setTypefaceFromAsset(
            StringBuilder(fontPath),
            fontName,
            context.getAssets(),
            paint
        )
        paint.setColor(itemWidgetAnalog.otherColor)
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setStyle(Paint.Style.FILL)
        paint.setTextSize(65f) // điều chỉnh tùy theo kích thước ảnh
        canvas.drawText(dayOfMonth.toString() + "", 600f, 415f, paint)
        canvas.drawText(dayName, 400f, 240f, paint)
    }

    /**
     * Vẽ số
     */
    @JvmStatic
    fun drawNumerals(
        context: Context, canvas: Canvas, paint: Paint,
        hour: Int, minute: Int, itemWidgetAnalog: ItemWidgetAnalog
    ) {
        // Places the numerals 1–12 around the dial, 80 px tall in the item's text color, keeping
        // each one upright. The hands are drawn afterwards.
        val cacheWidth = 800
        val centerX = (cacheWidth / 2).toFloat()
        val textSize = (80).toFloat()
        val padding = (40).toFloat()
        paint.setColor(itemWidgetAnalog.textColor)
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setTextSize(textSize)
        val fontName = itemWidgetAnalog.fontName
        if (fontName != null) {
            LayoutUtils.setTypefaceFromAsset(
                StringBuilder(fontPath),
                fontName,
                context.getAssets(),
                paint
            )
        }
        canvas.save()
        val textBounds = Rect()
        for (i in 1..12) {
            val numeral = i.toString() + ""
            // The rotation adds up, so on pass i the canvas is turned i·30° about the clock
            // center; that is the direction of numeral i.
            canvas.rotate(
                30f, (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
            paint.getTextBounds(numeral, 0, numeral.length, textBounds)
            // Turning back by i·30° about the numeral's own middle point at (400, 40 + half its
            // height) keeps the digit upright while it stays at the rotated spot. For i=3 that
            // point sits at 3 o'clock, and the −90° turn makes the "3" read horizontally.
            canvas.rotate(
                -(i) * 30f, centerX,
                (padding + textBounds.height() / 2).toFloat()
            )

            // Draw text perfectly centered
            val x = centerX
            // The baseline at 40 + glyph height puts the top of the digit about 40 px from the
            // edge.
            canvas.drawText(numeral, x, (padding + textBounds.height()), paint)

            // Undoes the counter-turn so the next pass adds its 30° to a canvas turned only about
            // the clock center.
            canvas.rotate(
                (i) * 30f, centerX,
                (padding + textBounds.height() / 2).toFloat()
            )
        }
        canvas.restore()
        drawHands(canvas, paint, hour, minute)
    }

    /**
     * Returns its own transparent 800×800 bitmap holding only the second hand for the current
     * second, meant to be layered over the face that renderClock builds.
     */
    @JvmStatic
    fun createSecondHandBitmap(color: Int): Bitmap {
        val cacheWidth = 800
        val bitmap = Bitmap.createBitmap(cacheWidth, cacheWidth, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(color)
        paint.setStyle(Paint.Style.FILL)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeWidth(cacheWidth / 60f)
        val canvas = Canvas(bitmap)
        canvas.save()
        val calendar = Calendar.getInstance()
        val second = calendar.get(Calendar.SECOND)
        // Tính góc xoay cho giây
        // Mỗi vòng trên đồng hồ giây đi hết 60 giây (360 độ / 60 = 6 độ mỗi giây)
        val adjustment = second + 0.3f
        val preciseAngle = adjustment * 6f

        canvas.rotate(
            preciseAngle, (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat()
        )
        // Vẽ kim giây
        canvas.drawLine(
            (cacheWidth / 2).toFloat(),
            (cacheWidth * 548 / 1000f),
            (cacheWidth / 2).toFloat(),
            (cacheWidth * 9 / 100f),
            paint
        )

        canvas.restore()
        // Vẽ chấm giữa
        canvas.drawCircle(
            (cacheWidth / 2).toFloat(), (cacheWidth / 2).toFloat(),
            (cacheWidth * 2 / 125f), paint
        )

        // Vẽ chấm nhỏ ở tâm (tùy chọn)
        paint.setColor(-0x1)
        canvas.drawCircle(
            (cacheWidth / 2).toFloat(),
            (cacheWidth / 2).toFloat(), (cacheWidth * 7 / 900f),
            paint
        )

        return bitmap
    }

    /**
     * The asset folder prefix passed to every setTypefaceFromAsset call. As an object property it
     * is set before any of the functions here can run.
     */
    private val fontPath: String = "fonts/"
}
