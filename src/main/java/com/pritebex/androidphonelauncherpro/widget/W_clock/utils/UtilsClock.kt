/*
 * Draws analog clock faces and clock widgets into new bitmaps, and builds a rotation animator for
 * views. drawClock reads the current time, in the given zone if any, then paints the background, a
 * day or night dial, hour numbers through drawHourNumbers, an optional zone label with offset and
 * minute ticks, and the hour and minute hands. createClockBitmap wraps it for one face;
 * createWorldClocksBitmap and createGridClocksBitmap draw four faces from an ItemWidgetClock in a
 * row or a 2x2 grid and round the corners of the result. No state is shared between calls: each
 * builds its own Paint, Canvas and bitmaps.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import android.view.animation.LinearInterpolator
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object UtilsClock {
    /**
     * Draws a device-time face in the home style: dark background, no zone, no labels and the
     * smaller non-outline dial.
     */
    @JvmStatic
    fun createClockBitmap(context: Context, size: Int, cornerRadius: Float): Bitmap {
        return drawClock(context, size, cornerRadius, true , false , false, null)
    }
    /**
     * Returns a new size-by-size bitmap. isHome picks a dark or white background. showLabels draws
     * the zone's short name only when itemTimeShow is non-null. useOutlineStyle widens the dial
     * and moves the numbers inward. The offset text and minute ticks appear only when showLabels
     * is set, itemTimeShow is non-null and useOutlineStyle is set.
     */
    @JvmStatic
    fun drawClock(context: Context, size: Int, cornerRadius: Float , isHome : Boolean , showLabels : Boolean , useOutlineStyle: Boolean, itemTimeShow: ItemTimeShow?): Bitmap {
        val calendar = Calendar.getInstance()
        // The zone is set before any field is read, so hour and minute are the wall-clock time in
        // that zone; a null item keeps the device zone.
        itemTimeShow?.apply {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId))
        }
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val drawClk = Paint(Paint.ANTI_ALIAS_FLAG)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        // colorFollow is the ink colour chosen to contrast with the dial below; it is reused for
        // the numbers, hands and centre dots.
        var colorFollow = Color.WHITE
        if(isHome) {
            drawClk.setColor(Color.parseColor("#1c1c1e"))
        }else{
            drawClk.setColor(Color.parseColor("#ffffff"))
        }
        canvas.drawRoundRect(RectF(0f, 0f, size.toFloat(), size.toFloat()), cornerRadius, cornerRadius, drawClk)
        drawClk.setTypeface(
            Typeface.createFromAsset(
                context.getAssets(),
                "fonts/IOS_1.otf"
            )
        )
        // Dial radius as a share of size: size 200 gives 89.6 with the outline style and 85.6
        // without.
        var radiusClock = 44.8f * size.toFloat() / 100f
        if(!useOutlineStyle) radiusClock = 42.8f * size.toFloat() / 100f
        // Hours 6 to 17 count as day and get a white dial with black ink; any other hour gets a
        // dark grey dial with white ink.
        if (hour in 6..17) {
            drawClk.setColor(Color.WHITE)
            canvas.drawCircle((size / 2).toFloat(), (size / 2).toFloat(), radiusClock, drawClk)
            colorFollow = Color.BLACK
        } else {
            drawClk.setColor(Color.parseColor("#343436"))
            canvas.drawCircle((size / 2).toFloat(), (size / 2).toFloat(), radiusClock, drawClk)
            colorFollow = Color.WHITE
        }
        drawClk.setColor(colorFollow)
        // The last argument is the numbers' inset from the top edge, not a distance from the
        // centre: size 200 gives 28 px with the outline style and 25 px without.
        if(useOutlineStyle)  {
            drawHourNumbers(canvas, drawClk, size, 14f * size.toFloat() / 100f)
        }
        else {
            drawHourNumbers(canvas, drawClk, size, 12.5f * size.toFloat() / 100f)
        }
        if(showLabels && itemTimeShow != null){
            // Spaces are removed, the text is upper-cased and cut to three characters, so "New
            // York" becomes "NEW".
            var shortName = itemTimeShow.shortName.replace(" ","").uppercase(Locale.getDefault())
            if(shortName.length > 3)  shortName = shortName.substring(0,3)
            drawClk.setColor(Color.parseColor("#a8a8a8"))
            // Only the size changes here; drawHourNumbers left centred alignment on this paint, so
            // x = size/2 centres the label.
            drawClk.setTextSize(size.toFloat() / 9.5f)
            val bound = Rect()
            drawClk.getTextBounds(shortName, 0, shortName.length, bound)
            // The baseline sits one text height below 5/16 of the size, which puts the label's top
            // near that line in the upper half of the dial.
            canvas.drawText(
                shortName, size.toFloat() / 2f, size.toFloat() * 5f / 16f + bound.height(),   drawClk
            )
            if(useOutlineStyle){
                // Offset of the shown zone from local time, from the difference of their wall-clock times
                val currentDay = calendar[Calendar.DAY_OF_YEAR]
                val time1 = calendar[Calendar.HOUR_OF_DAY]
                val time2 = calendar[Calendar.MINUTE]
                // calendar1 is the device's own current time with seconds zeroed, and ms1 is that
                // instant.
                val calendar1 = Calendar.getInstance()
                calendar1[Calendar.SECOND] = 0
                val ms1 = calendar1.timeInMillis

                // Writing the shown zone's year, day, hour and minute into the device-zone
                // calendar1 makes ms2 the gap between the two wall clocks, which is the zone's
                // offset from local time.
                calendar1[Calendar.YEAR] = calendar[Calendar.YEAR]
                calendar1[Calendar.DAY_OF_YEAR] = currentDay
                calendar1[Calendar.HOUR_OF_DAY] = time1
                calendar1[Calendar.MINUTE] = time2
                calendar1[Calendar.SECOND] = 0
                val ms2 = calendar1.timeInMillis - ms1
                val timeValue = ms2.toInt()
                val builder = StringBuilder()
                // Whole hours come first, with a plus sign when positive. Any leftover minutes
                // follow a comma as tenths of an hour. A gap of 19,800,000 ms gives 19800 s, time
                // 5 and 30 leftover minutes, so "+5,5". A gap of -3 h 30 min gives "-3,5", and 45
                // leftover minutes add ",7".
                val timeZoneValue = timeValue / 1000
                val time = timeZoneValue / 3600
                if (time > 0) {
                    builder.append("+")
                }
                builder.append(time)
                val timeHours = timeZoneValue % 3600 / 60
                if (timeHours != 0) {
                    builder.append(",")
                    builder.append(
                        if (timeHours < 0) -timeHours / 6 else timeHours / 6
                    )
                }
                val text = builder.toString()
                // A zero gap means the zone matches local time, so no offset text is drawn.
                if(text != "0") {
                    drawClk.getTextBounds(text, 0, text.length, bound)
                    canvas.drawText(
                        text, size.toFloat() / 2f, size.toFloat() * 11f / 16f + bound.height(),   drawClk
                    )
                }
                // Sets round caps and a stroke of 1.1% of size for the ticks; the save here pairs
                // with the restore after the loop.
                drawClk.setStrokeJoin(Paint.Join.ROUND)
                drawClk.setStrokeCap(Paint.Cap.ROUND)
                drawClk.setStrokeWidth(size.toFloat() * 1.1f / 100f)
                canvas.save()
                // 60 minute ticks; each pass draws one in daytime or night colours
                var i = 0
                while (i < 60) {
                    // Day and night passes differ only in colour: every fifth tick (the hour
                    // marks) is black or white and the rest are light grey. Each pass turns the
                    // canvas 6 degrees, so 60 passes make a full circle.
                    if (hour in 6..17) {
                        if (i % 5 == 0) {
                            drawClk.setColor(Color.BLACK)
                        } else {
                            drawClk.setColor(Color.parseColor("#c2c2c2"))
                        }
                        // Each tick runs at the horizontal centre from 7.1% to 10% of size down
                        // from the top edge.
                        canvas.drawLine(
                            (size / 2).toFloat(),
                            size.toFloat() * 7.1f / 100f,
                            (size / 2).toFloat(),
                            size.toFloat() * 10f / 100f,
                            drawClk
                        )
                        canvas.rotate(
                            6f,
                            (size / 2).toFloat(),
                            (size / 2).toFloat()
                        )
                        i++
                        continue
                    }
                    if (i % 5 == 0) {
                        drawClk.setColor(Color.WHITE)
                    } else {
                        drawClk.setColor(Color.parseColor("#a5a5a5"))
                    }
                    canvas.drawLine(
                        (size / 2).toFloat(),
                        size.toFloat() * 7.1f / 100f,
                        (size / 2).toFloat(),
                        size.toFloat() * 10f / 100f,
                        drawClk
                    )
                    canvas.rotate(
                        6f,
                        (size / 2).toFloat(),
                        (size / 2).toFloat()
                    )
                    i++
                }
                // Undoes the tick rotations so the hands start from an unrotated canvas.
                canvas.restore()
            }
            // Puts the ink colour back after the grey label and ticks, because the hands and
            // centre dot use it.
            drawClk.setColor(colorFollow)
        }
        // Draws the centre dot under the hands, with a radius of 2.6% of size.
        drawClk.setStyle(Paint.Style.FILL)
        canvas.drawCircle(
            (size / 2).toFloat(),
            (size / 2).toFloat(),
            size.toFloat() * 2.6f / 100f,
            drawClk
        )
        drawClk.setStrokeJoin(Paint.Join.ROUND)
        drawClk.setStrokeCap(Paint.Cap.ROUND)
        // Hand stroke width: size 180 gives 1.625 px.
        drawClk.setStrokeWidth(size.toFloat() * 6.5f / 180f / 4f)
        // The shadow blur is size/180 in whole pixels, so any size under 180 gives 0, which
        // removes the shadow layer.
        drawClk.setShadowLayer((size / 180).toFloat(), 0f, 0f, Color.parseColor("#55000000"))
        canvas.save()
        // The hour hand turns half a degree per minute of the day, in whole degrees: 15:30 gives
        // 930 / 2 = 465 degrees, the same position as 105.
        canvas.rotate(
            ((hour*60 + minute) / 2).toFloat() ,
            (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat()
        )
        // The hour hand is a thin line from the centre plus a rounded bar from 24.3% of size down
        // to 4.5% of size above the centre; the minute hand reuses endY but starts higher.
        val startY = size.toFloat() * 24.3f / 100f
        val endY = (size / 2).toFloat() - 4.5f * size.toFloat() / 100f
        val halfHandWidth = size.toFloat() * 6.5f / 180f / 2f
        canvas.drawLine((size / 2).toFloat() , (size / 2).toFloat(), (size / 2).toFloat() , endY , drawClk)
        // The bar is 2 × halfHandWidth wide, four times the stroke width (6.5 px at size 180). Its
        // corners use a fixed 11 px radius that does not scale with size.
        canvas.drawRoundRect(
            RectF((size / 2).toFloat() - halfHandWidth, startY, halfHandWidth + (size / 2).toFloat(), endY),
            11f, 11f, drawClk
        )
        // Restoring drops the hour rotation before the minute rotation is applied from zero. The
        // minute rotation is never undone, so only the minute hand and the round centre dot are
        // drawn under it.
        canvas.restore()
        // Six degrees per minute: 30 minutes gives 180, pointing straight down.
        canvas.rotate(
            (minute * 6).toFloat(),
            (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat()
        )
        // Uses integer arithmetic; the minute hand reaches 9% of size from the top, further out
        // than the hour hand's 24.3%.
        val startY2 = (size * 9 / 100).toFloat()
        canvas.drawLine((size / 2).toFloat() , (size / 2).toFloat(), (size / 2).toFloat() , endY , drawClk)
        canvas.drawRoundRect(
            RectF((size / 2).toFloat() - halfHandWidth, startY2, halfHandWidth + (size / 2).toFloat(), endY),
            11f, 11f, drawClk
        )
        // The shadow is dropped so the final centre dot is drawn flat.
        drawClk.clearShadowLayer()
        drawClk.setStyle(Paint.Style.FILL)
        drawClk.clearShadowLayer()
        // The final dot has a fixed 3.3 px radius that does not scale with size.
        canvas.drawCircle(
            (size / 2).toFloat(),
            (size / 2).toFloat(),
            3.3f,
            drawClk
        )
        return result
    }

    /**
     * Returns a width-by-height image with four clock faces side by side. Under each face it
     * writes the zone's short name, a today, yesterday or tomorrow label, and the zone's offset
     * from local time.
     */
    @JvmStatic
    fun createWorldClocksBitmap(context: Context, width: Int, height: Int , itemWidgetClock : ItemWidgetClock): Bitmap {
        val realWidth = width.toFloat()
        // Each face is 23.6% of width and the row starts 2.8% in, so the four faces end at 97.2%:
        // width 1000 gives 236 px faces at x = 28, 264, 500 and 736.
        val sizeItem = (realWidth * 23.6f / 100f).toInt()
        val space = (realWidth * 2.8f / 100f).toInt()
        val drawClk = Paint(Paint.ANTI_ALIAS_FLAG)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.parseColor("#1c1c1e"))
        val space2 = 0f
        // These faces use the white background with square corners (radius 0), no labels and the
        // smaller dial.
        val bmHome1 = drawClock(context , sizeItem, space2,  false , false , false , itemWidgetClock.firstTime)
        val bmHome2 = drawClock(context , sizeItem, space2,  false  , false , false , itemWidgetClock.secondTime)
        val bmHome3 = drawClock(context , sizeItem, space2,  false , false , false , itemWidgetClock.thirdTime)
        val bmHome4 = drawClock(context , sizeItem, space2,  false , false , false , itemWidgetClock.fourthTime)
        canvas.drawBitmap(bmHome1, space.toFloat(), space.toFloat(), null)
        canvas.drawBitmap(bmHome2, (space + sizeItem).toFloat(), space.toFloat(), null)
        canvas.drawBitmap(bmHome3, (space + 2*sizeItem).toFloat(), space.toFloat(), null)
        canvas.drawBitmap(bmHome4, (space + 3*sizeItem).toFloat(), space.toFloat(), null)
        drawClk.setTypeface(
            Typeface.createFromAsset(
                context.getAssets(),
                "fonts/IOS_1.otf"
            )
        )
        // Centred text lets each line sit at the middle of its face, textX; the three lines are
        // placed 17%, 26.3% and 36% of height below the vertical middle.
        drawClk.setTextAlign(Paint.Align.CENTER)
        drawClk.setTextSize(realWidth * 3.2f / 100f)
        val calendar = Calendar.getInstance()
        // Year and day of year in the device zone, read before the shared calendar is switched to
        // each zone in the loop.
        val current = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
        // Faces are handled in order from firstTime to fourthTime, matching their x positions.
        for(i in 0 until 4) {
            val itemTimeShow: ItemTimeShow
            if (i == 0) {
                itemTimeShow = itemWidgetClock.firstTime
            } else if (i == 1) {
                itemTimeShow = itemWidgetClock.secondTime
            } else if (i == 2){
                itemTimeShow = itemWidgetClock.thirdTime
            }else{
                itemTimeShow = itemWidgetClock.fourthTime
            }
            drawClk.setColor(Color.WHITE)
            val textX = ((space + i * sizeItem)  + sizeItem/2).toFloat()
            val textY = (height/2).toFloat()
            canvas.drawText(
                itemTimeShow.shortName,
                textX ,
                height.toFloat() * 17f / 100f + textY,
                drawClk
            )
            // The calendar keeps the single instant read before the loop, so every zone is judged
            // at the same moment; only its zone changes on each pass.
            calendar.setTimeZone(
                TimeZone.getTimeZone(itemTimeShow.timeZoneId)
            )
            var text = ""
            // A zone behind on the calendar reads yesterday and one ahead reads tomorrow, judged
            // by year and day of year.
            val shownDay = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
            // Year times 1000 plus day of year orders days correctly across a year end, because a
            // day number never reaches 1000: day 365 of one year encodes lower than day 1 of the
            // next.
            if (current == shownDay) {
                text = context.getString(R.string.today)
            } else if (current > shownDay) {
                text = context.getString(R.string.c_yesterday)
            } else {
                text = context.getString(R.string.tomorrow)
            }
            drawClk.setColor(Color.parseColor("#8e8e92"))
            canvas.drawText(
                text,
                textX , 26.3f * height.toFloat() / 100f + textY,
                drawClk
            )

            // Offset of the zone from local time, from the difference of their wall-clock times
            val currentDay = calendar[Calendar.DAY_OF_YEAR]
            val time1 = calendar[Calendar.HOUR_OF_DAY]
            val time2 = calendar[Calendar.MINUTE]
            val calendar1 = Calendar.getInstance()
            calendar1[Calendar.SECOND] = 0
            val ms1 = calendar1.timeInMillis

            // Uses the same wall-clock gap method as drawClock, here formatted as hours and
            // minutes.
            calendar1[Calendar.YEAR] = calendar[Calendar.YEAR]
            calendar1[Calendar.DAY_OF_YEAR] = currentDay
            calendar1[Calendar.HOUR_OF_DAY] = time1
            calendar1[Calendar.MINUTE] = time2
            calendar1[Calendar.SECOND] = 0
            val ms2 = calendar1.timeInMillis - ms1
            val timeValue = ms2.toInt()
            val builder = StringBuilder()
            val timeZoneValue = timeValue / 1000
            val time = timeZoneValue / 3600
            if (time > 0) {
                builder.append("+")
            }
            builder.append(time)
            val timeHours = timeZoneValue % 3600 / 60
            // Whole hours read like "+5HRS" or "0HRS". Otherwise the minutes follow a colon
            // without a sign, so 5 h 30 min gives "+5:30" and -3 h 30 min gives "-3:30".
            if (timeHours == 0) {
                builder.append("HRS")
            } else {
                builder.append(":")
                builder.append(if (timeHours < 0) -timeHours else timeHours)
            }

            canvas.drawText(
                builder.toString(),
                textX ,  height.toFloat() * 36f / 100f + textY,    drawClk
            )
        }
        // Clip the result to a rounded rectangle
        drawClk.setAlpha(255)
        drawClk.setColor(Color.BLACK)
        // The mask bitmap is an opaque black rounded rectangle on a transparent background, the
        // same size as the result.
        val skinned = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The corner radius scales with height: height 709 gives about 100 px.
        val radiusClock =  100* height /  709.2f
        Canvas(skinned).drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radiusClock, radiusClock, drawClk)
        // DST_IN scales each result pixel by the mask's alpha, so the corners outside the rounded
        // rectangle become transparent; the mode is cleared afterwards.
        drawClk.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        canvas.drawBitmap(skinned, 0f, 0f, drawClk)
        drawClk.setXfermode(null)
        return result
    }


    /**
     * Returns a size-by-size image of four labelled faces in a 2x2 grid, with corners rounded the
     * same way as the world clocks.
     */
    @JvmStatic
    fun createGridClocksBitmap(context: Context, size: Int , itemWidgetClock : ItemWidgetClock): Bitmap {
        // sizeItem is the outer margin and space is the side of each face: size 400 gives a 20 px
        // margin and 180 px faces at 20 and 201 on each axis, 1 px apart.
        val sizeItem = size/20
        val space = size/2 - sizeItem
        val drawClk = Paint(Paint.ANTI_ALIAS_FLAG)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.parseColor("#1c1c1e"))
        val space2 = 0f
        // These faces show the zone's short name but, without the outline style, no offset or
        // ticks.
        val bmHome1 = drawClock(context , space, space2,  false , true , false , itemWidgetClock.firstTime)
        val bmHome2 = drawClock(context , space, space2,  false  , true , false , itemWidgetClock.secondTime)
        val bmHome3 = drawClock(context , space, space2,  false , true , false , itemWidgetClock.thirdTime)
        val bmHome4 = drawClock(context , space, space2,  false , true , false , itemWidgetClock.fourthTime)
        canvas.drawBitmap(bmHome1, sizeItem.toFloat(), sizeItem.toFloat(), null)
        canvas.drawBitmap(bmHome2, (sizeItem + space + 1).toFloat(), sizeItem.toFloat(), null)
        canvas.drawBitmap(bmHome3, sizeItem.toFloat(), (sizeItem + space + 1).toFloat(), null)
        canvas.drawBitmap(bmHome4, (sizeItem + space + 1).toFloat(), (sizeItem + space + 1).toFloat(), null)
        // Clip the result to a rounded rectangle
        drawClk.setAlpha(255)
        drawClk.setColor(Color.BLACK)
        val skinned = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val radiusClock =  100* size /  709.2f
        Canvas(skinned).drawRoundRect(RectF(0f, 0f, size.toFloat(), size.toFloat()), radiusClock, radiusClock, drawClk)
        drawClk.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        canvas.drawBitmap(skinned, 0f, 0f, drawClk)
        drawClk.setXfermode(null)
        return result
    }

    /**
     * Returns a square bitmap with an orange second hand set to the current second, a small orange
     * hub and a smaller white dot on top.
     */
    @JvmStatic
    fun createSecondHandIcon(sizeHrand: Int): Bitmap {
        val result = Bitmap.createBitmap(sizeHrand, sizeHrand, Bitmap.Config.ARGB_8888)
        var drawClk = Paint(Paint.ANTI_ALIAS_FLAG)
        drawClk.setColor(Color.parseColor("#f09a37"))
        drawClk.setStyle(Paint.Style.FILL)
        drawClk.setStrokeJoin(Paint.Join.ROUND)
        drawClk.setStrokeCap(Paint.Cap.ROUND)
        drawClk.setStrokeWidth(sizeHrand.toFloat() * 3f / 180f)

        val canvas = Canvas(result)
        canvas.save()
        val second = Calendar.getInstance()[Calendar.SECOND]
        // Six degrees per second plus 0.3 of a second: second 15 gives 91.8 degrees.
        canvas.rotate(
            (second.toFloat() + 0.3f) * 6f,
            (canvas.getWidth() / 2).toFloat(),
            (canvas.getHeight() / 2).toFloat()
        )
        // The hand runs from just below the centre, at 54.8% of size, up to 9% of size from the
        // top.
        canvas.drawLine(
            (sizeHrand / 2).toFloat(),
            sizeHrand.toFloat() * 54.8f / 100f,
            (sizeHrand / 2).toFloat(),
            sizeHrand.toFloat() * 9f / 100f, drawClk
        )
        canvas.restore()
        // The hub radius is 1.6% of size; the white dot drawn next has radius size × 1.4 / 180,
        // about 0.78%, so it sits inside the hub.
        canvas.drawCircle(
            (sizeHrand / 2).toFloat(),
            (sizeHrand / 2).toFloat(),
            sizeHrand.toFloat() * 1.6f / 100f,
            drawClk
        )

        drawClk.setColor(Color.WHITE)
        canvas.drawCircle(
            (sizeHrand / 2).toFloat(),
            (sizeHrand / 2).toFloat(),
            sizeHrand.toFloat() * 1.4f / 180f,
            drawClk
        )
        return result
    }


    /**
     * Draws the numbers 1 to 12 around the canvas centre, inset radius px from the top. The
     * paint's text alignment and size are changed and stay that way after return, and callers rely
     * on this. Rotations pivot on the canvas width and height while the text uses size, so the two
     * agree only when the canvas is size by size.
     */
    @JvmStatic
    fun drawHourNumbers(canvas: Canvas, paint: Paint, size: Int, radius: Float) {
        canvas.save()
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setTextSize(size.toFloat() / 9.3f)
        val bound = Rect()
        for (hour in 1..12) {
            val text = hour.toString()
            // Rotations add up: on pass n the canvas has turned 30n degrees about the centre, so
            // 12 lands at 360, the top.
            canvas.rotate(
                30f,
                canvas.getWidth() / 2.toFloat(),
                canvas.getHeight() / 2.toFloat()
            )
            paint.getTextBounds(text, 0, text.length, bound)
            // Counter-rotate around the label so the number stays upright
            canvas.rotate(
                (hour * -30).toFloat(),
                size.toFloat() / 2f,
                bound.height() / 2f + radius
            )
            canvas.drawText(text, size.toFloat() / 2f, bound.height() + radius, paint)
            // Undoes the counter-rotation so the next 30-degree step builds on the dial rotation
            // alone.
            canvas.rotate(
                (hour * 30).toFloat(),
                size.toFloat() / 2f ,
                bound.height() / 2f + radius
            )
        }
        // Restoring removes the full 360 degrees of dial rotation; the paint changes are not
        // undone.
        canvas.restore()
    }

    /**
     * Returns an animator, not yet started, that turns the view through 360 degrees every 60,000
     * ms at constant speed and repeats without end: one turn per minute, the rate of a second
     * hand.
     */
    @JvmStatic
    fun createRotationAnimator(view: View): ObjectAnimator {
        val rotation = PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 360f)
        val rotator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotation)
        rotator.setDuration(60000)
        rotator.setRepeatCount(ValueAnimator.INFINITE)
        rotator.setInterpolator(LinearInterpolator())
        return rotator
    }
}
