/*
 * Renders the color clock home-screen widget as a single 800-pixel-wide bitmap and supplies the
 * preset color triples the widget can use. createDefaultClockBitmap passes the item's style to
 * createClockBitmap, which reads the time and date, fills the background, and then draws one of
 * eight layouts through drawStyledText, drawLabelBox and drawBatteryInfo. All drawing goes through
 * one Paint that each helper mutates, changing its color, alpha, size, alignment, typeface, shader
 * and xfermode. Any code that measures text must therefore set textSize itself first, and any mode
 * a helper changes must be reset before later draws. Finally, the finished bitmap is clipped to
 * rounded corners by an alpha mask.
 */
package com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Paint.Align.CENTER
import android.graphics.Paint.Align.LEFT
import android.graphics.Paint.Align.RIGHT
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.BatteryManager

import androidx.core.graphics.alpha
import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.UtilsWeather

import java.util.Calendar
import java.util.TimeZone

/**
 * Stateless drawing helpers; every method takes the Canvas and Paint it should use, so nothing is
 * kept between calls.
 */
object UtilsColorClock {
    /**
     * Draws a black rounded box at (x, y) of boxWidth by boxHeight, centers text in it, and then
     * lays a fading white gloss over the lower half. The gloss is drawn last, so it also covers
     * the lower part of the digits. The text alpha comes from textColor's own alpha.
     */
    fun drawLabelBox(context: Context,canvas: Canvas,paint: Paint,text: String?,textSize: Int,textColor: Int,fontName: String?,x: Float,y: Float,boxWidth: Float,boxHeight: Float) {
        val rect = RectF(x, y, x + boxWidth, y + boxHeight)
        val grayRect = RectF(x, y + boxHeight / 2, x + boxWidth, y + boxHeight)
        paint.color = Color.BLACK
        canvas.drawRoundRect(rect, 15f, 15f, paint)
        paint.textSize = textSize.toFloat()
        // Centers the glyphs vertically, because ascent is negative and descent positive. For
        // example, with ascent -80 and descent 20 the sum is -60, so the baseline sits 30 px below
        // the box's middle. textSize must be set on the paint first, because that is what these
        // metrics are measured from.
        val baseline = y + boxHeight / 2 - (paint.descent() + paint.ascent()) / 2
        drawStyledText(context,text,canvas, paint,x + boxWidth / 2,baseline, textSize,  textColor.alpha,textColor,fontName, CENTER)

        // Gloss gradient over the lower half of the box
        paint.shader = LinearGradient(x, y,x, y + boxHeight,intArrayOf("#84ffffff".toColorInt(),"#00ffffff".toColorInt()), null,Shader.TileMode.MIRROR)
        // The gradient runs from the first color at the box top to the second at the box bottom,
        // but only the lower half rectangle is filled, so only the fading second half shows; the
        // shader is cleared afterwards so later fills use plain colors again.
        canvas.drawRect(grayRect, paint)
        paint.shader = null
    }

    /**
     * Builds a fresh list of 55 preset three-color entries on each call, in a fixed order, so
     * callers can index into it or change their copy freely. Entries before the eight-item block
     * at the end mostly use white as the middle color only in the first group.
     */
    fun getDefaultColors(): ArrayList<ItemColorDefault>  {
        val list=ArrayList<ItemColorDefault>()
        list.add(ItemColorDefault("#6CC6F3".toColorInt(), Color.WHITE,"#F29BF5".toColorInt()))
        list.add(ItemColorDefault("#80ff72".toColorInt(),Color.WHITE,"#7ee8fa".toColorInt()))
        list.add(ItemColorDefault("#b279a7".toColorInt(),Color.WHITE,"#d387ab".toColorInt()))
        list.add(ItemColorDefault("#d387ab".toColorInt(),Color.WHITE,"#e899dc".toColorInt()))
        list.add(ItemColorDefault("#a7acd9".toColorInt(),Color.WHITE,"#9e8fb2".toColorInt()))
        list.add(ItemColorDefault("#e7a977".toColorInt(),Color.WHITE,"#ebbe9b".toColorInt()))
        list.add(ItemColorDefault("#ff928b".toColorInt(),Color.WHITE,"#ffac81".toColorInt()))
        list.add(ItemColorDefault("#233329".toColorInt(),Color.WHITE,"#63d471".toColorInt()))
        list.add(ItemColorDefault("#fc575e".toColorInt(),Color.WHITE,"#90d5ec".toColorInt()))
        list.add(ItemColorDefault("#fb8085".toColorInt(),Color.WHITE,"#f9c1b1".toColorInt()))
        list.add(ItemColorDefault("#3eadcf".toColorInt(),Color.WHITE,"#abe9cd".toColorInt()))
        list.add(ItemColorDefault("#a88beb".toColorInt(),Color.WHITE,"#f8ceec".toColorInt()))
        list.add(ItemColorDefault("#f1a7f1".toColorInt(),Color.WHITE,"#fad0c4".toColorInt()))
        list.add(ItemColorDefault("#ff8489".toColorInt(),Color.WHITE,"#d5adc8".toColorInt()))

        list.add(ItemColorDefault("#f9d976".toColorInt(),Color.WHITE,"#f39f86".toColorInt()))
        list.add(ItemColorDefault("#fb7ba2".toColorInt(),Color.WHITE,"#fce043".toColorInt()))
        list.add(ItemColorDefault("#b58ecc".toColorInt(),Color.WHITE,"#5de6de".toColorInt()))
        list.add(ItemColorDefault("#d99ec9".toColorInt(),Color.WHITE,"#f6f0c4".toColorInt()))
        list.add(ItemColorDefault("#0bab64".toColorInt(),Color.WHITE,"#3bb78f".toColorInt()))
        list.add(ItemColorDefault("#6782b4".toColorInt(),Color.WHITE,"#b1bfd8".toColorInt()))
        list.add(ItemColorDefault("#9795ef".toColorInt(),Color.WHITE,"#f9c5d1".toColorInt()))
        list.add(ItemColorDefault("#f53803".toColorInt(),Color.WHITE,"#f5d020".toColorInt()))
        list.add(ItemColorDefault("#dad2f3".toColorInt(),Color.WHITE,"#fba8a4".toColorInt()))
        list.add(ItemColorDefault("#fe5f75".toColorInt(),Color.WHITE,"#fc9842".toColorInt()))
        list.add(ItemColorDefault("#f5e3e6".toColorInt(),Color.WHITE,"#d9e4f5".toColorInt()))
        list.add(ItemColorDefault("#f67062".toColorInt(),Color.WHITE,"#fc5296".toColorInt()))
        list.add(ItemColorDefault("#d5d0e5".toColorInt(),Color.WHITE,"#f3e6e8".toColorInt()))
        list.add(ItemColorDefault("#55d284".toColorInt(),Color.WHITE,"#f2cf07".toColorInt()))
        list.add(ItemColorDefault("#eb6b9d".toColorInt(),Color.WHITE,"#ee8c68".toColorInt()))
        list.add(ItemColorDefault("#e975a8".toColorInt(),Color.WHITE,"#726cf8".toColorInt()))
        list.add(ItemColorDefault("#fcfa67".toColorInt(),"#8cfc6b".toColorInt(),"#54d169".toColorInt()))
        list.add(ItemColorDefault("#feb16d".toColorInt(),"#e33981".toColorInt(),"#ba3a69".toColorInt()))
        list.add(ItemColorDefault("#ffa3d5".toColorInt(),"#d76aff".toColorInt(),"#7d17a2".toColorInt()))
        list.add(ItemColorDefault("#5ff9ff".toColorInt(),"#34e3af".toColorInt(),"#29b58b".toColorInt()))
        list.add(ItemColorDefault("#b9c3ff".toColorInt(),"#14c1e0".toColorInt(),"#009fd5".toColorInt()))
        list.add(ItemColorDefault("#e1ff7e".toColorInt(),"#ff9d00".toColorInt(),"#e58f52".toColorInt()))
        list.add(ItemColorDefault("#74276c".toColorInt(),"#c53364".toColorInt(),"#fd8263".toColorInt()))
        list.add(ItemColorDefault("#274b74".toColorInt(),"#8233c5".toColorInt(),"#e863fd".toColorInt()))
        list.add(ItemColorDefault("#574bcd".toColorInt(),"#2999ad".toColorInt(),"#41e975".toColorInt()))
        list.add(ItemColorDefault("#363553".toColorInt(),"#903775".toColorInt(),"#e8458b".toColorInt()))
        list.add(ItemColorDefault("#5c2774".toColorInt(),"#335cc5".toColorInt(),"#637ffd".toColorInt()))
        list.add(ItemColorDefault("#ea5a6f".toColorInt(),"#de791e".toColorInt(),"#fccf3a".toColorInt()))
        list.add(ItemColorDefault("#f17b41".toColorInt(),"#e05ba2".toColorInt(),"#cd4bc9".toColorInt()))
        list.add(ItemColorDefault("#8929ad".toColorInt(),"#436aac".toColorInt(),"#43b7b8".toColorInt()))
        list.add(ItemColorDefault("#276174".toColorInt(),"#33c58e".toColorInt(),"#63fd88".toColorInt()))
        list.add(ItemColorDefault("#274b74".toColorInt(),"#8233c5".toColorInt(),"#e963fd".toColorInt()))
        list.add(ItemColorDefault("#879af2".toColorInt(),"#d3208b".toColorInt(),"#fda000".toColorInt()))

        list.add(ItemColorDefault("#07a3b2".toColorInt(),Color.WHITE,"#d9ecc7".toColorInt()))
        list.add(ItemColorDefault("#849b5c".toColorInt(),Color.WHITE,"#bfffc7".toColorInt()))
        list.add(ItemColorDefault("#eae5c9".toColorInt(),Color.WHITE,"#6cc6cb".toColorInt()))
        list.add(ItemColorDefault("#eef3d2".toColorInt(),Color.WHITE,"#fc8884".toColorInt()))
        list.add(ItemColorDefault("#50d5b7".toColorInt(),Color.WHITE,"#067d68".toColorInt()))
        list.add(ItemColorDefault("#b51f1a".toColorInt(),Color.WHITE,"#f98ef6".toColorInt()))
        list.add(ItemColorDefault("#9fa5d5".toColorInt(),Color.WHITE,"#e8f5c8".toColorInt()))
        list.add(ItemColorDefault("#014871".toColorInt(),Color.WHITE,"#a0ebcf".toColorInt()))
        return list
    }

     // size 8 draws the wide 800x370 layout, any other value the square 800x800 one
     fun createClockBitmap(context: Context, size: Int, type: Int, item : ItemWidgetColorClock): Bitmap {
        // The time shown follows the item's time zone when one is set, except in layout 7, which
        // always keeps the device zone. cityName stays null without a timeShow, and several
        // layouts check for this to decide whether to draw a city line.
        val timeShow: ItemTimeShow? = item.timeShow
        var cityName : String? = null
        val calendar = Calendar.getInstance()
        if(timeShow != null){
            cityName=timeShow.shortName
            if(type!=7){
                calendar.timeZone = TimeZone.getTimeZone(timeShow.timeZoneId)
            }
        }
        // HOUR runs 0 to 11, so 0 is shown as 12 for noon and midnight in 12-hour mode. HOUR_OF_DAY
        // runs 0 to 23.
        var hour = calendar.get(Calendar.HOUR).let { if (it == 0) 12 else it }

        // The 24-hour preference defaults to true, so the 12-hour value computed above is only
        // kept when the user has turned 24-hour mode off; no AM/PM marker is drawn in either mode.
        if(MyShare.getPreferences(context).getBoolean ("time_format_24h", true)){
            hour = calendar.get(Calendar.HOUR_OF_DAY)
        }

        val minute = calendar.get(Calendar.MINUTE)
        var weekday = ""
        var dayOfWeek=""

        // The weekday text comes from string resources here; layouts 1, 2 and 4 overwrite it with
        // OtherUtils.getDayOfWeekName instead.
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> weekday = context.getString(R.string.clock_monday)
            Calendar.TUESDAY -> weekday = context.getString(R.string.clock_tuesday)
            Calendar.WEDNESDAY -> weekday = context.getString(R.string.clock_wednesday)
            Calendar.THURSDAY -> weekday = context.getString(R.string.clock_thursday)
            Calendar.FRIDAY -> weekday = context.getString(R.string.clock_friday)
            Calendar.SATURDAY -> weekday = context.getString(R.string.clock_saturday)
            Calendar.SUNDAY -> weekday = context.getString(R.string.clock_sunday)
        }
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so January arrives as 0 and is turned into a name by
        // OtherUtils.getMonthName.
        val monthName = OtherUtils.getMonthName(month,context)
        // The bitmap is always 800 wide; only the height changes between the wide (370) and square
        // (800) variants, and every hard-coded coordinate below assumes these two sizes.
        val height = if (size == 8) 370 else 800
        val bitmap = createBitmap(800,  height)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)

        var background : Bitmap?=null
        val imgPath=item.backgroundImage
        // If no image path is set, or the file cannot be decoded so BitmapFactory yields null, the
        // three item colors are used as a gradient background instead.
        if(!imgPath.isNullOrEmpty()){
            background=BitmapFactory.decodeFile(imgPath)
        }

        // Draw background
        if (background != null) {
            // The image is stretched to fill the whole bitmap, whatever its own aspect ratio.
            canvas.drawBitmap(background,null, Rect(0, 0, 800, height),null)
        } else {
            OtherUtils.drawGradientBackground(canvas, 800, height,
                item.firstColor, item.secondColor, item.thirdColor, paint)
        }

        // Picks the layout from type; values outside 0 to 7 draw only the background and the
        // rounded clipping.
        when (type) {
            0 -> {
                if(size!=8){
                    // Layout 0 shows the battery badge in the top-left corner, then the hour and
                    // minute on separate right-aligned lines at alpha 100, with the weekday and
                    // date on the left at full alpha.
                    drawBatteryInfo(context,canvas,paint,45,45,140,size,item)
                    drawStyledText(context,"$hour",canvas,paint,780f,375f,400,100,item.textColor,item.fontName, RIGHT)
                    drawStyledText(context,"$minute",canvas,paint,780f,715f,400,100,item.textColor,item.fontName,RIGHT)
                    drawStyledText(context,weekday,canvas,paint,20f,645f,130,255,item.textColor,item.secondaryFont,
                        LEFT)
                    drawStyledText(context,"$monthName $day",canvas,paint,20f,745f,70,255,item.textColor,item.fontName, LEFT)
                }else{
                    drawBatteryInfo(context,canvas,paint,30,30,100,size,item)
                    // The wide variant has room for one line only, so hour and minute are joined
                    // with a colon and the minute is padded to two digits.
                    drawStyledText(context,"$hour:${OtherUtils.padTwoDigits(minute)}",canvas,paint,780f,280f,250,100,item.textColor,item.fontName, RIGHT)
                    drawStyledText(context,weekday,canvas,paint,30f,285f,90,255,item.textColor,item.secondaryFont,
                        LEFT)
                    drawStyledText(context,"$monthName $day",canvas,paint,30f,350f,45,255,item.textColor,item.fontName, LEFT)
                }
            }
            1 -> {
                // dayOfWeek is reused here as the date line, for example "March, 7".
                weekday = OtherUtils.getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK), context)
                dayOfWeek="$monthName, $day"
                val time="$hour:${OtherUtils.padTwoDigits(minute)}"
                // The calendar zone's offset from GMT at the current instant, so daylight saving
                // is counted. For example, +5:30 (19800000 ms) gives 5 hours and 30 minutes.
                val gmtOffset = calendar.timeZone.getOffset(calendar.timeInMillis)
                var offsetHours = gmtOffset / (1000 * 60 * 60)
                // Kotlin's % keeps the sign of the dividend, so both parts are negative for
                // western zones. For example, -12600000 ms gives -3 hours and -30 minutes, and the
                // sign is then moved to the front.
                var offsetMinutes = (gmtOffset % (1000 * 60 * 60)) / (1000 * 60)
                var sign = ""
                if(gmtOffset<0){
                    offsetHours*=-1
                    offsetMinutes*=-1
                    sign="-"
                }
                // Whole-hour offsets omit the minutes, so UTC prints as "GMT 0" and -3:30 prints
                // as "GMT -3:30"; the minutes are not zero-padded.
                val gmtText = "GMT " + if (offsetMinutes == 0) {
                    "$sign$offsetHours"
                } else {
                    "$sign$offsetHours:$offsetMinutes"
                }
                if(size!=8){
                    drawStyledText(context,time,canvas,paint,400f,507f,260,255,item.textColor,item.fontName, CENTER)
                    drawStyledText(context,gmtText,canvas,paint,30f,100f,60,255,item.textColor,item.secondaryFont,
                        LEFT)
                    drawStyledText(context,weekday,canvas,paint,770f,100f,60,255,item.textColor,item.secondaryFont,
                        RIGHT)
                    drawStyledText(context,dayOfWeek,canvas,paint,400f,755f,60,255,item.textColor,item.secondaryFont, CENTER)
                }else{
                    drawStyledText(context,time,canvas,paint,400f,280f,250,255,item.textColor,item.fontName, CENTER)
                    drawStyledText(context,gmtText,canvas,paint,30f,60f,45,255,item.textColor,item.secondaryFont,
                        LEFT)
                    drawStyledText(context,weekday,canvas,paint,770f,60f,45,255,item.textColor,item.secondaryFont,
                        RIGHT)
                    drawStyledText(context,dayOfWeek,canvas,paint,400f,350f,45,255,item.textColor,item.secondaryFont, CENTER)
                }

            }
            2 -> {
                weekday = OtherUtils.getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK),context)
                dayOfWeek="$weekday, $monthName $day"
                val time="$hour:${OtherUtils.padTwoDigits(minute)}"
                if(size!=8){
                    drawStyledText(context,time,canvas,paint,50f,720f,190,255,item.textColor,item.fontName, LEFT)
                    // With a city, the name takes the top line and the date moves below it in
                    // smaller text; without one, the date takes the city's place and size.
                    if(cityName!=null){
                        drawStyledText(context,cityName,canvas,paint,50f,120f,60,255,item.textColor,item.secondaryFont,
                            LEFT)
                        drawStyledText(context,dayOfWeek,canvas,paint,50f,185f,40,255,item.textColor,item.secondaryFont,
                            LEFT)
                    }else{
                        drawStyledText(context,dayOfWeek,canvas,paint,50f,120f,60,255,item.textColor,item.secondaryFont,
                            LEFT)
                    }
                }else{
                    drawStyledText(context, time,canvas,paint,30f,330f,120,255,item.textColor,item.fontName, LEFT)
                    if(cityName!=null){
                        drawStyledText(context,cityName,canvas,paint,30f,70f,50,255,item.textColor,item.secondaryFont,
                            LEFT)
                        drawStyledText(context,dayOfWeek,canvas,paint,30f,120f,35,255,item.textColor,item.secondaryFont,
                            LEFT)
                    }else{
                        drawStyledText(context,dayOfWeek,canvas,paint,30f,80f,50,255,item.textColor,item.secondaryFont,
                            LEFT)
                    }
                }
            }
            3 -> {
                // A translucent white is used for the two tiles behind the hour and minute, so the
                // background shows through them.
                paint.color="#44ffffff".toColorInt()
                var rect1F : RectF
                var rect2F : RectF
                var centerY : Float
                var textSize=230
                if(size!=8){
                    rect1F= RectF(40f, 230f, 380f, 570f)
                    rect2F = RectF(420f, 230f, 760f, 570f)
                    // Both tiles share the same top and height in each variant, so the center
                    // taken from either one gives the same line for both digit pairs.
                    centerY = rect1F.top + rect1F.height() / 2
                }else{
                    textSize=200
                    rect1F= RectF(82f, 40f, 380f, 337f)
                    rect2F = RectF(420f, 40f, 718f, 337f)
                    centerY = rect2F.top + rect2F.height() / 2
                }
                canvas.drawRoundRect(rect1F, 40f, 40f, paint)
                canvas.drawRoundRect(rect2F,40f,40f,paint)

                paint.textSize = textSize.toFloat()
                // The text size is set before measuring so that the ascent and descent match the
                // size drawStyledText will use; drawStyledText repeats the size, but this baseline
                // depends on it being set here first.
                val baseline = centerY - (paint.descent() + paint.ascent()) / 2
                drawStyledText(context, OtherUtils.padTwoDigits(hour),canvas,paint,rect1F.left + rect1F.width() / 2,baseline,textSize,255,item.textColor,item.fontName, CENTER)
                drawStyledText(context, OtherUtils.padTwoDigits(minute),canvas,paint,rect2F.left + rect2F.width() / 2,baseline,textSize,255,item.textColor,item.fontName, CENTER)

                if(size!=8){
                    paint.textSize = 70f
                    dayOfWeek="$weekday, $monthName $day"
                    // The date and optional city appear only in the square variant, at alpha 200,
                    // centered about y 685 and y 115 using the same baseline centering at size 70.
                    drawStyledText(context,dayOfWeek,canvas,paint,400f, 685f - (paint.descent() + paint.ascent()) / 2,70,200,item.textColor,item.secondaryFont, CENTER)
                    if(!cityName.isNullOrEmpty()){
                        drawStyledText(context,cityName,canvas,paint,400f, 115f - (paint.descent() + paint.ascent()) / 2,70,200,item.textColor,item.secondaryFont, CENTER)
                    }
                }
            }
            4 -> {
                weekday = OtherUtils.getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK),context)
                // Layout 4 draws onto a separate transparent overlay, so the cut-outs below remove
                // only the tiles and not the background underneath.
                val overlayBitmap=createBitmap(canvas.width,canvas.height)
                val overlayCanvas=Canvas(overlayBitmap)
                paint.color=item.textColor
                var rect1F : RectF
                var rect2F : RectF
                var centerY : Float
                var textSize=230
                // halfH is half the height of the horizontal gap cut through the tiles, giving a
                // 14 px gap on the square variant and 10 px on the wide one.
                var halfH=7
                if(size!=8){
                    rect1F= RectF(40f, 230f, 380f, 570f)
                    rect2F = RectF(420f, 230f, 760f, 570f)
                    centerY = rect1F.top + rect1F.height() / 2
                }else{
                    textSize=200
                    halfH=5
                    rect1F= RectF(82f, 40f, 380f, 337f)
                    rect2F = RectF(420f, 40f, 718f, 337f)
                    centerY = rect2F.top + rect2F.height() / 2
                }
                overlayCanvas.drawRoundRect(rect1F, 40f, 40f, paint)
                overlayCanvas.drawRoundRect(rect2F,40f,40f,paint)
                // DST_OUT erases the overlay wherever the next shapes are drawn, whatever their
                // color.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                // The strip is centered on the bitmap's middle row, so on the square variant it
                // runs from y 393 to 407.
                overlayCanvas.drawRect(RectF(0f, (canvas.height / 2 - halfH).toFloat(), 800f, (canvas.height / 2 + halfH).toFloat()), paint)

                paint.textSize = textSize.toFloat()
                val baseline = centerY - (paint.descent() + paint.ascent()) / 2
                // These digits are still drawn with DST_OUT on the overlay, so they are cut out of
                // the tiles and the background shows through the digit shapes.
                drawStyledText(context, OtherUtils.padTwoDigits(hour),overlayCanvas,paint,rect1F.left + rect1F.width() / 2,baseline,textSize,255,item.textColor,item.fontName, CENTER)
                drawStyledText(context, OtherUtils.padTwoDigits(minute),overlayCanvas,paint,rect2F.left + rect2F.width() / 2,baseline,textSize,255,item.textColor,item.fontName, CENTER)
                // The xfermode must be cleared before drawing on the main canvas, or the date text
                // would erase pixels there instead of painting them.
                paint.xfermode=null
                if(size!=8){
                    paint.textSize = 70f
                    dayOfWeek="$weekday, $monthName $day"
                    drawStyledText(context,dayOfWeek,canvas,paint,400f, 685f - (paint.descent() + paint.ascent()) / 2,70,200,item.textColor,item.secondaryFont, CENTER)
                    if(!cityName.isNullOrEmpty()){
                        drawStyledText(context,cityName,canvas,paint,400f, 115f - (paint.descent() + paint.ascent()) / 2,70,200,item.textColor,item.secondaryFont, CENTER)
                    }
                }
                // The overlay goes on after the date text, but the two do not overlap in the
                // square layout because the tiles end at y 570.
                canvas.drawBitmap(overlayBitmap,0f,0f,null)
            }
            5 -> {
                if(size!=8){
                    // Layout 5 stacks the hour above the padded minute at the right edge, using
                    // the secondary font for the minute.
                    drawStyledText(context,"$hour",canvas,paint,770f,550f,250,255,item.textColor,item.fontName, RIGHT)
                    drawStyledText(context,OtherUtils.padTwoDigits(minute),canvas,paint,770f,770f,220,255,item.textColor,item.secondaryFont,RIGHT)
                }else{
                    drawStyledText(context,"$hour",canvas,paint,770f,240f,120,255,item.textColor,item.fontName, RIGHT)
                    drawStyledText(context,OtherUtils.padTwoDigits(minute),canvas,paint,770f,337f,100,255,item.textColor,item.secondaryFont,RIGHT)
                }
            }
            6 -> {
                // This month shadows the outer one and is one-based and unpadded, so March prints
                // as "3" while the day is padded, for example "07".
                val year = calendar.get(Calendar.YEAR).toString()
                val month = "${calendar.get(Calendar.MONTH) + 1}"

                // Each box is drawn only when the item has a font name, so with no font name this
                // layout shows just the background. 620f / 6 puts the hour and minute boxes about
                // 103.3 px from the top.
                if(size!=8){
                    // Hour box
                    item.fontName?.let { drawLabelBox(context,canvas, paint,"$hour",220,item.textColor, it, 40f, 620f / 6, 340f, 340f) }

                    // Minute box
                    item.fontName?.let {
                        drawLabelBox(context,canvas, paint,OtherUtils.padTwoDigits(minute),220,item.textColor, it, 420f, 620f / 6, 340f, 340f)
                    }

                    // Day box
                    item.fontName?.let {
                        drawLabelBox(context,canvas, paint,OtherUtils.padTwoDigits(day),100,item.textColor, it,40f, 546.6667f, 150f, 150f)
                    }

                    // Month box
                    item.fontName?.let {
                        drawLabelBox(context,canvas,paint,month,100,item.textColor,it, 230f, 546.6667f, 150f, 150f)
                    }

                    // Year box
                    item.fontName?.let {
                        drawLabelBox(context,canvas,paint,year,100,item.textColor,it, 420f, 546.6667f, 340f, 150f)
                    }
                }else{
                    item.fontName?.let {
                        drawLabelBox(context,canvas, paint,"$hour",120,item.textColor,it, 203f, 34f, 180f, 180f)
                    }

                    item.fontName?.let {
                        drawLabelBox(context, canvas, paint,OtherUtils.padTwoDigits(minute),120,item.textColor, it, 417f, 34f,180f, 180f)
                    }

                    item.fontName?.let {
                        drawLabelBox(context,canvas, paint,OtherUtils.padTwoDigits(day),74,item.textColor, it, 159f, 248f,95f, 95f)
                    }

                    item.fontName?.let {
                        drawLabelBox(context,canvas, paint,month,74,item.textColor, it, 288f, 248f,95f, 95f)
                    }

                    // Year box
                    item.fontName?.let {
                        drawLabelBox(context,canvas, paint,year,74,item.textColor, it, 417f, 248f, 224f, 95f)
                    }
                }

            }
            7->{
                // Layout 7 does not apply the item's time zone, which was skipped above, so its
                // time is always local.
                val weatherData = MyShare.getWeatherData(context)
                var rectF1=RectF(40F,40f,380f,380f)
                var rectF2=RectF(420F,40f,760f,380f)
                var radiusBg=40f
                var textSize=230
                var centerY=rectF1.top + rectF1.height() / 2
                // The date line is drawn before the tiles, right-aligned below them in the square
                // variant and left-aligned under them in the wide one, using the alpha of
                // textColor itself.
                if(size!=8){
                    dayOfWeek="$weekday, $monthName $day"
                    drawStyledText(context,dayOfWeek,canvas,paint,760f,430f,40,item.textColor.alpha,item.textColor,item.secondaryFont, RIGHT)
                }else{
                    rectF1=RectF(40F,40f,220f,220f)
                    rectF2=RectF(260F,40f,440f,220f)
                    radiusBg=20f
                    textSize=120
                    centerY=rectF2.top + rectF2.height() / 2
                    dayOfWeek="$weekday, $monthName $day"
                    drawStyledText(context,dayOfWeek,canvas,paint,40f,255f,27,item.textColor.alpha,item.textColor,item.secondaryFont, LEFT)
                }
                // The same translucent tiles as layout 3 are drawn, with a smaller radius and size
                // on the wide variant.
                paint.color="#44ffffff".toColorInt()
                canvas.drawRoundRect(rectF1,radiusBg,radiusBg,paint)
                canvas.drawRoundRect(rectF2,radiusBg,radiusBg,paint)

                paint.textSize = textSize.toFloat()
                val baseline = centerY - (paint.descent() + paint.ascent()) / 2
                drawStyledText(context, OtherUtils.padTwoDigits(hour),canvas,paint,rectF1.left + rectF1.width() / 2,baseline,textSize,item.textColor.alpha,item.textColor,item.fontName, CENTER)
                drawStyledText(context, OtherUtils.padTwoDigits(minute),canvas,paint,rectF2.left + rectF2.width() / 2,baseline,textSize,item.textColor.alpha,item.textColor,item.fontName, CENTER)

                // The weather block runs only when stored weather data exists with current, hourly
                // and a non-empty daily list; otherwise layout 7 shows just the time and date.
                if(weatherData!=null && weatherData.current!=null && weatherData.hourly!=null && weatherData.daily!=null && weatherData.daily!!.isNotEmpty()){
                    val currentTimestamp: Long = System.currentTimeMillis() / 1000
                    for (hourly in weatherData.hourly ?: emptyList()) {
                        if (hourly.timestamp >= currentTimestamp) {
                            try {
                                hourly.weather?.get(0)
                            } catch (e: NullPointerException) {
                                continue
                            }
                            try {
                                UtilsWeather.formatTemperature(context,hourly.temp)
                            } catch (e: NullPointerException) {
                                // Missing temperature is ignored
                            }
                            try {
                                val daily = weatherData.daily!![0]
                                daily.temp?.max?.let { UtilsWeather.formatTemperature(context,it) }
                                daily.temp?.min?.let { UtilsWeather.formatTemperature(context,it) }

                                val weatherResult = hourly.weather!![0]

                                OtherUtils.loadAssetBitmap(context,
                                    "wea/${weatherResult.icon}.png"
                                )
                            } catch (e: NullPointerException) {
                                // Incomplete weather entries are ignored
                            }
                        }
                    }
                    // The stored data's timezone text is drawn under the date, right-aligned to
                    // match the tiles' right edge.
                    if(size!=8){
                        drawStyledText(context,weatherData.timezone,canvas,paint,760f,490f,40,item.textColor.alpha,item.textColor,item.secondaryFont, RIGHT)
                        rectF1.set(40f,420f,380f,760f)
                    }else{
                        drawStyledText(context,weatherData.timezone,canvas,paint,440f,255f,27,item.textColor.alpha,item.textColor,item.secondaryFont, RIGHT)
                        rectF1.set(480f,43f,770f,333f)
                    }
                }
            }
        }

        // Earlier text draws can leave the paint at a lower alpha, such as 100 or 200. Resetting
        // it makes the mask below fully opaque, so the clipping keeps the image at full strength.
        paint.alpha=255

        // Create a rounded corner mask bitmap
        val maskBitmap = createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_4444)
        // Corner radius is 51.2 px on the square bitmap and height/10 on the wide one, which is
        // 370/10 = 37 px.
        val radius= if(size !=8) 51.2f else (maskBitmap.height/10).toFloat()
        val maskCanvas = Canvas(maskBitmap)
        // The mask only needs alpha, so its color does not matter; pixels inside the rounded
        // rectangle are opaque and the corners stay transparent.
        maskCanvas.drawRoundRect(0f, 0f,maskBitmap.width.toFloat(),maskBitmap.height.toFloat(),radius, radius, paint)

        // Apply the mask to the original bitmap
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // DST_IN keeps each clock pixel only where the mask is opaque, which cuts the corners
        // away; the xfermode is then cleared because the paint is not reused here but the same
        // mode would erase later draws.
        canvas.drawBitmap(maskBitmap, 0f, 0f, paint)
        paint.xfermode = null
        return bitmap
    }

    /**
     * Uses the item's stored style as the layout type, so this always renders the layout the user
     * picked.
     */
    fun createDefaultClockBitmap(context: Context, size: Int, item : ItemWidgetColorClock): Bitmap {
        return createClockBitmap(context,size,item.style,item)
    }

    /**
     * Draws a battery icon from assets with the current charge level written over its middle. It
     * leaves the paint's alignment, typeface and size changed for later calls. The `!!` throws if
     * the icon cannot be loaded.
     */
    fun drawBatteryInfo(context: Context, canvas: Canvas, paint: Paint, x : Int, y : Int, width : Int, size : Int, item : ItemWidgetColorClock){
        // The icon height keeps a 266:486 ratio to the width in integer math; for example, a width
        // of 140 gives a height of 76.
        val height = (width*266)/486
        canvas.drawBitmap(OtherUtils.loadAssetBitmap(context,"image/ic_pin.png")!!,
            null, Rect(x, y, x+width, y+height),null)

        // Registering a null receiver for the sticky battery broadcast just returns the last
        // battery intent, without subscribing to updates.
        val batteryIntent: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            context.registerReceiver(null, ifilter)
        }
        val batteryLevel : Int = batteryIntent?.let { intent ->
            val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Converts the raw level to a percentage of the scale. When no intent is available,
            // the level falls back to 100.
            level * 100 / scale
        } ?: 100

        paint.textAlign=CENTER
        // Without a font name the paint keeps whatever typeface it already had.
        if(!item.fontName.isNullOrEmpty()){
            val typeface = Typeface.createFromAsset(context.assets, "fonts/${item.fontName}")
            paint.typeface = typeface
        }

        if(size==8) paint.textSize=34f
        else paint.textSize=48f

        // cX and cY pick the text center from the icon's position. For x = 45, y = 45 and width =
        // 140, this gives cX = 104 and cY = 83, near the icon's vertical middle.
        val cX=(x/1.3f+width/2).toInt()
        val cY=(y+(width*266)/972).toFloat()
        val baseline = cY - (paint.descent() + paint.ascent()) / 2
        // The percent sign is left off only at exactly 100, so a full battery shows "100" and
        // other levels show, for example, "57%".
        if(batteryLevel!=100) canvas.drawText("$batteryLevel%",cX.toFloat(),baseline.toInt().toFloat(),paint)
        else canvas.drawText("$batteryLevel",cX.toFloat(),baseline.toInt().toFloat(),paint)
        paint.shader=null
    }

    /**
     * Draws one line of text at (x, y), treating y as the baseline. It returns early on null or
     * empty text, leaving the paint unchanged. Otherwise it leaves the color, alignment, size,
     * alpha and typeface set on the shared paint for later callers.
     */
    fun drawStyledText(context : Context, text : String?, canvas: Canvas, paint: Paint, x: Float, y: Float, textSize: Int, alpha: Int,textColor: Int,fontName: String?,align: Paint.Align?){
        if (text.isNullOrEmpty()) return
        paint.color = textColor
        if (align != null) paint.textAlign=align
        paint.textSize = textSize.toFloat()
        // Alpha is set after the color because setting the color replaces the alpha too; the alpha
        // argument therefore overrides any alpha inside textColor.
        paint.alpha = alpha
        if (fontName != null) {
            // The typeface is loaded again from the assets fonts folder on every call; a null font
            // name keeps the paint's previous typeface rather than the default.
            val typeface = Typeface.createFromAsset(context.assets, "fonts/$fontName")
            paint.typeface = typeface
        }
        canvas.drawText(text, x, y, paint)
    }

}
