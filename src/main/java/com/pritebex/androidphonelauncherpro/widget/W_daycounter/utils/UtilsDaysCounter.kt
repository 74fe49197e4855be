/*
 * Renders a day-counter widget into an 800-pixel-wide ARGB bitmap. createWidgetBitmap paints the
 * background and sets up one Paint from the item's colour and font, which every drawing step then
 * shares. It works out the elapsed day count, switches on the style number to lay out text, icons
 * and circular avatars, and finally masks the result to rounded corners. The smaller helpers each
 * draw one element at given coordinates and change that Paint's size, alignment and sometimes
 * alpha as they go, so each later step must set what it needs again. Styles 2, 3 and 8 also split
 * the elapsed time into years, months and days through a Calendar read in UTC, and
 * loadCircleAvatar supplies the avatar bitmaps, falling back to a bundled asset.
 */
package com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.VectorDrawableCreator
import com.pritebex.androidphonelauncherpro.widget.W_countdown.utils.UtilsCountdown
import java.util.Calendar
import java.util.TimeZone

/**
 * Holds no fields: every helper works only on the canvas, paint and values passed in.
 */
object UtilsDaysCounter {

    /**
     * Draws mainText centred on positionX with its baseline at positionY, then subText at a third
     * of the size below it, and returns the subText baseline. The sub baseline is positionY plus
     * half the measured main height plus gap: main digits 100 px high at positionY 600 with gap 10
     * put it at 660, and a main size of 65 gives subtext at 21. Style 8 uses the returned value to
     * place its separator ticks. The paint is left centre-aligned at the smaller size.
     */
    fun drawStackedText(
        canvas: Canvas,
        mainText: String,
        subText: String,
        mainTextSize: Int,
        positionX: Int,
        positionY: Int,
        gap: Int,
        paint: Paint
    ): Int {
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setTextSize(mainTextSize.toFloat())

        val mainBounds = Rect()
        paint.getTextBounds(mainText, 0, mainText.length, mainBounds)
        canvas.drawText(mainText, positionX.toFloat(), positionY.toFloat(), paint)

        paint.setTextSize((mainTextSize / 3).toFloat())
        val subTextY = positionY + mainBounds.height() / 2 + gap
        canvas.drawText(subText, positionX.toFloat(), subTextY.toFloat(), paint)

        return subTextY
    }

    /**
     * Draws the count string, then a Day or Days label beside it; only "0" and "1" take the
     * singular. With CENTER the number is centred on dayNumX and the label starts 20 px past its
     * right edge at half the number size. With any other alignment the label starts 40 px past the
     * number's full width, at two fifths of the size and alpha 130. The paint is left left-aligned
     * at the label size, and in the second case at alpha 130, which later draws keep unless they
     * reset it.
     */
    fun drawDaysLabel(
        canvas: Canvas, paint: Paint, dayLabel: String,
        dayNumX: Int, dayNumY: Int, dayNumSize: Int,
        linePattern: Boolean,
        textAlign: Paint.Align
    ) {
        paint.setTextSize(dayNumSize.toFloat())
        paint.setTextAlign(textAlign)
        val dayNumBounds = Rect()
        paint.getTextBounds(dayLabel, 0, dayLabel.length, dayNumBounds)
        canvas.drawText(dayLabel, dayNumX.toFloat(), dayNumY.toFloat(), paint)

        paint.setTextAlign(Paint.Align.LEFT)
        var labelX: Int
        var labelY: Int
        if (textAlign == Paint.Align.CENTER) {
            paint.setTextSize((dayNumSize / 2).toFloat())
            labelX = dayNumX + dayNumBounds.width() / 2 + 20
            labelY = dayNumY
        } else {
            paint.setAlpha(130)
            paint.setTextSize((dayNumSize * 2 / 5).toFloat())
            labelX = dayNumX + dayNumBounds.width() + 40
            labelY = dayNumY
        }
        // bounds.top is negative, the digits' height above the baseline, so the line-pattern case
        // lifts the label to 10 px below the top of the digits: a top of -65 puts the label
        // baseline 55 px above the number's. Otherwise bounds.bottom, the part below the baseline,
        // keeps it on or just under the number's baseline.
        labelY += if (linePattern) dayNumBounds.top + 10 else dayNumBounds.bottom
        if (dayLabel == "0" || dayLabel == "1") {
            canvas.drawText("Day", labelX.toFloat(), labelY.toFloat(), paint)
        } else {
            canvas.drawText("Days", labelX.toFloat(), labelY.toFloat(), paint)
        }
    }

    /**
     * Sets the drawable's bounds to a size-wide square centred on (posX, posY) and draws it; posY
     * comes before posX in the parameters, so calls read as (y, x). Integer halving makes an odd
     * size one pixel smaller: size 75 gives 37 each way, a 74 px square.
     */
    fun drawIconAt(canvas: Canvas, drawable: Drawable, posY: Int, posX: Int, size: Int) {
        drawable.bounds = Rect(
            posX - size / 2,
            posY - size / 2,
            posX + size / 2,
            posY + size / 2
        )
        drawable.draw(canvas)
    }

    /**
     * Scales the whole bitmap into a size-wide square centred on (posX, posY), stretching it if it
     * is not square. The null paint means the caller's alpha, shader or stroke settings have no
     * effect on it.
     */
    fun drawBitmapCentered(canvas: Canvas, size: Int, posX: Int, posY: Int, bitmap: Bitmap) {
        val dst = Rect(
            posX - size / 2,
            posY - size / 2,
            posX + size / 2,
            posY + size / 2
        )
        canvas.drawBitmap(bitmap, null, dst, null)
    }

    /**
     * Draws text centred at x 400, the middle of the 800 px bitmap. The canvas is shifted down by
     * the text height plus twice dis, so the baseline ends at posY + height + 2 * dis: posY 340,
     * dis 60 and a caption 60 px high land at 520. save and restore keep the shift from affecting
     * later draws; the paint is left centre-aligned at capSize.
     */
    fun drawCenteredCaption(
        canvas: Canvas,
        paint: Paint,
        text: String,
        posY: Int,
        capSize: Int,
        dis: Int
    ) {
        paint.setTextSize(capSize.toFloat())
        paint.setTextAlign(Paint.Align.CENTER)
        val textRect = Rect()
        paint.getTextBounds(text, 0, text.length, textRect)
        val textHeight = textRect.height()
        canvas.save()
        canvas.translate(0f, (textHeight + dis * 2).toFloat()) // Adjust the translation
        canvas.drawText(text, 400.0f, posY.toFloat(), paint) // Draw the text
        canvas.restore() // Restore the canvas
    }

    /**
     * Draws text starting at posX; styles 2 and 3 use it for their stacked year, month and day
     * lines.
     */
    fun drawLeftText(canvas: Canvas, paint: Paint, text: String, posX: Int, posY: Int, textSize: Int) {
        paint.setTextSize(textSize.toFloat())
        paint.setTextAlign(Paint.Align.LEFT)
        canvas.drawText(text, posX.toFloat(), posY.toFloat(), paint)
    }

    
    /**
     * Builds the widget image for one of the style numbers 0 to 11; any other value leaves only
     * the background under the rounded mask. The canvas is 800 by 800, or 800 by 377 when widgetId
     * is 8, and each style has a separate layout for that height. Everything draws through one
     * Paint, so its state flows from each step to the next. Returns the same bitmap the canvas
     * draws into.
     */
    fun createWidgetBitmap(context: Context, widgetId: Int, widgetStyle: Int, item: ItemWidgetDayCounter): Bitmap {
        //cal size
        var caloh = 800
        val caloi = 800
        // widgetId 8 changes only the height here; the width stays 800, so both layouts share the
        // same horizontal positions.
        if(widgetId == 8) {
            caloh = 377
        }
        // ARGB_8888 keeps an alpha channel, which the rounded mask at the end needs to make the
        // corners transparent.
        val bitmap = Bitmap.createBitmap(caloi, caloh, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val mCanvas = Canvas(bitmap)

        // decodeFile gives null for a missing or unreadable file, and that case falls back to the
        // three-colour gradient just as an empty or null path does.
        val bgBitmap = if(item.backgroundImage != null && item.backgroundImage!!.isNotEmpty()) BitmapFactory.decodeFile(item.backgroundImage) else null
        if(bgBitmap == null) {
            OtherUtils.drawGradientBackground(mCanvas, caloi, caloh, item.firstColor, item.secondColor, item.thirdColor, paint)
        } else {
            // The image is stretched to fill the whole canvas, whatever its aspect ratio.
            mCanvas.drawBitmap(bgBitmap, null, Rect(0, 0, caloi, caloh), null)
        }

        // Setting the colour also sets the paint's alpha from that colour; later setAlpha or
        // setColor calls override it.
        paint.setColor(item.textColor)

        // The font name is a file under the assets fonts folder; without one, the paint keeps the
        // default typeface.
        if (item.fontName != null && item.fontName!!.isNotEmpty()) {
            val assets = context.getAssets()
            paint.setTypeface(Typeface.createFromAsset(assets, "fonts/" + item.fontName))
        }

        // The default icon is taken whenever the item has no icons or the creator returns null, so
        // iconDrawable is null below only if the default creator also returns null.
        var iconDrawable: Drawable? = if (item.icons != null) VectorDrawableCreator.createIconDrawable(item.textColor, context, item.icons!!) else null
        if (iconDrawable == null) {
            iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)
        }
        // Caption used by most styles; an item without content shows the new_event string
        // resource.
        var smallText = if(item.content != null) item.content!! else context.getString(R.string.new_event)
        // whole days elapsed since the event, never negative
        val daysPassed = (System.currentTimeMillis() - item.time) / 86400000
        // Integer division truncates: an event 3.9 days ago gives 3, and an event in the future
        // gives a negative quotient that becomes "0". The count is kept as a string because
        // several styles compare it with "0" and "1" to pick Day or Days.
        val days_count_str = "" + (if (daysPassed <= 0L) 0 else daysPassed.toInt())
        when (widgetStyle) {
            // Icon with lines at the top, the count with its label raised beside it, and the
            // caption below; nothing is drawn in this style when iconDrawable is null.
            0 -> {
                if (iconDrawable != null) {
                    if(widgetId == 8) {
                        UtilsCountdown.drawIconWithLines(mCanvas, paint, iconDrawable, 189, 75)
                        drawDaysLabel(mCanvas, paint, days_count_str, 400, 140, 60, true, Paint.Align.CENTER)
                        drawCenteredCaption(mCanvas, paint, smallText, 149, 60, 40)
                    } else {
                        UtilsCountdown.drawIconWithLines(mCanvas, paint, iconDrawable, 400, 85)
                        drawDaysLabel(mCanvas, paint, days_count_str, 400, 330, 90, true, Paint.Align.CENTER)
                        drawCenteredCaption(mCanvas, paint, smallText, 340, 85, 60)
                    }
                }
            }
            1 -> {
                //avatar + icon
                if (iconDrawable != null) {
                    // Each avatar is circle-cropped or replaced by the default asset. They are
                    // drawn in 180 or 300 px squares with stroke rings of radius 90 or 150, half
                    // the square, so each ring traces the avatar's edge.
                    var bitmap1 = loadCircleAvatar(context, item.avatar1)
                    var bitmap2 = loadCircleAvatar(context, item.avatar2)
                    if(widgetId == 8) {
                        drawIconAt(mCanvas, iconDrawable, 125, 400, 75)
                        drawCenteredCaption(mCanvas, paint, smallText, 200, 60, 40)
                        drawDaysLabel(mCanvas, paint, days_count_str, 400, 248, 60, false, Paint.Align.CENTER)

                        drawBitmapCentered(mCanvas, 180, 180, 125, bitmap1)
                        drawBitmapCentered(mCanvas, 180, 620, 125, bitmap2)

                        // STROKE is set only after the text is drawn, since it would otherwise
                        // outline the text; it stays set until the mask step resets it.
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 5f
                        mCanvas.drawCircle(180f, 125f, 90f, paint)
                        mCanvas.drawCircle(620f, 125f, 90f, paint)
                    } else {
                        drawIconAt(mCanvas, iconDrawable, 450, 400, 95)
                        drawCenteredCaption(mCanvas, paint, smallText, 540, 85, 60)
                        drawDaysLabel(mCanvas, paint, days_count_str, 400, 608, 90, false, Paint.Align.CENTER)

                        drawBitmapCentered(mCanvas, 300, 216, 225, bitmap1)
                        drawBitmapCentered(mCanvas, 300, 584, 225, bitmap2)

                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 7f
                        mCanvas.drawCircle(216f, 225f, 150f, paint)
                        mCanvas.drawCircle(584f, 225f, 150f, paint)
                    }
                }
            }
            2 -> {
                //Date in years
                var datems = item.time
                var calendar = Calendar.getInstance()
                var currentYear = calendar.get(Calendar.YEAR)
                var currentMonth = calendar.get(Calendar.MONTH)
                var currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                calendar.setTimeInMillis(datems)
                // Replacing year, month and day keeps the event's clock time, so startTimeInMillis
                // is today at that time and the difference counts whole days: an event at 09:00
                // yesterday gives one day whether it is now 08:00 or 20:00.
                calendar.set(currentYear, currentMonth, currentDay)
                var startTimeInMillis = calendar.getTimeInMillis()
                var differenceInMillis = startTimeInMillis - datems

                // The millisecond difference is read back as a date after the epoch. YEAR - 1970
                // gives the years, the zero-based MONTH gives the months and DAY_OF_MONTH - 1
                // gives the days. With a zero zone offset, a 400-day difference lands on
                // 1971-02-05 and reads as 1 year, 1 month, 4 days. Half a day is added, as a
                // daylight-saving change between the two dates leaves the difference an hour off.
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"))
                calendar.setTimeInMillis(differenceInMillis + 12 * 60 * 60 * 1000L)
                var differenceResult = buildString {
                    append(calendar.get(Calendar.YEAR) - 1970)
                    append(" ")
                    append(calendar.get(Calendar.MONTH))
                    append(" ")
                    append(calendar.get(Calendar.DAY_OF_MONTH) - 1)
                }
                var list_x = differenceResult.split(" ")
                // The three numbers go through a space-joined string and back; a negative year
                // keeps its minus sign, since only spaces split. An event in the future gives a
                // negative span, read as a date before 1970, and only its negative year count is
                // raised to 0.
                var count_year = if (list_x[0].toInt() < 0) "0".toInt() else list_x[0].toInt()
                var count_month = list_x[1].toInt()
                var count_day = list_x[2].toInt()

                // Only counts above 1 take the plural, so 0 and 1 read as year, month and day.
                // Each line is smaller and a little further right than the one above.
                if(widgetId == 8) {
                    if (count_year > 1)
                        drawLeftText(mCanvas, paint, "$count_year years", 35, 98, 80)
                    else
                        drawLeftText(mCanvas, paint, "$count_year year", 35, 98, 80)
                    if (count_month > 1)
                        drawLeftText(mCanvas, paint, "$count_month months", 42, 176, 55)
                    else
                        drawLeftText(mCanvas, paint, "$count_month month", 42, 176, 55)
                    if (count_day > 1)
                        drawLeftText(mCanvas, paint, "$count_day days", 47, 240, 35)
                    else
                        drawLeftText(mCanvas, paint, "$count_day day", 47, 240, 35)
                } else {
                    if (count_year > 1)
                        drawLeftText(mCanvas, paint, "$count_year years", 40, 120, 105)
                    else
                        drawLeftText(mCanvas, paint, "$count_year year", 40, 120, 105)
                    if (count_month > 1)
                        drawLeftText(mCanvas, paint, "$count_month months", 43, 232, 80)
                    else
                        drawLeftText(mCanvas, paint, "$count_month month", 43, 232, 80)
                    if (count_day > 1)
                        drawLeftText(mCanvas, paint, "$count_day days", 48, 330, 60)
                    else
                        drawLeftText(mCanvas, paint, "$count_day day", 48, 330, 60)
                }
            }
            3 -> {
                //Date in months + days
                var datems = item.time
                var calendar = Calendar.getInstance()
                var currentYear = calendar.get(Calendar.YEAR)
                var currentMonth = calendar.get(Calendar.MONTH)
                var currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                calendar.setTimeInMillis(datems)
                calendar.set(currentYear, currentMonth, currentDay)
                var startTimeInMillis = calendar.getTimeInMillis()
                var differenceInMillis = startTimeInMillis - datems

                calendar.setTimeZone(TimeZone.getTimeZone("UTC"))
                calendar.setTimeInMillis(differenceInMillis + 12 * 60 * 60 * 1000L)
                var differenceResult = buildString {
                    append(calendar.get(Calendar.YEAR) - 1970)
                    append(" ")
                    append(calendar.get(Calendar.MONTH))
                    append(" ")
                    append(calendar.get(Calendar.DAY_OF_MONTH) - 1)
                }
                var list_x = differenceResult.split(" ")
                var count_year: Int = if (list_x[0].toInt() < 0) "0".toInt() else list_x[0].toInt()
                // Years turn into months: a 400-day span, read as 1 year 1 month 4 days, shows as
                // 13 months and 4 days.
                count_year = count_year * 12
                var count_month = count_year + list_x[1].toInt()
                var count_day = list_x[2].toInt()

                if(widgetId == 8) {
                    if (count_month > 1)
                        drawLeftText(mCanvas, paint, "$count_month months", 35, 98, 80)
                    else
                        drawLeftText(mCanvas, paint, "$count_month month", 35, 98, 80)
                    if (count_day > 1)
                        drawLeftText(mCanvas, paint, "$count_day days", 42, 176, 55)
                    else
                        drawLeftText(mCanvas, paint, "$count_day day", 42, 176, 55)
                } else {
                    if (count_month > 1)
                        drawLeftText(mCanvas, paint, "$count_month months", 40, 120, 105)
                    else
                        drawLeftText(mCanvas, paint, "$count_month month", 40, 120, 105)
                    if (count_day > 1)
                        drawLeftText(mCanvas, paint, "$count_day days", 43, 232, 80)
                    else
                        drawLeftText(mCanvas, paint, "$count_day day", 43, 232, 80)
                }
            }
            4 -> {
                //glow days count
                var widthbm = 640
                var heightbm = 640
                // The glow source is a square temporary bitmap, 640 px, or 320 px when widgetId is
                // 8.
                if(widgetId == 8) {
                    widthbm = 320
                    heightbm = 320
                }
                //Tạo một bitmap tạm thời.
                val resultBitmap = Bitmap.createBitmap(widthbm, heightbm, Bitmap.Config.ARGB_8888)
                val resultCanvas = Canvas(resultBitmap)

                //Nạp tài nguyên của biểu tượng.
                val iconResId: Int = R.drawable.baseline_local_fire_department_24
                val drawable : Drawable? = context.getDrawable(iconResId)

                //Vẽ biểu tượng lên bitmap tạm thời.
                val iconWidth = widthbm
                val iconHeight = heightbm
                if (drawable != null) {
                    // drawIconAt takes y before x; both are half the square here, so the icon
                    // fills the temporary bitmap exactly.
                    drawIconAt(resultCanvas, drawable, widthbm / 2, heightbm / 2, widthbm)
                }


                //Tạo gradient cho phần biểu tượng.
                val gradientColor1 = item.textColor
                val gradientColor2 = item.textColor
                val gradientColors = intArrayOf(gradientColor1, gradientColor2)
                val glowRadius = 15f
                // The shadow layer and a two-stop gradient of one colour both take the text
                // colour. They apply to the glow bitmaps and the first text pass, and are cleared
                // before the white pass.
                paint.setShadowLayer(glowRadius, 0f, 0f, gradientColor1)
                paint.setShader(
                    LinearGradient(
                        0f, 0f, iconWidth.toFloat(), iconHeight.toFloat(),
                        gradientColors, null, Shader.TileMode.CLAMP
                    )
                )

                //Vẽ hiệu ứng glow.
                val maskFilter = BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER)
                val glowPaint = Paint()
                glowPaint.maskFilter = maskFilter

                //Trích xuất alpha channel của bitmap tạm thời và vẽ nó lên bitmap gốc với hiệu ứng tối mờ.
                val alphaBitmap = resultBitmap.extractAlpha(glowPaint, null)
                // extractAlpha with an OUTER blur gives an alpha-only bitmap of the halo outside
                // the icon's shape, larger than the source by the blur. With a null offset array,
                // centring by the size difference places it in the middle of the canvas. An
                // alpha-only bitmap is painted with the paint's colour, here the gradient and
                // shadow.
                mCanvas.drawBitmap(
                    alphaBitmap, ((mCanvas.width - alphaBitmap.width) / 2).toFloat(),
                    ((mCanvas.height - alphaBitmap.height) / 2).toFloat(), paint
                )
                // A second pass at alpha 50 adds a fainter layer over the first; alpha returns to
                // 255 before the text is drawn.
                paint.setAlpha(50)
                mCanvas.drawBitmap(
                    alphaBitmap, ((mCanvas.width - alphaBitmap.width) / 2).toFloat(),
                    ((mCanvas.height - alphaBitmap.height) / 2).toFloat(), paint
                )
                paint.setAlpha(255)

                //Vẽ số ngày trước bitmap gốc.
                paint.setTextAlign(Paint.Align.CENTER)
                // Count and label baselines, the label margin px below the count: 366 and 486 on
                // the full canvas, 174 and 240 when widgetId is 8.
                var textSize = 160
                var posY = 366
                var margin = 120
                if(widgetId == 8) {
                    textSize = 90
                    posY = 174
                    margin = 66
                }
                paint.setTextSize(textSize.toFloat())
                mCanvas.drawText(
                    days_count_str, (mCanvas.width / 2).toFloat(), posY.toFloat(),
                    paint
                )
                // The label is five eighths of the count size: 160 gives 100, and 90 gives 56.
                paint.setTextSize((textSize * 5 / 8).toFloat())
                if (days_count_str == "0" || days_count_str == "1") {
                    mCanvas.drawText(
                        "Day", (mCanvas.width / 2).toFloat(), (posY + margin).toFloat(),
                        paint
                    )
                } else {
                    mCanvas.drawText(
                        "Days", (mCanvas.width / 2).toFloat(), (posY + margin).toFloat(),
                        paint
                    )
                }
                // The first pass, with gradient and shadow, leaves a glow. With both cleared, the
                // same count and label are drawn again in white, in the same order, as solid text
                // over it.
                paint.shader = null
                paint.clearShadowLayer()

                //Vẽ lại số ngày màu trắng, rồi vẽ biểu tượng lên bitmap gốc.
                paint.setColor(Color.WHITE)
                paint.setTextSize(textSize.toFloat())
                mCanvas.drawText(
                    days_count_str, (mCanvas.width / 2).toFloat(), posY.toFloat(),
                    paint
                )
                paint.setTextSize((textSize * 5 / 8).toFloat())
                if (days_count_str == "0" || days_count_str == "1") {
                    mCanvas.drawText(
                        "Day", (mCanvas.width / 2).toFloat(), (posY + margin).toFloat(),
                        paint
                    )
                } else {
                    mCanvas.drawText(
                        "Days", (mCanvas.width / 2).toFloat(), (posY + margin).toFloat(),
                        paint
                    )
                }
                // The icon is drawn last, on the canvas centre at the temporary square's size, so
                // it sits over the glow and the text.
                if (drawable != null) {
                    drawIconAt(mCanvas, drawable, mCanvas.height/2, mCanvas.width/2, widthbm)
                }
            }
            5 -> {
                //avatar + days count
                var bitmap1 = loadCircleAvatar(context, item.avatar1)
                var bitmap2 = loadCircleAvatar(context, item.avatar2)
                // When widgetId is 8 both avatars sit on a row at the canvas middle with the count
                // between them. Otherwise they sit on a diagonal, top left and bottom right, with
                // the count upper right and the label lower left.
                paint.setTextAlign(Paint.Align.CENTER)
                if(widgetId == 8) {
                    paint.setTextSize(70f)
                    mCanvas.drawText(days_count_str, (mCanvas.width / 2).toFloat(), 200f, paint)
                    paint.setTextSize(40f)
                    if (days_count_str == "0" || days_count_str == "1") {
                        mCanvas.drawText("Day", (mCanvas.width / 2).toFloat(), 270f, paint)
                    } else {
                        mCanvas.drawText("Days", (mCanvas.width / 2).toFloat(), 270f, paint)
                    }

                    drawBitmapCentered(mCanvas, 180, 180, mCanvas.height/2, bitmap1)
                    drawBitmapCentered(mCanvas, 180, 620, mCanvas.height/2, bitmap2)

                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 5f
                    mCanvas.drawCircle(
                        180f, (mCanvas.height / 2).toFloat(), 90f, paint)
                    mCanvas.drawCircle(
                        620f, (mCanvas.height / 2).toFloat(), 90f, paint)
                } else {
                    paint.setTextSize(105f)
                    mCanvas.drawText(days_count_str, 600f, 250f, paint)
                    paint.setTextSize(85f)
                    if (days_count_str == "0" || days_count_str == "1") {
                        mCanvas.drawText("Day", 200f, 610f, paint)
                    } else {
                        mCanvas.drawText("Days", 200f, 610f, paint)
                    }

                    drawBitmapCentered(mCanvas, 300, 216, 225, bitmap1)
                    drawBitmapCentered(mCanvas, 300, 584, 575, bitmap2)

                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 7f
                    mCanvas.drawCircle(216f, 225f, 150f, paint)
                    mCanvas.drawCircle(584f, 575f, 150f, paint)
                }
            }
            6 -> {
                //full background + avatar
                var bitmap1 = loadCircleAvatar(context, item.avatar1)
                var dateEvent = OtherUtils.formatMonthDayYear(context, item.time) + " - In"
                paint.setTextAlign(Paint.Align.LEFT)
                var textSize1 = 67f
                var textSize2 = 59f
                var margin = 400
                var margin2 = 475
                var daysY = 736
                var daysSize = 160
                var weightText = 7f
                // circluRadius is used as the avatar's side length, and the ring's radius is half
                // of it. On the full canvas it is 266, textX is 53 and the avatar centre bitmapx
                // is 133 + 53 = 186 on both axes. When widgetId is 8 it is 125, textX is 31 and
                // the centre is 93.
                val circluRadius = mCanvas.height/3
                var textX = circluRadius/5
                if(widgetId == 8) {
                    textSize1 = 33f
                    textSize2 = 29f
                    margin = 200
                    margin2 = 236
                    daysY = 345
                    daysSize = 90
                    weightText = 5f
                    textX = circluRadius/4
                }
                var bitmapx = circluRadius/2 + textX
                paint.setTextSize(textSize1)
                paint.setAlpha(255)
                mCanvas.drawText(smallText, textX.toFloat(), margin.toFloat(), paint)
                // drawDaysLabel with LEFT leaves the paint at alpha 130, so the date line drawn
                // next keeps that alpha.
                drawDaysLabel(mCanvas, paint, days_count_str, textX, daysY, daysSize, false, Paint.Align.LEFT)
                paint.setTextSize(textSize2)
                mCanvas.drawText(dateEvent, textX.toFloat(), margin2.toFloat(), paint)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = weightText

                // Alpha 200 affects only the ring, since drawBitmapCentered draws the avatar
                // without this paint.
                paint.setAlpha(200)
                drawBitmapCentered(mCanvas, circluRadius, bitmapx, bitmapx, bitmap1)
                mCanvas.drawCircle(bitmapx.toFloat(), bitmapx.toFloat(), (circluRadius/2).toFloat(), paint)
            }
            7 -> {
                //full background
                var dateEvent = OtherUtils.formatMonthDayYear(context, item.time) + " - In"
                // Caption and date are right-aligned near the right edge, and the count sits
                // bottom left. drawDaysLabel resets alignment to LEFT, so each branch sets RIGHT
                // again before the date.
                paint.setTextAlign(Paint.Align.RIGHT)
                var textSize1 = 67f
                var textSize2 = 59f
                if(widgetId == 8) {
                    textSize1 = 33f
                    textSize2 = 29f
                    paint.setTextSize(textSize1)
                    paint.setAlpha(255)
                    mCanvas.drawText(smallText, 760f, 60f, paint)
                    drawDaysLabel(mCanvas, paint, days_count_str, 40-10, 345, 90, false, Paint.Align.LEFT)
                    paint.setTextAlign(Paint.Align.RIGHT)
                    paint.setTextSize(textSize2)
                    mCanvas.drawText(dateEvent, 760f, 105f, paint)
                } else {
                    paint.setTextSize(textSize1)
                    paint.setAlpha(255)
                    mCanvas.drawText(smallText, 750f, 100f, paint)
                    drawDaysLabel(mCanvas, paint, days_count_str, 50, 736, 160, false, Paint.Align.LEFT)
                    paint.setTextAlign(Paint.Align.RIGHT)
                    paint.setTextSize(textSize2)
                    mCanvas.drawText(dateEvent, 750f, 183f, paint)
                }
            }
            8 -> {
                //years, months and days under avatar
                var bitmap1 = loadCircleAvatar(context, item.avatar1)
                var dateEvent = OtherUtils.formatMonthDayYear(context, item.time) + " - In"
                paint.setTextAlign(Paint.Align.CENTER)
                // STROKE is set first for the avatar ring drawn below; the span into years, months
                // and days is found by the same steps as in style 2.
                paint.setStyle(Paint.Style.STROKE)

                var datems = item.time
                var calendar = Calendar.getInstance()
                var currentYear = calendar.get(Calendar.YEAR)
                var currentMonth = calendar.get(Calendar.MONTH)
                var currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                calendar.setTimeInMillis(datems)
                calendar.set(currentYear, currentMonth, currentDay)
                var startTimeInMillis = calendar.getTimeInMillis()
                var differenceInMillis = startTimeInMillis - datems

                calendar.setTimeZone(TimeZone.getTimeZone("UTC"))
                calendar.setTimeInMillis(differenceInMillis + 12 * 60 * 60 * 1000L)
                var differenceResult = buildString {
                    append(calendar.get(Calendar.YEAR) - 1970)
                    append(" ")
                    append(calendar.get(Calendar.MONTH))
                    append(" ")
                    append(calendar.get(Calendar.DAY_OF_MONTH) - 1)
                }
                var list_x = differenceResult.split(" ")
                var count_year = if (list_x[0].toInt() < 0) "0".toInt() else list_x[0].toInt()
                var count_month = list_x[1].toInt()
                var count_day = list_x[2].toInt()

                if(widgetId == 8) {
                    paint.setStrokeWidth(4f)
                    drawBitmapCentered(mCanvas, 120, 400, 82, bitmap1)
                    mCanvas.drawCircle(400f, 82f, 60f, paint)

                    // setColor resets alpha, so the caption is fully white. The date is dimmed to
                    // 190, and alpha returns to 255 before the band takes the text colour.
                    paint.color = Color.WHITE
                    paint.setStyle(Paint.Style.FILL)
                    paint.setTextSize(25f)
                    mCanvas.drawText(smallText, 400f, 178f, paint)
                    paint.setAlpha(190)
                    paint.setTextSize(22f)
                    mCanvas.drawText(dateEvent, 400f, 210f, paint)
                    paint.setAlpha(255)
                    paint.setColor(item.textColor)
                    // The band runs from y 225 to the bottom edge at 377. It holds the black
                    // columns at x 200, 400 and 600, with ticks at 300 and 500 between them.
                    mCanvas.drawRect(0f, 225f, 800f, 377f, paint)

                    paint.color = Color.BLACK
                    var posx = 300
                    var posxm = 500
                    if (count_month > 1) {
                        drawStackedText(mCanvas,"$count_month", "months", 65, 400, 288, 5, paint)
                    } else {
                        drawStackedText(mCanvas,"$count_month", "month", 65, 400, 288, 5, paint)
                    }
                    // Only the year column's return value is kept; it sets the bottom of both
                    // ticks, which rise 16 px from that sub-label baseline.
                    val lineBottom: Int
                    if (count_year > 1) {
                        lineBottom = drawStackedText(mCanvas,"$count_year", "years", 65, 200, 288, 5, paint)
                    } else {
                        lineBottom = drawStackedText(mCanvas,"$count_year", "year", 65, 200, 288, 5, paint)
                    }
                    if (count_day > 1) {
                        drawStackedText(mCanvas,"$count_day", "days", 65, 600, 288, 5, paint)
                    } else {
                        drawStackedText(mCanvas,"$count_day", "day", 65, 600, 288, 5, paint)
                    }
                    paint.setStyle(Paint.Style.STROKE)
                    paint.setStrokeWidth(2f)
                    mCanvas.drawLine(posx.toFloat(), (lineBottom - 16).toFloat(), posx.toFloat(), lineBottom.toFloat(), paint)
                    mCanvas.drawLine(posxm.toFloat(), (lineBottom - 16).toFloat(), posxm.toFloat(), lineBottom.toFloat(), paint)

                    paint.setStyle(Paint.Style.FILL)
                    // The summary line under the columns uses the plain elapsed-day count, not the
                    // year, month and day split.
                    if (days_count_str == "0" || days_count_str == "1") {
                        mCanvas.drawText(days_count_str + " day since", 400f, 360f, paint)
                    } else {
                        mCanvas.drawText(days_count_str + " days since", 400f, 360f, paint)
                    }
                } else {
                    paint.setStrokeWidth(7f)
                    drawBitmapCentered(mCanvas, 260, 400, 170, bitmap1)
                    mCanvas.drawCircle(400f, 170f, 130f, paint)

                    paint.color = Color.WHITE
                    paint.setStyle(Paint.Style.FILL)
                    paint.setTextSize(50f)
                    mCanvas.drawText(smallText, 400f, 370f, paint)
                    paint.setAlpha(190)
                    paint.setTextSize(40f)
                    mCanvas.drawText(dateEvent, 400f, 430f, paint)
                    paint.setAlpha(255)
                    paint.setColor(item.textColor)
                    // The band fills the canvas from y 455 to the bottom. The year, month and day
                    // columns are drawn on it in black at x 170, 400 and 630, with ticks at 275
                    // and 525.
                    mCanvas.drawRect(0f, 455f, 800f, 800f, paint)

                    paint.color = Color.BLACK
                    var posx = 275
                    var posxm = 525
                    if (count_month > 1) {
                        drawStackedText(mCanvas,"$count_month", "months", 150, 400, 600, 10, paint)
                    } else {
                        drawStackedText(mCanvas,"$count_month", "month", 150, 400, 600, 10, paint)
                    }
                    val lineBottom: Int
                    if (count_year > 1) {
                        lineBottom = drawStackedText(mCanvas,"$count_year", "years", 150, 170, 600, 10, paint)
                    } else {
                        lineBottom = drawStackedText(mCanvas,"$count_year", "year", 150, 170, 600, 10, paint)
                    }
                    if (count_day > 1) {
                        drawStackedText(mCanvas,"$count_day", "days", 150, 630, 600, 10, paint)
                    } else {
                        drawStackedText(mCanvas,"$count_day", "day", 150, 630, 600, 10, paint)
                    }
                    paint.setStyle(Paint.Style.STROKE)
                    paint.setStrokeWidth(4f)
                    mCanvas.drawLine(posx.toFloat(), (lineBottom - 16).toFloat(), posx.toFloat(), lineBottom.toFloat(), paint)
                    mCanvas.drawLine(posxm.toFloat(), (lineBottom - 16).toFloat(), posxm.toFloat(), lineBottom.toFloat(), paint)

                    paint.setStyle(Paint.Style.FILL)
                    if (days_count_str == "0" || days_count_str == "1") {
                        mCanvas.drawText(days_count_str + " day since", 400f, 760f, paint)
                    } else {
                        mCanvas.drawText(days_count_str + " days since", 400f, 760f, paint)
                    }
                }
            }
            9 -> {
                //days count
                val gradientColor1 = item.textColor
                val gradientColor2 = item.textColor
                val gradientColors = intArrayOf(gradientColor1, gradientColor2)
                val bounds = Rect()
                paint.setTextSize(250f)
                // The measured digit height centres the count: the baseline goes half that height
                // below the middle, so 180 px digits on the 800 px canvas get a baseline at 490.
                paint.getTextBounds(days_count_str, 0, days_count_str.length, bounds)
                paint.setShadowLayer(15f, 0f, 0f, gradientColor1)
                paint.setShader(LinearGradient(0f, 0f, 800f, 800f, gradientColors, null, Shader.TileMode.CLAMP))
                paint.setTextAlign(Paint.Align.CENTER)
                mCanvas.drawText(days_count_str, (mCanvas.width / 2).toFloat(), (mCanvas.height / 2 + bounds.height() / 2).toFloat(), paint)
                // Vẽ lớp chữ màu nền (để tạo màu chữ thực tế).
                paint.setColor(Color.WHITE)
                // While a shader is set, the paint's colour does not show in the fill, so the
                // shader is cleared for the white to appear. The shadow is cleared so only the
                // first pass glows.
                paint.setShader(null)
                paint.clearShadowLayer()
                mCanvas.drawText(days_count_str, (mCanvas.width / 2).toFloat(), (mCanvas.height / 2 + bounds.height() / 2).toFloat(), paint)
            }
            10 -> {
                // glow days count
                val gradientColor1 = item.textColor
                val gradientColor2 = item.textColor
                val gradientColors = intArrayOf(gradientColor1, gradientColor2)
                paint.setTextSize(240f)
                paint.setShadowLayer(15f, 0f, 0f, gradientColor1)
                paint.setShader(LinearGradient(0f, 0f, 800f, 800f, gradientColors, null, Shader.TileMode.CLAMP))
                paint.setTextAlign(Paint.Align.CENTER)
                // The count's baseline sits 30 px above the bottom edge: 770 on the full canvas,
                // 347 when widgetId is 8. The caption at top left then repeats the glow-then-white
                // passes with a smaller radius.
                mCanvas.drawText(days_count_str, (mCanvas.width / 2).toFloat(), (mCanvas.height - 30).toFloat(), paint)
                paint.setColor(Color.WHITE)
                paint.setShader(null)
                paint.clearShadowLayer()
                mCanvas.drawText(days_count_str, (mCanvas.width / 2).toFloat(), (mCanvas.height - 30).toFloat(), paint)
                paint.setTextSize(40f)
                var margin = 75
                var glow_radius = 7f
                if(widgetId == 8) {
                    paint.setTextSize(30f)
                    margin = 60
                    glow_radius = 5f
                }
                paint.setShadowLayer(glow_radius, 0f, 0f, gradientColor1)
                paint.setShader(LinearGradient(0f, 0f, 800f, 800f, gradientColors, null, Shader.TileMode.CLAMP))
                paint.setTextAlign(Paint.Align.LEFT)
                mCanvas.drawText(smallText, 40f, margin.toFloat(), paint)
                paint.setColor(Color.WHITE)
                paint.setShader(null)
                paint.clearShadowLayer()
                mCanvas.drawText(smallText, 40f, margin.toFloat(), paint)
            }
            11 -> {
                //full background
                if (iconDrawable != null) {
                    // Icon top right, caption top left, event date bottom right and count bottom
                    // left, with the text 40 px in from the edges. margin2 is the count's text
                    // size, 120 on the full canvas and 60 when widgetId is 8. Nothing is drawn
                    // when iconDrawable is null.
                    paint.setTextSize(40f)
                    var margin = 75
                    var margin2 = 120
                    if (widgetId == 8) {
                        paint.setTextSize(30f)
                        margin = 60
                        margin2 = 60
                        drawIconAt(mCanvas, iconDrawable, 50, 750, 50)
                    } else {
                        drawIconAt(mCanvas, iconDrawable, 60, 740, 75)
                    }

                    paint.setTextAlign(Paint.Align.LEFT)
                    mCanvas.drawText(smallText, 40f, margin.toFloat(), paint)

                    paint.setTextAlign(Paint.Align.RIGHT)
                    var event_day = OtherUtils.formatMonthDayYear(context, item.time)
                    // The date is drawn at the caption's size before drawDaysLabel changes the
                    // size and alignment.
                    mCanvas.drawText(event_day, 760f, (mCanvas.height - 40).toFloat(), paint)
                    drawDaysLabel(mCanvas, paint, days_count_str, 40, mCanvas.height - 40, margin2, false, Paint.Align.LEFT)
                }
            }
        }
        // Styles leave the paint stroked or at a lower alpha. The mask needs a filled, fully
        // opaque shape, or DST_IN would keep only an outline or fade the whole widget.
        paint.setStyle(Paint.Style.FILL)
        paint.setXfermode(null)
        paint.setAlpha(255)
        
        // The mask is a separate bitmap of the same size, transparent except for the rounded
        // rectangle drawn next.
        val roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444)
        val canvasc = Canvas(roundedBitmap)
        // The corner radius is 51.2 px on the 800 px canvas, 6.4 percent of its width. When
        // widgetId is 8 it is a tenth of the height: 377 / 10 gives 37 by integer division.
        var rx = if(widgetId != 8) 51.2f else (roundedBitmap.getHeight()/10).toFloat()
        var ry = rx
        canvasc.drawRoundRect(0f, 0f, roundedBitmap.getWidth().toFloat(), roundedBitmap.getHeight().toFloat(), rx, ry, paint)

        // Apply the rounded rectangle mask
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        // DST_IN scales each widget pixel by the mask's alpha, so the corners outside the rounded
        // rectangle become transparent; the xfermode is cleared afterwards.
        mCanvas.drawBitmap(roundedBitmap, 0f, 0f, paint)
        paint.setXfermode(null)
        return bitmap
    }

    /**
     * Renders with the style number stored on the item itself.
     */
    fun createWidgetBitmapDefault(context: Context, widgetId: Int, item: ItemWidgetDayCounter): Bitmap {
        return createWidgetBitmap(context, widgetId, item.style, item)
    }

    //crop avatar to a circle, or the default avatar when none can be loaded
    fun loadCircleAvatar(context: Context, path: String?): Bitmap {
        // The default asset is returned as loaded, without the circle crop.
        var bitmap = if(path != null && path.isNotEmpty()) BitmapFactory.decodeFile(path) else null
        if(bitmap == null) {
            return OtherUtils.loadAssetBitmap(context,"image/im_avatar.png")
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(Color.BLACK)
        val circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circleBitmap)
        // The circle is centred, with the image's width as its diameter. For a tall image it cuts
        // off the top and bottom; for a wide one, the bitmap's own top and bottom edges clip it.
        canvas.drawCircle(
            (circleBitmap.getWidth() / 2).toFloat(),
            (circleBitmap.getHeight() / 2).toFloat(),
            (circleBitmap.getWidth() / 2).toFloat(),
            paint
        )
        // SRC_IN draws the image only where the circle is already opaque, leaving the rest of the
        // new bitmap transparent.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return circleBitmap
    }
}
