/*
 * Draws a 512×512 battery widget image and reads the device battery state it shows.
 * createBatteryBitmap first calls getBatteryStatus, then draws a background (image file or
 * three-color gradient), a circular avatar or a fallback phone image, a ring whose arc follows the
 * level, and the percentage text. When not charging, everything goes onto one bitmap whose corners
 * a mask then rounds. When charging, the foreground is drawn on a transparent bitmap, a flash icon
 * is cut into the ring, and the result is laid over a freshly drawn background on a second bitmap,
 * which is returned instead.
 */
package com.pritebex.androidphonelauncherpro.widget.W_pin.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.BatteryManager

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

object UtilsPin {
    fun createBatteryBitmap(context: Context, widget: ItemWidgetBattery): Bitmap? {
        val status: ItemStatusBattery = getBatteryStatus(context)

        val size = 512
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // The background is drawn here only when not charging; when charging it goes onto
        // finalBitmap later, so the DST_OUT cut for the flash icon does not punch a hole through
        // it.
        if (!status.isCharging) {
            var background: Bitmap? = null
            if (widget.backgroundImage != null) {
                // A null or empty path skips decoding, and decodeFile returns null for an
                // unreadable file, so both cases fall through to the gradient.
                if (widget.backgroundImage?.length != 0) {
                    background = BitmapFactory.decodeFile(widget.backgroundImage)
                }
            }

            if (background != null) {
                canvas.drawBitmap(background!!, null as Rect?, Rect(0, 0, size, size), null)
            } else {
                OtherUtils.drawGradientBackground(canvas, size, size, widget.firstColor, widget.secondColor, widget.thirdColor, paint)
            }
        }

        // Crops the avatar to a circle: a filled circle is drawn first, then the image is drawn
        // with SRC_IN so only pixels inside it remain. The radius is half the width, so a
        // non-square image is cropped by its width.
        var avartarBitmap: Bitmap? = null
        if (widget.avatar != null) {
            var smallBitmap: Bitmap? = null
            if (widget.avatar?.length != 0) {
                smallBitmap = BitmapFactory.decodeFile(widget.avatar)
            }
            if (smallBitmap != null) {
                avartarBitmap = Bitmap.createBitmap(smallBitmap!!.width, smallBitmap.height, Bitmap.Config.ARGB_8888)
                val canvas1 = Canvas(avartarBitmap)
                val paint = Paint()
                val rect = Rect(0, 0, smallBitmap.width, smallBitmap.height)
                paint.isAntiAlias = true
                canvas1.drawARGB(0, 0, 0, 0)
                paint.color = -0xbdbdbe
                canvas1.drawCircle(smallBitmap.width.toFloat() / 2, smallBitmap.height.toFloat() / 2, smallBitmap.width.toFloat() / 2, paint)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas1.drawBitmap(smallBitmap, rect, rect, paint)
            }
        }
        // Both boxes are centred on (155,155), the ring's centre: (40+270)/2 = (42+268)/2 = 155;
        // the avatar box is 2 px smaller on each side.
        if (avartarBitmap == null) {
            canvas.drawBitmap(OtherUtils.loadAssetBitmap(context, "image/im_phone.png"), null, Rect(40, 40, 270, 270), null)

        } else {
            canvas.drawBitmap(avartarBitmap!!, null, Rect(42, 42, 268, 268), null)
        }

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 23f

        val level = status.batteryLevel
        // Below 100 a full track circle is drawn with a colored arc on top; at exactly 100 only
        // one full green circle is drawn.
        if (level != 100) {
            paint.color = Color.parseColor("#a9aaae")
            canvas.drawCircle(155f, 155f, 103.5f, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND

            // Arc color by band: under 20, 20–39, 40–77, and 78 or more.
            if (level < 20) paint.color = Color.parseColor("#ea4e3d")
            else if (level < 40) paint.color = Color.parseColor("#e4ab41")
            else if (level < 78) paint.color = Color.parseColor("#bbe441")
            else paint.color = Color.parseColor("#65c466")

            // Sweep is level × 3.6 degrees, clockwise from -90 (the top); level 50 gives 180°, a
            // half ring ending at the bottom. The rect spans 155 ± 103.5, the same circle as the
            // track.
            val angle = level * 36f / 10
            val path = Path()
            val rect = RectF(51.5f, 51.5f, 258.5f, 258.5f)
            path.arcTo(rect, -90f, angle, true)
            canvas.drawPath(path, paint)
        } else {
            paint.color = Color.parseColor("#65c466")
            canvas.drawCircle(40 + 115f, 40 + 115f, 103.5f, paint)
        }

        // Draw percentage text
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 3f
        paint.color = widget.textColor
        paint.setTextSize(140f)


        // With no font name the paint keeps its default typeface; a name whose asset fails to load
        // falls back to Typeface.DEFAULT instead of throwing.
        val fontName: String? = widget.fontName
        if (fontName != null && fontName.length != 0) {
            try {
                paint.typeface = Typeface.createFromAsset(context.assets, "fonts/" + widget.fontName)
            } catch (e: Exception) {
                paint.typeface = Typeface.DEFAULT
            }
        }

        // Drawn with its baseline at y=442, below the ring, as for example "57%".
        canvas.drawText("$level%", 40f, 442f, paint)

        paint.color = Color.BLACK
        if (!status.isCharging) {
            paint.alpha = 255
            // Corner radius is a tenth of the height: 512 / 10 = 51.2 px. DST_IN keeps existing
            // pixels only where the mask's rounded rect is opaque, so the corners turn
            // transparent. An OutOfMemoryError while making the mask leaves the corners square.
            try {
                val mask = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val maskCanvas = Canvas(mask)
                val mrrF = mask.height / 10f
                if (!mrrF.isNaN() && !mrrF.isInfinite()) {
                    maskCanvas.drawRoundRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), mrrF, mrrF, paint)
                }
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvas.drawBitmap(mask, 0f, 0f, paint)
                paint.xfermode = null
            } catch (err: OutOfMemoryError) {
            }
        } else {
            val thunder: Bitmap
            // Below 100 uses the plain flash asset; at 100 the green one is used, matching the
            // full green ring.
            if (level < 100) {
                thunder = OtherUtils.loadAssetBitmap(context, "image/im_flash.png")
            } else {
                thunder = OtherUtils.loadAssetBitmap(context, "image/im_flash_green.png")
            }
            val thunderMask = OtherUtils.loadAssetBitmap(context, "image/im_flash_clear.png")


            // DST_OUT erases the ring and avatar wherever the clear mask is opaque inside the
            // 135..175 × 35..75 box, which straddles the ring's top edge at y = 155 − 103.5 =
            // 51.5, and the flash icon is then drawn into that gap.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
            canvas.drawBitmap(thunderMask, null, Rect(135, 35, 175, 75), paint)
            canvas.drawBitmap(thunder, null, Rect(135, 35, 175, 75), null)

            // The charging result is built here: background first, then the transparent-backed
            // foreground with a plain paint (xfermode reset just below), so the cut-out area shows
            // background plus flash icon.
            val finalBitmap: Bitmap? = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val finalCanvas: Canvas? = Canvas(finalBitmap!!)

            paint.setXfermode(null)
            var background: Bitmap? = null
            if (widget.backgroundImage != null) {
                if (widget.backgroundImage?.length != 0) {
                    background = BitmapFactory.decodeFile(widget.backgroundImage)
                }
            }

            if (background != null) finalCanvas!!.drawBitmap(background!!, null as Rect?, Rect(0, 0, size, size), null)
            else OtherUtils.drawGradientBackground(finalCanvas!!, size, size, widget.firstColor, widget.secondColor, widget.thirdColor, paint)
            finalCanvas!!.drawBitmap(bitmap, 0f, 0f, paint)

            // Same rounded-corner mask as the non-charging path, applied to finalBitmap; on
            // OutOfMemoryError finalBitmap is returned with square corners.
            paint.alpha = 255
            try {
                val mask = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val maskCanvas = Canvas(mask)
                val mrrF = mask.height / 10f
                if (!mrrF.isNaN() && !mrrF.isInfinite()) {
                    maskCanvas.drawRoundRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), mrrF, mrrF, paint)
                }
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                finalCanvas.drawBitmap(mask, 0f, 0f, paint)
                paint.xfermode = paint.xfermode
            } catch (err: OutOfMemoryError) {
            }

            return finalBitmap
        }
        return bitmap
    }

    /**
     * The level comes from BatteryManager's capacity property and the plug state from the sticky
     * ACTION_BATTERY_CHANGED intent; registerReceiver with a null receiver just returns that
     * intent without registering anything.
     */
    fun getBatteryStatus(context: Context): ItemStatusBattery {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, ifilter)
        // If there is no sticky intent the value is -1, which counts as not charging.
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        // Only the AC and USB plug values count as charging; any other value gives false.
        val isCharging = status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB
        return ItemStatusBattery(isCharging, batLevel)
    }
}
