/*
 * Renders a countdown widget into an 800-pixel-wide ARGB bitmap. The bitmap is 377 pixels tall
 * when widget is 8 and 800 otherwise. renderCountdown passes the item's style to
 * renderCountdownBitmap, which paints the background, sets the text colour and font, and
 * dispatches on style 0–11 to a layout. Some layouts are drawn inline and others by the draw*
 * methods. It then cuts the corners round with a mask. Every layout shares one Paint that it
 * changes in place, so typeface, size, alignment, alpha and style carry from one step to the next,
 * and call order decides how later text looks. Time left is taken from System.currentTimeMillis
 * against item.time, either as whole days plus one or split by splitTimeUnits into years, months,
 * days, hours and minutes.
 */
package com.pritebex.androidphonelauncherpro.widget.W_countdown.utils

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
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.VectorDrawableCreator
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils.UtilsDaysCounter
import java.util.Calendar

/**
 * Holds no state; every method draws through the Canvas and Paint it is handed, and most leave
 * typeface, text size, alignment, alpha or style changed on that Paint for whatever is drawn next.
 */
object UtilsCountdown {
  /**
   * Draws the title, an icon between two rules, and the five values from splitTimeUnits as
   * number-plus-letter pairs. Years, months and days go on one row; hours and minutes go on a
   * second row reached by translating the canvas. Each branch calls canvas.save before that row,
   * and the single restore at the end undoes it.
   */
  fun drawCountdownUnits(context: Context, canvas: Canvas, paint: Paint, widget: Int, item: ItemWidgetCountdown) {
    // The item's icon is tried first; when icons is null or no drawable is made from it, the
    // default icon is used, and the later null checks still cover the case where that also yields
    // nothing.
    val d: Drawable? = item.icons?.let { VectorDrawableCreator.createIconDrawable(item.textColor, context, it) }
    var iconDrawable = d
    if (iconDrawable == null) {
      iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)
    }
    val title = item.content ?: context.getString(R.string.app_name)
    // diff is [years, months, days, hours, minutes]; all five are 0 once item.time is not at least
    // a minute in the future.
    val diff = splitTimeUnits(item.time)
    val h: Int
    val w: Int
    val centerY: Int
    if (widget == 8) {
      w = 440
      h = 155
      centerY = 100
      // For the shorter canvas the title box is Rect(20, 210, 460, 365), below the numbers; at the
      // 60 px ceiling it is only resized when the title has more than 10 characters.
      drawFittedText(context, canvas, paint, title, item.fontName, 60, Rect(20, 210, 20 + w, 210 + h))
      // The icon is centred at y = 100 + 88 = 188 and is 80 px square, with rules drawn out to
      // each side.
      if (iconDrawable != null) drawIconWithLines(canvas, paint, iconDrawable, centerY + 88, 80)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[0]), "Y", item.secondaryFont, item.fontName, 170, 130)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[1]), "M", item.secondaryFont, item.fontName, 400, 130)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[2]), "D", item.secondaryFont, item.fontName, 630, 130)
      canvas.save()
      // The translation moves hours and minutes down by 100 + 100 = 200 px, so the pairs given y =
      // 130 are drawn at y = 330.
      canvas.translate(0f, centerY + 100f)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[3]), "h", item.secondaryFont, item.fontName, 520, 130)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[4]), "m", item.secondaryFont, item.fontName, 690, 130)
    } else {
      w = 720
      h = 200
      centerY = 100
      // Here the title box is Rect(40, 40, 760, 240) at the top with a 100 px ceiling, and the
      // icon line sits at y = 420 + 100 = 520.
      drawFittedText(context, canvas, paint, title, item.fontName, 100, Rect(40, 40, 40 + w, 40 + h))
      if (iconDrawable != null) drawIconWithLines(canvas, paint, iconDrawable, 420 + centerY, 100)

      // 3 phần trên
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[0]), "Y", item.secondaryFont, item.fontName, 170, 430)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[1]), "M", item.secondaryFont, item.fontName, 400, 430)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[2]), "D", item.secondaryFont, item.fontName, 630, 430)

      // 2 phần dưới
      canvas.save()
      // Shifts the lower row down by 100 + 150 = 250 px, so y = 430 is drawn at 680.
      canvas.translate(0f, centerY + 150f)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[3]), "h", item.secondaryFont, item.fontName, 300, 430)
      drawNumberLabel(context, canvas, paint, OtherUtils.padTwoDigits(diff[4]), "m", item.secondaryFont, item.fontName, 500, 430)
    }

    // Matches the save in whichever branch ran; without it the translation would stay on the
    // canvas for the corner mask that renderCountdownBitmap draws afterwards.
    canvas.restore()
  }

  /**
   * Draws the title and the formatted target date right-aligned near the top right, and the
   * remaining day count as a large label through UtilsDaysCounter.drawDaysLabel.
   */
  fun drawDaysAndTitle(context: Context, canvas: Canvas, paint: Paint, widget: Int, item: ItemWidgetCountdown) {
    val title: String = item.content ?: context.getString(R.string.app_name)

    // check số ngày cần đếm
    val timeLeft = (item.time - System.currentTimeMillis())
    // Division truncates toward zero, and the + 1 counts the partial day. With 36 hours left this
    // gives 1 + 1 = 2, and with 10 hours left it gives 1. A target passed 10 hours ago also gives
    // 0 + 1 = 1; the value only reaches 0 or below once more than a full day has passed.
    val daysLeft = (timeLeft / (24 * 60 * 60 * 1000)) + 1

    // format ngày
    val dateText = OtherUtils.formatMonthDayYear(context, item.time) + " - In"

    // Despite the variable name this holds Align.RIGHT, so titleX (760 or 750) is the right edge
    // of both text lines.
    val alignLeft = Paint.Align.RIGHT
    paint.textAlign = alignLeft
    val size: Int
    val centerX: Int
    val titleX: Float
    val firstTitleY: Int
    val numberY: Int
    val secondTitleY: Int
    val titleSize: Float
    val dateSize: Float
    if (widget == 8) {
      size = 90
      centerX = 30
      titleX = 760f
      firstTitleY = 60
      numberY = 345
      secondTitleY = 105
      titleSize = 33f
      dateSize = 29f
    } else {
      size = 160
      centerX = 50
      titleX = 750f
      firstTitleY = 100
      numberY = 736
      secondTitleY = 183
      titleSize = 67f
      dateSize = 59f
    }

    // dòng 1 : tiêu đề
    paint.textSize = titleSize
    paint.alpha = 255
    canvas.drawText(title, titleX, firstTitleY.toFloat(), paint)

    // str days
    val secondaryFont = item.secondaryFont
    // The secondary font is applied after the title is drawn, so the title keeps the main typeface
    // while the day number and the later date line both use the secondary one.
    if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)

    //  days number
    val days = if (daysLeft <= 0) "0" else daysLeft.toString()
    // drawDaysLabel is given Align.LEFT at x = 30 or 50; alignment is set back to RIGHT afterwards
    // so the date line keeps its right edge whatever the label call left on the shared paint.
    UtilsDaysCounter.drawDaysLabel(canvas, paint, days, centerX, numberY, size, false, Paint.Align.LEFT)

    // dòng 2 thêm ngày tháng
    paint.textAlign = alignLeft
    paint.textSize = dateSize
    canvas.drawText(dateText, titleX, secondTitleY.toFloat(), paint)
  }

  /**
   * Draws a left-aligned title, day count and date, then a circular avatar from
   * UtilsDaysCounter.loadCircleAvatar near the top-left corner with a stroked ring around it.
   */
  fun drawCircleDays(context: Context, canvas: Canvas, paint: Paint, widget: Int, item: ItemWidgetCountdown) {
    // check số ngày cần đếm
    val timeLeft = (item.time - System.currentTimeMillis())
    val daysLeft = timeLeft / (24 * 60 * 60 * 1000) + 1

    val days = if (daysLeft <= 0) "0" else daysLeft.toString()

    val title: String = item.content ?: context.getString(R.string.app_name)

    val bm = UtilsDaysCounter.loadCircleAvatar(context, item.avatar1)

    // format ngày
    val dateText = OtherUtils.formatMonthDayYear(context, item.time) + " - In"

    val centerY: Int

    val align = Paint.Align.LEFT
    paint.textAlign = align
    // đường kính ảnh tròn = 1/3 chiều cao canvas
    val widthCircle = canvas.height / 3
    if (widget == 8) {
      // On the 377 px canvas widthCircle = 125, so paddingX = 31 and centerY = 62 + 31 = 93.
      val paddingX = widthCircle / 4
      centerY = widthCircle / 2 + paddingX
      val firstTitleY = 200
      val secondTitleY = 236

      // dòng 1 : tiêu đề
      paint.textSize = 33f
      paint.alpha = 255
      canvas.drawText(title, paddingX.toFloat(), firstTitleY.toFloat(), paint)

      // str days
      val secondaryFont = item.secondaryFont
      // The secondary font is set after the title, so the day number and the date line below use
      // it while the title does not.
      if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)

      //  days number
      UtilsDaysCounter.drawDaysLabel(canvas, paint, days, paddingX, 345, 90, false, align)

      paint.textSize = 29f
      canvas.drawText(dateText, paddingX.toFloat(), secondTitleY.toFloat(), paint)

      // Stroke style is set here so the circle drawn at the end is a 5 px outline (7 px in the
      // larger layout) around the avatar rather than a filled disc.
      paint.style = Paint.Style.STROKE
      paint.strokeWidth = 5f
    } else {
      // On the 800 px canvas widthCircle = 266, so paddingX = 53 and centerY = 133 + 53 = 186.
      val paddingX = widthCircle / 5
      centerY = widthCircle / 2 + paddingX
      val firstTitleY = 400
      val secondTitleY = 475

      // dòng 1 : tiêu đề
      paint.textSize = 67f
      paint.alpha = 255
      canvas.drawText(title, paddingX.toFloat(), firstTitleY.toFloat(), paint)

      // str days
      val secondaryFont = item.secondaryFont
      if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)

      //  days number
      UtilsDaysCounter.drawDaysLabel(canvas, paint, days, paddingX, 736, 160, false, align)
      // dòng 2 thêm ngày tháng
      paint.textSize = 59f
      canvas.drawText(dateText, paddingX.toFloat(), secondTitleY.toFloat(), paint)

      paint.style = Paint.Style.STROKE
      paint.strokeWidth = 7f
    }
    // The ring is drawn at alpha 200 in the paint's current colour.
    paint.alpha = 200
    // centerY serves as both the x and y of the avatar and the ring, so they sit equally inset
    // from the left and top edges; the ring radius is half of widthCircle.
    UtilsDaysCounter.drawBitmapCentered(canvas, widthCircle, centerY, centerY, bm)
    canvas.drawCircle(centerY.toFloat(), centerY.toFloat(), (widthCircle / 2).toFloat(), paint)
    // Resets to fill so later drawing on the shared paint, including the corner mask, fills its
    // shapes.
    paint.style = Paint.Style.FILL
  }

  /**
   * Draws the title and a "N Days" line. It then draws a rounded-corner copy of the avatar tilted
   * by -3 degrees, with a white rounded border. Last comes the icon, drawn untilted.
   */
  fun drawPhotoDays(context: Context, canvas: Canvas, paint: Paint, widget: Int, item: ItemWidgetCountdown) {
    // check số ngày cần đếm
    val timeLeft = (item.time - System.currentTimeMillis())
    val daysLeft = (timeLeft / (24 * 60 * 60 * 1000)) + 1

    val days = when {
      // Counts of zero or less read "0 Day", exactly 1 reads "1 Day", and anything larger uses
      // "Days".
      daysLeft <= 0 -> "0 Day"
      daysLeft == 1L -> "$daysLeft Day"
      else -> "$daysLeft Days"
    }

    val title: String = item.content ?: context.getString(R.string.app_name)

    val d: Drawable? = item.icons?.let { VectorDrawableCreator.createIconDrawable(item.textColor, context, it) }
    var iconDrawable = d
    if (iconDrawable == null) {
      iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)
    }
    // When avatar1 is null or empty, or the file cannot be decoded, a plain 150 x 150 bitmap
    // filled with one flat light colour is used.
    val bmOrg = if (!item.avatar1.isNullOrEmpty()) BitmapFactory.decodeFile(item.avatar1) else null
    val bm = bmOrg ?: Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).apply {
      Canvas(this).drawColor(Color.parseColor("#eeeeee"))
    }

    // tạo ảnh bo góc
    val paintMask = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    // The mask is built in two steps. First comes an opaque rounded rectangle with corner radius
    // width / 6 (25 px for the plain 150 px bitmap). Then the photo is drawn with SRC_IN, which
    // keeps photo pixels only where the rectangle is opaque. Swapping the steps would leave the
    // photo square.
    val mask = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
    Canvas(mask).apply {
      val radius: Float = (bm.width / 6).toFloat()
      drawRoundRect(RectF(0f, 0f, bm.width.toFloat(), bm.height.toFloat()), radius, radius, paintMask)
    }
    paintMask.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    Canvas(mask).drawBitmap(bm, 0f, 0f, paintMask)
    paint.textAlign = Paint.Align.LEFT

    val textTitleX: Int
    val centerW: Int
    val centerH: Int
    val textTitleY: Int
    val textDayY: Int
    val titleSize: Float
    val daySize: Float
    val h: Int
    val w: Int
    val rotate: Float
    val pivotX: Float
    val borderWidth: Float
    val imgRadius: Float
    val rIcon: Rect
    // Widget 8 puts a 307 px photo at the left, at (35, 43), with the text to its right from x =
    // 430; the other layout puts a 400 px photo at (320, 50) near the top right with the text
    // below it at x = 65.
    if (widget == 8) {
      titleSize = 30f
      daySize = 50f
      textTitleX = 430
      textTitleY = 280
      textDayY = 344
      h = 307
      w = 307
      centerW = 35
      centerH = 43
      rotate = -3f
      pivotX = 0f
      borderWidth = 10f
      imgRadius = 60f
      rIcon = Rect(730, 20, 775, 65)
    } else {
      titleSize = 57f
      daySize = 67f
      textTitleX = 65
      textTitleY = 608
      textDayY = 704
      h = 400
      w = 400
      centerW = 320
      centerH = 50
      rotate = -3f
      pivotX = 800f
      borderWidth = 15f
      imgRadius = 60f
      rIcon = Rect(60, 60, 150, 150)
    }

    // dòng 1: tên sự kiện
    paint.alpha = 190
    paint.textSize = titleSize
    canvas.drawText(title, textTitleX.toFloat(), textTitleY.toFloat(), paint)

    // str days
    val secondaryFont = item.secondaryFont
    if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)

    // dòng 2: days number
    paint.textSize = daySize
    paint.alpha = 255
    canvas.drawText(days, textTitleX.toFloat(), textDayY.toFloat(), paint)

    canvas.save()
    // The -3 degree tilt pivots on (0, 0) for widget 8 and on (800, 0), the top-right corner,
    // otherwise; only the photo and its border lie between save and restore.
    canvas.rotate(rotate, pivotX, 0f)

    // Ô chứa ảnh bo góc
    paint.style = Paint.Style.FILL
    // The rounded bitmap is stretched into the w x h box, so its corners scale with it: the 150 px
    // bitmap at radius 25 becomes about 51 px in the 307 px box. A separate filtering paint draws
    // it, untouched by the shared paint's colour and alpha.
    canvas.drawBitmap(mask, null, Rect(centerW, centerH, centerW + w, centerH + h), Paint(Paint.FILTER_BITMAP_FLAG))
    paint.style = Paint.Style.STROKE
    // The border is white with a 60 px corner radius in both layouts; the paint stays white after
    // this method returns.
    paint.color = Color.WHITE
    paint.strokeWidth = borderWidth
    canvas.drawRoundRect(RectF(centerW.toFloat(), centerH.toFloat(), (centerW + w).toFloat(), (centerH + h).toFloat()), imgRadius, imgRadius, paint)

    canvas.restore()
    // Icon bounds are set after restore, so the icon at rIcon is not tilted.
    if (iconDrawable != null) iconDrawable.bounds = rIcon
    iconDrawable?.draw(canvas)
    paint.style = Paint.Style.FILL
  }

  /**
   * Draws the title, a "Day"/"Days" word and the fitted day count, all centred on x = 400. It then
   * draws a translucent full circle as a track and a white arc over it. The arc fills one full
   * turn per 100 days, starting at the top.
   */
  fun drawProgressRing(context: Context, canvas: Canvas, paint: Paint, widget: Int, item: ItemWidgetCountdown) {
    // check số ngày cần đếm
    val timeLeft = (item.time - System.currentTimeMillis())
    val daysLeft = (timeLeft / (24 * 60 * 60 * 1000)) + 1

    // daysLeft is clipped at 0 and narrowed to Int for the sweep arithmetic.
    val days = if (daysLeft <= 0) 0 else daysLeft.toInt()
    val title: String = item.content ?: context.getString(R.string.app_name)

    val align = Paint.Align.CENTER
    paint.textAlign = align
    val centerY: Int
    val textStr: Int
    val textTitle: Int
    val titleSize: Float
    val radius: Float
    val ringWidth: Float
    val rectText: Rect
    if (widget == 8) {
      centerY = 216
      textStr = 280
      textTitle = 56
      titleSize = 33f
      radius = 120f
      ringWidth = 22f
      rectText = Rect(300, 158, 500, 230)
    } else {
      centerY = 440
      textStr = 552
      textTitle = 112
      titleSize = 67f
      radius = 240f
      ringWidth = 50f
      rectText = Rect(220, 300, 580, 460)
    }
    // Square bounds centred on (400, centerY) with the ring's radius, so drawArc traces the same
    // circle that drawCircle draws as the track.
    val r = RectF(400 - radius, centerY - radius, 400 + radius, centerY + radius)

    // tên sự kiện
    paint.textSize = titleSize
    canvas.drawText(title, 400f, textTitle.toFloat(), paint)

    // nhãn ngày (widget lớn luôn là "Days")
    if (widget != 8 || days > 1) {
      canvas.drawText("Days", 400f, textStr.toFloat(), paint)
    } else {
      canvas.drawText("Day", 400f, textStr.toFloat(), paint)
    }

    // str days
    val secondaryFont = item.secondaryFont
    if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)

    // days number
    val finalDays = days.toString()
    // The number is fitted into rectText by drawTextInRect, which measures at 100 px and scales to
    // 95% of the box's tighter side.
    drawTextInRect(canvas, align, paint, rectText, finalDays)

    // vòng tròn nền
    paint.style = Paint.Style.STROKE
    paint.color = Color.parseColor("#40000000")
    paint.strokeWidth = ringWidth
    canvas.drawCircle(400f, centerY.toFloat(), radius, paint)

    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND
    paint.color = Color.WHITE
    // The inner blur softens the white arc; it is cleared afterwards because a mask filter left on
    // the paint would blur everything drawn later, including the corner mask.
    paint.maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER)
    if (days >= 100) {
      canvas.drawCircle(400f, centerY.toFloat(), radius, paint)
    } else {
      // The sweep grows 3.6 degrees per day: 25 days gives 90 degrees, a quarter turn clockwise
      // from the top. At 100 or more the whole circle is drawn instead, and 0 days draws no arc.
      val sweepAngle = days * 360f / 100f
      if (sweepAngle > 0f) canvas.drawArc(r, -90f, sweepAngle, false, paint)
    }
    paint.maskFilter = null
    paint.style = Paint.Style.FILL
  }

  /**
   * Places the drawable as a size x size square centred on (400, centerY) and draws a 4 px line on
   * each side with a 20 px gap. For size 80 the lines run from x = 40 to 340 and from 460 to 760.
   * They use whatever colour the paint holds, and the stroke width stays at 4.
   */
  fun drawIconWithLines(canvas: Canvas, paint: Paint, draw: Drawable, centerY: Int, size: Int) {
    val centerX = 400   // định vị thanh
    val w = size / 2
    draw.bounds = Rect(centerX - w, centerY - w, centerX + w, centerY + w)
    draw.draw(canvas)
    paint.strokeWidth = 4f
    canvas.drawLine(centerX - 360f, centerY.toFloat(), centerX - 20f - w, centerY.toFloat(), paint)
    canvas.drawLine(centerX + 20f + w, centerY.toFloat(), centerX + 360f, centerY.toFloat(), paint)
  }

  /**
   * Draws one boxed value: a white rounded square of side widthSquare centred on (centerX3,
   * centerY3) and a faint gradient over its top half. The value is drawn in black, sized to 60% of
   * the box height, and the name goes below the box in the paint's original colour.
   */
  fun drawValueBox(centerX3: Int, centerY3: Int, widthSquare: Int, size: Int, context: Context, canvas: Canvas, paint: Paint, valueCurrent: String, strName: String, fontRoot: String?, fontSecond: String?) {
    // The incoming colour is kept so the name under the box can be drawn in it after the value is
    // drawn in black.
    val color = paint.color
    val half = widthSquare / 2
    val letfRect = (centerX3 - half).toFloat()
    val rectTop = (centerY3 - half).toFloat()
    val rect = RectF(letfRect, rectTop, (centerX3 + half).toFloat(), (centerY3 + half).toFloat())
    paint.color = Color.WHITE
    canvas.drawRoundRect(rect, 20f, 20f, paint)

    // The gradient runs from the box centre up to its top edge and is painted over the top half
    // only; while shader is set it replaces the paint colour, so it is cleared before the value is
    // drawn.
    val shader: Shader = LinearGradient(
      // gradient sáng
      centerX3.toFloat(), centerY3.toFloat(), centerX3.toFloat(), rectTop,  // from bot -> top
      intArrayOf(Color.parseColor("#44aaaaaa"), Color.parseColor("#00ffffff")), null,
      Shader.TileMode.MIRROR
    )
    paint.shader = shader
    canvas.drawRect(RectF(letfRect, rectTop, (centerX3 + half).toFloat(), centerY3.toFloat()), paint)
    paint.shader = null
    paint.color = Color.BLACK

    // vẽ số
    if (!fontSecond.isNullOrEmpty()) {
      paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontSecond")
    }
    paint.textAlign = Paint.Align.CENTER
    val textSize = 100f
    paint.textSize = textSize
    val textBounds = Rect()
    paint.getTextBounds(valueCurrent, 0, valueCurrent.length, textBounds)
    val containerBounds = Rect(centerX3 - half, centerY3 - half, centerX3 + half, centerY3 + half)
    val targetHeight = containerBounds.height() * 0.6f  // Hiệu chỉnh tỉ lệ mỗi ô chứa số ở đây
    // Sizing uses height alone, measured at 100 px. A 120 px box aims for 72 px of glyph height,
    // so text 70 px tall at 100 becomes about 102.9 px.
    val scaleFactor = targetHeight / textBounds.height()
    val newTextSize = textSize * scaleFactor
    paint.textSize = newTextSize
    paint.getTextBounds(valueCurrent, 0, valueCurrent.length, textBounds)
    val x = containerBounds.exactCenterX()
    // The baseline is half the re-measured text height below the box centre, in integer
    // arithmetic, so the glyphs sit roughly centred.
    val y = containerBounds.top + containerBounds.height() / 2 + textBounds.height() / 2
    canvas.drawText(valueCurrent, x, y.toFloat(), paint)
    paint.color = color

    // vẽ thời gian (days, hours...)
    paint.textSize = size.toFloat()
    // When fontRoot is null or empty, the name keeps the secondary typeface set for the value.
    if (!fontRoot.isNullOrEmpty()) {
      val typeface = Typeface.createFromAsset(context.assets, "fonts/$fontRoot")
      paint.typeface = typeface
    }
    // The name is centred under the box with its baseline size * 4 / 3 below the bottom edge. For
    // size 36, half 60 and centre 100 this is 48 + 100 + 60 = 208.
    canvas.drawText(strName, centerX3.toFloat(), (size * 4 / 3 + centerY3 + half).toFloat(), paint)
  }

  /**
   * Draws one line centred horizontally in targetRect. Its vertical place comes from the text
   * measured at maxTextSize. Text longer than 10 characters is then resized to fill 90% of the
   * tighter dimension, which can make it smaller or larger than maxTextSize.
   */
  fun drawFittedText(context: Context, canvas: Canvas, paint: Paint, text: String, fontName: String?, maxTextSize: Int, targetRect: Rect) {
    if (!fontName.isNullOrEmpty()) {
      paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontName")
    }

    val padding = 0.9f

    val widthZone = targetRect.width()
    val heightZone = targetRect.height()

    // --- Phase 1: Tính toán kích thước ---
    var finalFontSize = maxTextSize.toFloat()

    // Set kích thước thử nghiệm ban đầu
    paint.textSize = finalFontSize
    paint.textAlign = Paint.Align.CENTER

    // Đo kích thước thực tế của chuỗi
    val bounds = Rect()
    paint.getTextBounds(text, 0, text.length, bounds)

    // Tính toán Baseline Y để căn giữa dọc (theo kích thước ban đầu)
    // Công thức: y_draw = top + (chiều_cao_ô + chiều_cao_text) / 2
    val textHeight = bounds.height()
    // Baseline = top + (zone height + text height) / 2 at the first size: a top of 210, a height
    // of 155 and a 44 px text height give 210 + 199 / 2 = 309.
    val yCentered = targetRect.top + (heightZone + textHeight) / 2

    // Chỉ scale khi độ dài chuỗi > 10
    if (text.length > 10) {
      // Tính tỷ lệ scale theo chiều ngang (width)
      val scaleWidth = (widthZone * padding) / bounds.width() * finalFontSize

      // Tính tỷ lệ scale theo chiều dọc (height)
      val scaleHeight = (heightZone * padding) / bounds.height() * finalFontSize

      // Lấy giá trị scale nhỏ hơn để đảm bảo chữ vừa cả 2 chiều
      finalFontSize = minOf(scaleWidth, scaleHeight)

      // Gán Size cuối cùng vào Paint
      paint.textSize = finalFontSize
    }

    // x is the exact centre because alignment is CENTER, and a rescale keeps the baseline found
    // above. Example: a 440 x 155 zone and a title 600 px wide and 44 px tall at 60 give min(440 x
    // 0.9 / 600 x 60, 155 x 0.9 / 44 x 60) = min(39.6, 190.2) = 39.6 px.
    canvas.drawText(text, targetRect.exactCenterX(), yCentered.toFloat(), paint)
  }


  /** vẽ vào trong vùng zones, canh lề theo align */
  fun drawTextInRect(
    canvas: Canvas, align: Paint.Align, paint: Paint,
    zones: Rect, text: String
  ) {
    // 100 px is only the measuring size; the final size is that times the smaller of the two fit
    // ratios.
    val minTextSize = 100
    val zonePadding = 0.95f
    paint.textSize = minTextSize.toFloat()
    paint.textAlign = align
    val textRect = Rect()
    paint.getTextBounds(text, 0, text.length, textRect)
    // Example: a 360 x 160 zone and text measuring 110 x 72 px at 100 give min(360 x 0.95 / 110 x
    // 100, 160 x 0.95 / 72 x 100) = min(310.9, 211.1), so 211.1 px, bound by height.
    val finalTextSize = minOf(
      (zones.width() * zonePadding / textRect.width() * minTextSize),
      (zones.height() * zonePadding / textRect.height() * minTextSize)
    )
    paint.textSize = finalTextSize
    paint.getTextBounds(text, 0, text.length, textRect)
    // The baseline is the zone's vertical centre plus half the text height measured at the final
    // size.
    val top = zones.top + zones.height() / 2 + textRect.height() / 2
    // The x anchor is the zone edge or centre matching the alignment, so the text hugs the left,
    // the right or the middle.
    val x = when (align) {
      Paint.Align.CENTER -> zones.exactCenterX()
      Paint.Align.LEFT -> zones.left.toFloat()
      Paint.Align.RIGHT -> zones.right.toFloat()
    }
    canvas.drawText(text, x, top.toFloat(), paint)
  }

  /**
   * Draws a number, then a unit string just past the number's measured width on the same baseline,
   * at three quarters of the size and alpha 170. A localTextSize of 100 gives a 75 px unit. The
   * unit's x assumes left alignment, which callers set first.
   */
  fun drawNumberWithUnit(context: Context, canvas: Canvas, strNumber: String, strUnit: String, numberFont: String?, localTextSize: Int, startX: Int, startY: Int, paint: Paint) {
    if (!numberFont.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$numberFont")
    paint.textSize = localTextSize.toFloat()
    val bound = Rect()
    paint.getTextBounds(strNumber, 0, strNumber.length, bound)
    canvas.drawText(strNumber, startX.toFloat(), startY.toFloat(), paint)
    paint.textSize = (localTextSize * 3 / 4f)
    paint.alpha = 170
    canvas.drawText(strUnit, (startX + bound.width()).toFloat(), startY.toFloat(), paint)
    // Alpha returns to 255 rather than to its earlier value, and the text size stays at the unit
    // size.
    paint.alpha = 255
  }

  /** ô số bên trái, nhãn nằm bên phải phía dưới */
  fun drawLabeledNumber(
    startX: Int, startY: Int, sizeNumberBox: Int, sizeStrBox: Int,
    context: Context, canvas: Canvas, paint: Paint,
    numberValue: String, strValue: String,
    fontValue: String?, fontLabel: String?
  ) {
    if (!fontValue.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontValue")
    // Example: startX 35, startY 65 and box 50 give a number zone of Rect(35, 40, 85, 90) and a
    // label zone of Rect(93, 65, 135, 90), since 50 * 7 / 6 = 58 in integer math.
    val left = sizeNumberBox / 2
    val zoneNumber = Rect(startX, startY - left, startX + sizeNumberBox, startY + left)
    drawTextInRect(canvas, Paint.Align.CENTER, paint, zoneNumber, numberValue)
    if (!fontLabel.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontLabel")
    val zoneStr = Rect(sizeNumberBox * 7 / 6 + startX, startY, 2 * sizeNumberBox + startX, startY + sizeNumberBox / 2)
    // sizeStrBox is the label's size ceiling; one-letter labels are never rescaled, because
    // drawFittedText only rescales text over 10 characters.
    drawFittedText(context, canvas, paint, strValue, fontLabel, sizeStrBox, zoneStr)
  }

  /**
   * Draws a value centred at (centerX, centerY) at 100 px and a 40 px letter, left-aligned, just
   * right of the value and near its top.
   */
  fun drawNumberLabel(
    context: Context, canvas: Canvas, paint: Paint, strValue: String, strName: String,
    fontValue: String?, fontLabel: String?,
    centerX: Int, centerY: Int
  ) {
    val basSize = 100
    if (!fontValue.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontValue")
    paint.textSize = basSize.toFloat()
    paint.textAlign = Paint.Align.CENTER
    val bound = Rect()
    paint.getTextBounds(strValue, 0, strValue.length, bound)
    canvas.drawText(strValue, centerX.toFloat(), centerY.toFloat(), paint)
    paint.textAlign = Paint.Align.LEFT

    // str D M Y h m
    val strX = centerX + bound.width() / 2 + basSize / 10
    // bound.top is negative above the baseline, so the letter rises toward the top of the digits.
    // If bound.top were -72 at centerY 130, strY = 130 - 72 + 10 = 68; strX adds half the value
    // width plus 10.
    val strY = centerY + bound.top + basSize / 10
    paint.textSize = basSize * 2 / 5f
    if (!fontLabel.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontLabel")
    // Alignment is left at LEFT; the next call sets CENTER again before drawing its value.
    canvas.drawText(strName, strX.toFloat(), strY.toFloat(), paint)
  }

  /**
   * Creates the bitmap, paints the background, sets text colour and main font, draws the layout
   * chosen by styleX, and rounds the corners. Values of styleX outside 0–11 match no branch and
   * leave only the background and corners.
   */
  fun renderCountdownBitmap(context: Context, widget: Int, styleX: Int, item: ItemWidgetCountdown): Bitmap {
    val w: Int
    val h: Int
    val centerX: Int
    w = 800
    h = if (widget == 8) 377 else 800
    centerX = 400

    // Khởi tạo Bitmap gốc và Paint
    val bmOrg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Bg
    val canvas = Canvas(bmOrg)
    // The file is decoded only for a non-empty path; a failed decode also gives null, and then the
    // three-colour gradient is drawn instead. An image is stretched to fill the whole bitmap.
    val bmBg: Bitmap? = if (item.backgroundImage != null && item.backgroundImage?.isNotEmpty() == true) BitmapFactory.decodeFile(item.backgroundImage) else null
    if (bmBg == null) {
      OtherUtils.drawGradientBackground(canvas, w, h, item.firstColor, item.secondColor, item.thirdColor, paint)
    } else canvas.drawBitmap(bmBg, null, Rect(0, 0, w, h), null)

    // str color
    paint.color = item.textColor
    // Text colour and main typeface set here are the starting state every layout inherits.
    if (!item.fontName.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/${item.fontName}")

    // vẽ nội dung
    when (styleX) {
      0 -> drawCountdownUnits(context, canvas, paint, widget, item)
      1 -> drawDaysAndTitle(context, canvas, paint, widget, item)
      2 -> drawCircleDays(context, canvas, paint, widget, item)
      // Style 3: a centred title, then a white rounded card with two translucent layers beneath it
      // holding the black day count and "day"/"days".
      3 -> { // đơn giản
        // check số ngày cần đếm
        val timeLeft = (item.time - System.currentTimeMillis())
        val daysLeft = (timeLeft / (24 * 60 * 60 * 1000)) + 1
        val days = if (daysLeft <= 0) "0" else daysLeft.toString()
        val title: String = item.content ?: context.getString(R.string.app_name)

        paint.textAlign = Paint.Align.CENTER

        val is8 = widget == 8
        val titleY: Int
        val rectLeft: Float
        val rectTop: Float
        val rectRight: Float
        val rectBottom: Float
        val corner: Float
        if (is8) {
          titleY = 47
          paint.textSize = 33f
          rectLeft = 47f
          rectTop = 73f
          rectRight = 753f
          rectBottom = 350f
          corner = 30f
        } else {
          titleY = 90
          paint.textSize = 67f
          rectLeft = 90f
          rectTop = 140f
          rectRight = 710f
          rectBottom = 730f
          corner = 50f
        }

        // dòng 1: title of item
        canvas.drawText(title, centerX.toFloat(), titleY.toFloat(), paint)

        // bóng ô chứa số ngày
        paint.color = Color.parseColor("#a0eeeeee")
        // The three rectangles share top, sides and corners while their bottoms step up by 10 px,
        // so the translucent ones show as a 20 px edge under the white card.
        canvas.drawRoundRect(RectF(rectLeft, rectTop, rectRight, rectBottom), corner, corner, paint)
        canvas.drawRoundRect(RectF(rectLeft, rectTop, rectRight, rectBottom - 10f), corner, corner, paint)
        paint.color = Color.WHITE
        canvas.drawRoundRect(RectF(rectLeft, rectTop, rectRight, rectBottom - 20f), corner, corner, paint)
        paint.color = Color.BLACK // set lại màu num

        // num
        val fontValue = item.secondaryFont
        if (!fontValue.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontValue")
        paint.textSize = if (is8) 100f else 180f
        canvas.drawText(days, centerX.toFloat(), if (is8) 208f else 440f, paint)

        // day / days
        paint.textSize = if (is8) 50f else 80f
        // Both "0" and "1" take the singular.
        val dayType = if (days.equals("0") || days.equals("1")) "day" else "days"
        canvas.drawText(dayType, centerX.toFloat(), if (is8) 288f else 600f, paint)
      }

      // Style 4: the title, then minutes, hours and days as words on three lines, and the icon in
      // the top-right area.
      4 -> {
        // check số ngày cần đếm
        val timeLeft = (item.time - System.currentTimeMillis())
        val seconds = timeLeft / 1000
        var days = "0 Day"
        var hours = "0 Hour"
        var minutes = "0 Minute"
        if (seconds <= 0) {
          days = "0 Day"
          hours = "0 Hour"
          minutes = "0 Minute"
        } else {
          val totalSeconds = seconds

          // chuyển đổi sang ngày:  86400 là số giây trong 1 ngày
          val day = totalSeconds / 86400
          val remainingSeconds = totalSeconds % 86400

          // chuyển đổi sang giờ:  3600 là số giây trong 1 giờ
          val hour = remainingSeconds / 3600
          val remainingSeconds2 = remainingSeconds % 3600

          // chuyển đổi sang phút:  60 là số giây trong 1 phút
          val minute = remainingSeconds2 / 60
          // The plural is used only above 1, so 0 reads "0 Day". For 90,061 seconds: 1 day, the
          // 3,661 left give 1 hour, and the 61 left give 1 minute.
          days = if (day > 1) "$day Days" else "$day Day"
          hours = if (hour > 1) "$hour Hours" else "$hour Hour"
          minutes = if (minute > 1) "$minute Minutes" else "$minute Minute"
        }

        // chọn icon
        val titleOrigin: String = item.content ?: context.getString(R.string.app_name)

        val d: Drawable? = item.icons?.let { VectorDrawableCreator.createIconDrawable(item.textColor, context, it) }
        var iconDrawable = d
        if (iconDrawable == null) iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)

        // cỡ chữ
        val startX = if (widget == 8) 35 else 65
        val titleY = if (widget == 8) 50 else 94
        val iconX = if (widget == 8) 740 else 670
        val iconY = if (widget == 8) 20 else 45
        val iconSize = if (widget == 8) 35 else 65
        val size = if (widget == 8) 30f else 57f
        val topDay = if (widget == 8) 192 else 456
        val topHour = if (widget == 8) 269 else 598
        val topMinute = if (widget == 8) 344 else 736
        paint.textAlign = Paint.Align.LEFT

        // dòng 1: title of item
        paint.textSize = size
        canvas.drawText(titleOrigin, startX.toFloat(), titleY.toFloat(), paint)
        // The secondary font is switched on after the title, so only the three count lines use it.
        val fontValue = item.secondaryFont
        if (!fontValue.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$fontValue")

        // minutes
        paint.textSize = if (widget == 8) 60f else 110f
        // w is 800 here, so w + top - 800 is the top value itself: 344 or 736 for minutes.
        canvas.drawText(minutes, startX.toFloat(), (w + topMinute - 800).toFloat(), paint)

        // hours
        canvas.drawText(hours, startX.toFloat(), (w + topHour - 800).toFloat(), paint)

        // days
        canvas.drawText(days, startX.toFloat(), (w + topDay - 800).toFloat(), paint)

        // ICONS
        if (iconDrawable != null) iconDrawable.bounds = Rect(iconX, iconY, iconX + iconSize, iconY + iconSize)
        iconDrawable?.draw(canvas)
      }

      5 -> drawPhotoDays(context, canvas, paint, widget, item)
      6 -> drawProgressRing(context, canvas, paint, widget, item)
      // Style 7: the day count large, hours and minutes smaller via drawNumberWithUnit, the title
      // near the bottom, and a large icon drawn over everything at reduced alpha.
      7 -> {
        // check số ngày cần đếm
        val timeLeft = (item.time - System.currentTimeMillis())
        val seconds = timeLeft / 1000
        var daysS = "0"
        var hoursS = "0"
        var minutesS = "0"
        if (seconds <= 0) {
          daysS = "0"
          hoursS = "0"
          minutesS = "0"
        } else {
          val totalSeconds = seconds

          // chuyển đổi sang ngày:  86400 là số giây trong 1 ngày
          val day = totalSeconds / 86400
          val remainingSeconds = totalSeconds % 86400

          // chuyển đổi sang giờ:  3600 là số giây trong 1 giờ
          val hour = remainingSeconds / 3600
          val remainingSeconds2 = remainingSeconds % 3600

          // chuyển đổi sang phút:  60 là số giây trong 1 phút
          val minute = remainingSeconds2 / 60
          daysS = "$day"
          hoursS = "$hour"
          minutesS = "$minute"
        }

        // chọn icon
        val titleOrigin: String = item.content ?: context.getString(R.string.app_name)

        val d: Drawable? = item.icons?.let { VectorDrawableCreator.createIconDrawable(item.textColor, context, it) }
        var iconDrawable = d
        if (iconDrawable == null) iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)

        // cỡ chữ và vị trí
        val startX = if (widget == 8) 40 else 50
        val daysSize = if (widget == 8) 100 else 140
        val daysY = if (widget == 8) 112 else 152
        val unitSize = if (widget == 8) 50 else 80
        val hoursY = if (widget == 8) 184 else 260
        // Widget 8 puts minutes beside hours on y = 184, starting at x = 232; the other layout
        // stacks them at y = 368.
        val minutesX = if (widget == 8) 232 else 50
        val minutesY = if (widget == 8) 184 else 368
        val topMinute = if (widget == 8) 336 else 752
        val iconX = if (widget == 8) 480 else 200
        val iconY = if (widget == 8) 68 else 200
        val iconSize = if (widget == 8) 240 else 500
        val iconAlpha = if (widget == 8) 200 else 110
        paint.textAlign = Paint.Align.LEFT

        // days
        if (!daysS.equals("0") && !daysS.equals("1")) drawNumberWithUnit(context, canvas, daysS, " Days", item.secondaryFont, daysSize, startX, daysY, paint)
        else drawNumberWithUnit(context, canvas, daysS, " Day", item.secondaryFont, daysSize, startX, daysY, paint)

        // hours
        if (!hoursS.equals("0") && !hoursS.equals("1")) drawNumberWithUnit(context, canvas, hoursS, " Hours", item.secondaryFont, unitSize, startX, hoursY, paint)
        else drawNumberWithUnit(context, canvas, hoursS, " Hour", item.secondaryFont, unitSize, startX, hoursY, paint)

        // minutes
        if (!minutesS.equals("0") && !minutesS.equals("1")) drawNumberWithUnit(context, canvas, minutesS, " Minutes", item.secondaryFont, unitSize, minutesX, minutesY, paint)
        else drawNumberWithUnit(context, canvas, minutesS, " Minute", item.secondaryFont, unitSize, minutesX, minutesY, paint)

        // title of item
        if (!item.fontName.isNullOrEmpty()) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/${item.fontName}")
        // The title reuses the text size left by the last drawNumberWithUnit call, three quarters
        // of unitSize: 37.5 px for 50 and 60 px for 80. Its typeface is first switched back to the
        // main font.
        canvas.drawText(titleOrigin, startX.toFloat(), (w + topMinute - 800).toFloat(), paint)

        // ICONS
        if (iconDrawable != null) iconDrawable.alpha = iconAlpha
        if (iconDrawable != null) iconDrawable.bounds = Rect(iconX, iconY, iconX + iconSize, iconY + iconSize)
        iconDrawable?.draw(canvas)
      }

      // Style 8: five value boxes in one row, years to minutes from left to right, each with its
      // name below, and the title near the bottom edge.
      8 -> { // đơn giản
        val titleOrigin: String = item.content ?: context.getString(R.string.app_name)
        val diff = splitTimeUnits(item.time)
        val centerYY: Int // tâm dọc các ô
        val textRatio: Int // cỡ chữ nhãn dưới ô
        // Box centres step out from x = 400; for widget 8 with stepX 120 they fall at 160, 280,
        // 400, 520 and 640.
        val centerX3 = centerX // ô giữa (ngày)
        val stepX: Int // khoảng cách giữa tâm các ô
        val widthSquare: Int // cạnh mỗi ô
        val titleSize: Float
        val titleBottom: Int
        if (widget == 8) {
          widthSquare = 80
          textRatio = 26
          centerYY = 70
          stepX = 120
          titleSize = 33f
          titleBottom = 30
        } else {
          widthSquare = 120
          textRatio = 36
          centerYY = 100
          stepX = 150
          titleSize = 63f
          titleBottom = 40
        }
        // vẽ các ô chứa thời gian
        val strDay: String
        val valueDay = OtherUtils.padTwoDigits(diff[2])
        // Names are singular for 0 and 1 and plural only above 1.
        strDay = if (diff[2] > 1) "days" else "day"
        drawValueBox(centerX3, centerYY, widthSquare, textRatio, context, canvas, paint, valueDay, strDay, item.fontName, item.secondaryFont)
        val strMonth: String
        val valueMonth = OtherUtils.padTwoDigits(diff[1])
        strMonth = if (diff[1] > 1) "months" else "month"
        drawValueBox(centerX3 - stepX, centerYY, widthSquare, textRatio, context, canvas, paint, valueMonth, strMonth, item.fontName, item.secondaryFont)
        val strYear: String
        val valueYear = OtherUtils.padTwoDigits(diff[0])
        strYear = if (diff[0] > 1) "years" else "year"
        drawValueBox(centerX3 - 2 * stepX, centerYY, widthSquare, textRatio, context, canvas, paint, valueYear, strYear, item.fontName, item.secondaryFont)

        val strHour: String = if (diff[3] > 1) "hours" else "hour"
        val valueHour: String = OtherUtils.padTwoDigits(diff[3])
        drawValueBox(centerX3 + stepX, centerYY, widthSquare, textRatio, context, canvas, paint, valueHour, strHour, item.fontName, item.secondaryFont)

        val strMinute: String = if (diff[4] > 1) "minutes" else "minute"
        val valueMinute: String = OtherUtils.padTwoDigits(diff[4])
        drawValueBox(centerX3 + 2 * stepX, centerYY, widthSquare, textRatio, context, canvas, paint, valueMinute, strMinute, item.fontName, item.secondaryFont)

        // vẽ tiêu đề
        paint.textSize = titleSize
        // Alignment is still CENTER and drawValueBox restored the text colour, so the title is
        // centred on x = 400, 30 or 40 px above the bottom.
        canvas.drawText(titleOrigin, centerX.toFloat(), (canvas.height - titleBottom).toFloat(), paint)
      }

      // Style 9: title at the top left, a large left-aligned day count with a glow, "Day(s)" and
      // the date near the bottom, and the icon at the bottom right.
      9 -> {
        // check số ngày cần đếm
        val timeLeft = (item.time - System.currentTimeMillis())
        val daysLeft = (timeLeft / (24 * 60 * 60 * 1000)) + 1
        val days = if (daysLeft > 0) daysLeft.toInt().toString() else "0"
        val title: String = item.content ?: context.getString(R.string.app_name)

        // format ngày
        val dateText = OtherUtils.formatMonthDayYear(context, item.time) + " - In"
        paint.textAlign = Paint.Align.LEFT

        val d: Drawable? = item.icons?.let { VectorDrawableCreator.createIconDrawable(item.textColor, context, it) }
        var iconDrawable = d
        if (iconDrawable == null) iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)

        val height = canvas.height
        val rIcon: Rect
        val textBounds = Rect()
        val numberZone: Rect
        if (widget == 8) {
          rIcon = Rect(720, height - 80, 770, height - 30)

          // tiêu đề
          paint.textSize = 30f
          paint.getTextBounds(title, 0, title.length, textBounds)
          canvas.drawText(title, 35f, (textBounds.height() + 30).toFloat(), paint)

          // ngày tháng
          paint.textSize = 25f
          paint.getTextBounds(dateText, 0, dateText.length, textBounds)
          paint.alpha = 190
          canvas.drawText(dateText, 35f, (height - 30).toFloat(), paint)
          paint.alpha = 255
          if (daysLeft > 1) {
            // The word sits 42 px plus the date's measured height above the bottom, so it clears
            // the date line; it is singular whenever daysLeft is 1 or less.
            canvas.drawText("Days", 35f, (height - 42 - textBounds.height()).toFloat(), paint)
          } else {
            canvas.drawText("Day", 35f, (height - 42 - textBounds.height()).toFloat(), paint)
          }

          // str days
          val secondaryFont = item.secondaryFont
          if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)
          // SOLID blur keeps the glyph and adds a glow around it; it stays on the paint only until
          // the number is drawn.
          paint.maskFilter = BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID)
          numberZone = Rect(35, 100, 700, 260)
        } else {
          rIcon = Rect(680, height - 120, 750, height - 50)

          // tiêu đề
          paint.textSize = 53f
          paint.getTextBounds(title, 0, title.length, textBounds)
          canvas.drawText(title, 50f, (textBounds.height() + 50).toFloat(), paint)

          // ngày tháng
          paint.textSize = 43f
          paint.getTextBounds(dateText, 0, dateText.length, textBounds)
          paint.alpha = 190
          canvas.drawText(dateText, 50f, (height - 40).toFloat(), paint)
          paint.alpha = 255
          if (daysLeft > 1) {
            canvas.drawText("Days", 50f, (height - 60 - textBounds.height()).toFloat(), paint)
          } else {
            canvas.drawText("Day", 50f, (height - 60 - textBounds.height()).toFloat(), paint)
          }

          // str days
          val secondaryFont = item.secondaryFont
          if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)
          paint.maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.SOLID)
          numberZone = Rect(50, 200, 700, 550)
        }

        // days number vừa trong numberZone
        paint.textSize = 100f
        // Same fit as drawTextInRect but anchored at the zone's left edge: measured at 100 px and
        // scaled to 95% of numberZone's tighter side.
        paint.getTextBounds(days, 0, days.length, textBounds)
        paint.textSize = minOf(
          numberZone.width() * 0.95f / textBounds.width() * 100f,
          numberZone.height() * 0.95f / textBounds.height() * 100f
        )
        paint.getTextBounds(days, 0, days.length, textBounds)
        // Baseline is the zone's vertical centre plus half the re-measured height.
        val numberY = numberZone.top + numberZone.height() / 2 + textBounds.height() / 2
        canvas.drawText(days, numberZone.left.toFloat(), numberY.toFloat(), paint)

        // Clearing the filter keeps the glow off the icon and the corner mask.
        paint.maskFilter = null
        if (iconDrawable != null) iconDrawable.bounds = rIcon
        iconDrawable?.draw(canvas)
      }

      // Style 10: a fitted title, the date, a two-digit day count with "Day(s)", and a progress
      // bar from x = 300 to 740.
      10 -> {
        // check số ngày cần đếm
        val timeLeft = (item.time - System.currentTimeMillis())
        val daysLeft = (timeLeft / (24 * 60 * 60 * 1000)) + 1
        var days = if (daysLeft <= 0) 0 else daysLeft.toInt()
        // The cap keeps the count at two digits and the bar just short of full.
        if (days > 99) days = 99
        val title: String = item.content ?: context.getString(R.string.app_name)

        // format ngày
        val dateText = OtherUtils.formatMonthDayYear(context, item.time) + " - In"

        val height = canvas.height
        val align = Paint.Align.LEFT
        val titleZone: Rect
        val dateSize: Float
        val dateX: Float
        val dateY: Float
        val dayTypeZone: Rect
        val numberZone: Rect
        val barTop: Int
        val barBottom: Int
        val corner: Float
        if (widget == 8) {
          titleZone = Rect(35, 25, 765, 80)
          dateSize = 24f
          dateX = 35f
          dateY = 120f
          dayTypeZone = Rect(170, height - 85, 240, height - 35)
          numberZone = Rect(35, height - 135, 135, height - 35)
          barTop = height - 55
          barBottom = height - 35
          corner = 20f
        } else {
          titleZone = Rect(50, 30, 750, 140)
          dateSize = 40f
          dateX = 50f
          dateY = 210f
          dayTypeZone = Rect(320, height - 150, 480, height - 50)
          numberZone = Rect(50, height - 250, 250, height - 50)
          barTop = height - 210
          barBottom = height - 180
          corner = 30f
        }

        // tiêu đề
        drawTextInRect(canvas, align, paint, titleZone, title)

        // ngày tháng
        paint.alpha = 200
        paint.textSize = dateSize
        canvas.drawText(dateText, dateX, dateY, paint)
        if (daysLeft > 1) {
          drawTextInRect(canvas, align, paint, dayTypeZone, "Days")
        } else {
          drawTextInRect(canvas, align, paint, dayTypeZone, "Day")
        }
        paint.alpha = 255

        // str days
        val secondaryFont = item.secondaryFont
        if (secondaryFont != null && secondaryFont.length != 0) paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + item.secondaryFont)
        drawTextInRect(canvas, align, paint, numberZone, OtherUtils.padTwoDigits(days))

        // thanh tiến trình: nền rồi phần đã đếm (100 ngày = cả thanh)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.FILL
        paint.alpha = 100
        // The bar track is the full 440 px width at alpha 100 in the text colour.
        canvas.drawRoundRect(RectF(300f, barTop.toFloat(), 740f, barBottom.toFloat()), corner, corner, paint)
        if (days > 0) {
          // The filled part is days * 440 / 100 px, at least 20 so its rounded end shows. 5 days
          // gives 22, so the right edge is 322. 2 days gives 8, raised to 20, so the edge is 320.
          // 99 days gives 435, so the edge is 735.
          var progress = days * 440 / 100
          if (progress < 20) progress = 20
          paint.alpha = 255
          progress += 300
          canvas.drawRoundRect(RectF(300f, barTop.toFloat(), progress.toFloat(), barBottom.toFloat()), corner, corner, paint)
        }
      }

      // Style 11: five rows labelled Y, M, D, h and m with two-digit values, the title fitted
      // right-aligned near the bottom, and the icon at the top right.
      11 -> {
        val d: Drawable? = item.icons?.let { VectorDrawableCreator.createIconDrawable(item.textColor, context, it) }
        var iconDrawable = d
        if (iconDrawable == null) iconDrawable = VectorDrawableCreator.createDefaultIconDrawable(item.textColor, context)
        val titleOrigin: String = item.content ?: context.getString(R.string.app_name)
        val diff = splitTimeUnits(item.time)
        val labels = arrayOf("Y", "M", "D", "h", "m")
        val rIcon: Rect
        if (widget == 8) {
          var startY = 65
          // Rows are 55 px apart from y = 65 (65 to 285) for widget 8; diff and labels both hold
          // five entries, so indices line up.
          for (index in diff.indices) {
            drawLabeledNumber(35, startY, 50, 25, context, canvas, paint, OtherUtils.padTwoDigits(diff[index]), labels[index], item.secondaryFont, item.fontName)
            startY += 55
          }
          drawTextInRect(canvas, Paint.Align.RIGHT, paint, Rect(100, canvas.height - 85, 765, canvas.height - 35), titleOrigin)
          rIcon = Rect(740, 20, 775, 55)
        } else {
          var startY = 100
          for (index in diff.indices) {
            // Here rows are 120 px apart from y = 100, running from 100 to 580.
            drawLabeledNumber(50, startY, 100, 35, context, canvas, paint, OtherUtils.padTwoDigits(diff[index]), labels[index], item.secondaryFont, item.fontName)
            startY += 120
          }
          drawTextInRect(canvas, Paint.Align.RIGHT, paint, Rect(100, canvas.height - 115, 750, canvas.height - 50), titleOrigin)
          rIcon = Rect(670, 45, 735, 110)
        }
        if (iconDrawable != null) iconDrawable.bounds = rIcon
        iconDrawable?.draw(canvas)
      }
    }

    // bo góc cho bmOrg
    paint.alpha = 255
    // Alpha is reset just above because a layout may leave it lower, and a translucent mask would
    // make the whole bitmap translucent under DST_IN; the ARGB_4444 mask keeps an alpha channel
    // for this.
    val mask = Bitmap.createBitmap(bmOrg.width, bmOrg.height, Bitmap.Config.ARGB_4444)
    // The corner radius is 377 / 10 = 37 px by integer division for widget 8, and 51.2 px for the
    // 800 px square.
    val radius = if (widget == 8) (mask.height / 10).toFloat() else 51.2f
    Canvas(mask).apply {
      drawRoundRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), radius, radius, paint)
    }
    // DST_IN keeps each pixel of bmOrg only where the mask is opaque, so the corners outside the
    // rounded rectangle become transparent; xfermode is cleared again so the paint draws normally
    // afterwards.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    canvas.drawBitmap(mask, 0f, 0f, paint)
    paint.xfermode = null

    // return bmOrg
    return bmOrg
  }

  fun renderCountdown(context: Context, widget: Int, countdownItem: ItemWidgetCountdown): Bitmap {
    // The item's own style field selects the layout.
    val bm = renderCountdownBitmap(context, widget, countdownItem.style, countdownItem)
    return bm
  }


  /**
   * Splits the time until time into [years, months, days, hours, minutes] against the current
   * clock, returning all zeros when less than one whole minute remains or the moment has passed.
   */
  fun splitTimeUnits(time: Long): IntArray {
    val diffMinutes = (time - System.currentTimeMillis()) / (1000 * 60)
    if (diffMinutes <= 0) return intArrayOf(0, 0, 0, 0, 0)
    val result = IntArray(5)

    val diffMinutes1 = (diffMinutes % (720 * 720)).toInt()  // lấy phần dư
    // 518,400 and 43,200 are multiples of 1,440, so this is just minutes modulo one day: 3,000
    // minutes leaves 120, giving 2 h 0 m.
    val diffMinutes2 = diffMinutes1 % (720 * 60) % (24 * 60)
    result[3] = diffMinutes2 / 60   // giờ
    result[4] = diffMinutes2 % 60   // phút

    // Whole days; the hours and minutes above cover only the part under a day.
    val totalDays = (diffMinutes / (24 * 60)).toInt()   // tổng ngày
    // Calendar.getInstance uses the default time zone and locale.
    val calendar = Calendar.getInstance()
    // The calendar moves to the first day of the current year, keeping the time of day. The start
    // month is 0 and the start day 1, so months and days are offsets from that date after
    // totalDays are added: 40 days reaches Feb 10, giving month 1 and day 9.
    calendar.set(Calendar.DAY_OF_YEAR, 1)
    val startYear = calendar.get(Calendar.YEAR)
    val startMonth = calendar.get(Calendar.MONTH)
    val startDay = calendar.get(Calendar.DAY_OF_MONTH)
    calendar.add(Calendar.DAY_OF_YEAR, totalDays)
    val endYear = calendar.get(Calendar.YEAR)
    val endMonth = calendar.get(Calendar.MONTH)
    val endDay = calendar.get(Calendar.DAY_OF_MONTH)
    // This calendar year difference is kept below, capped at 99, so it agrees with the month and
    // day counts.
    result[0] = endYear - startYear  // chênh lệch năm
    if (result[0] > 99) result[0] = 99
    // For 400 days in a non-leap year the end date is Feb 5 of the next year, giving 1 year, 1
    // month and 4 days.
    result[1] = endMonth - startMonth   // chênh lệch tháng  (0~11)
    result[2] = endDay - startDay  // chênh lệch ngày

    // số năm tính theo lịch
    if (totalDays < 365) result[0] = 0
    else result[0] = minOf(endYear - startYear, 99)
    // Years stay 0 under 365 days and are otherwise the calendar difference capped at 99.
    return result
  }
}
