/*
 * Builds the dock background bitmap by cropping a strip near the bottom of a blurred source,
 * scaling it into a panel sized from the screen width and tinting it, then posts the result to a
 * main-looper handler as message 1. setImageRes starts loader threads, while decodeAndDraw and
 * getBlurredBitmap blur at scale 0.3 first, and both of those end in drawBackground.
 * drawBackground touches no view state itself and hands the bitmap over by message. The
 * style_phone_8 preference chooses a rounded or full-width shape, and the launcher theme chooses
 * the tint.
 */
package com.pritebex.androidphonelauncherpro.view.bottom

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewBgBot(act: HomeActivity) : AppCompatImageView(act, null) {
    /**
     * Messages sent here are handled on the main thread by ServiceMessageHandler, which is given
     * this view.
     */
    val mainHandler : Handler = Handler(Looper.getMainLooper(), ServiceMessageHandler(2, this))

    init {
        scaleType = ScaleType.FIT_CENTER
        alpha = 0.98f
    }

    /**
     * Draws the dock background from the blurred wallpaper; null leaves only the tint.
     */
    fun setBlurBitmap(bitmap: Bitmap?) {
        drawBackground(bitmap)
    }

    fun setImageRes(res: Int) {
        Thread(BgBitmapLoader(this, res)).start()
    }

    fun setImageRes(imageView: ImageView){
        Thread(ContactLoaderRunnable(this, imageView)).start()
    }

    /**
     * Decoding and blurring run in the calling coroutine's context; drawBackground then posts the
     * finished bitmap, so nothing here needs the main thread.
     */
    suspend fun decodeAndDraw(res: Int, options: BitmapFactory.Options?) {

        val bitmap = BitmapFactory.decodeResource(resources, res, options)
        val scaleFactor: Float = 0.3f

        val output = OtherUtils.createBlurredScaledBitmap(bitmap, scaleFactor)

        drawBackground(output)
        withContext(Dispatchers.Main) {
        }

    }


    suspend fun getBlurredBitmap(resource: Bitmap) {
        val scaleFactor: Float = 0.3f

        // create scaled version of bitmap
        val output = OtherUtils.createBlurredScaledBitmap(resource, scaleFactor)
        drawBackground(output)
        withContext(Dispatchers.Main) {
        }
    }

    fun drawBackground(resource: Bitmap?) {
        // Zero offsets remain for a null resource, since no source bitmap is drawn then.
        var quality: Int = DEFAULT_VALUE
        var startH: Int = DEFAULT_VALUE
        var startW: Int = DEFAULT_VALUE
        if (resource != null) {
            val hPerBg: Float = 25.1f
            // quality is the strip height, 25.1% of the source width, and startW is the side and
            // bottom inset, 2.7%; a 324x700 source gives quality 81, startW 8 and startH 700-8-81
            // = 611, so the crop is (8, 611, 316, 692).
            quality = (resource.width * hPerBg / 100.0f).toInt()
            val offset: Float = 2.7f
            startW = (resource.width * offset / 100.0f).toInt()
            startH = resource.height - startW - quality
        }
        val st = MyShare.getPreferences(context).getBoolean(
            "style_phone_8",
            false
        )
        var bgWidth: Int
        val bgHeight: Int
        if (!st) {
            val mr = 5.3f
            // Without style 8 the panel is 94.7% of the screen width, about 1022 px on a 1080 px
            // screen; with it, the panel takes the full width.
            bgWidth = (resources.displayMetrics.widthPixels * (100 - mr) / 100.0f).toInt()
        } else {
            bgWidth = resources.displayMetrics.widthPixels
        }
        val hpBg: Float = 24.1f
        // The height follows the screen width, not the height: 24.1% of 1080 px is about 260 px.
        bgHeight = (resources.displayMetrics.widthPixels * hpBg / 100.0f).toInt()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        if (MyShare.isThemeLauncher(context)) {
            paint.color = Color.parseColor("#bbbbbb")
        } else {
            paint.color = Color.parseColor("#252525")
        }
        val mutableBitmap: Bitmap = Bitmap.createBitmap(
            bgWidth,
            bgHeight,
            Bitmap.Config.ARGB_8888
        )
        // A new bitmap is created on every call rather than reusing the previous one.
        val canvas = Canvas(mutableBitmap)

        // rounded background unless style 8 is on
        if (!st) {
            val targetRect: RectF = RectF(0f, 0f, bgWidth.toFloat(), bgHeight.toFloat())
            // The corner radius is one eleventh of the width, about 93 px for a 1022 px panel.
            val qrr: Float = bgWidth / 11.0f
            if (resource != null) {
                canvas.drawRoundRect(targetRect, qrr, qrr, paint)
                // SRC_IN keeps the source only where the rounded rectangle was just painted,
                // clipping the crop to the rounded shape; the mode is reset before the tint pass.
                paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
                val sourceRect = Rect(
                    startW, startH, resource.width - startW, quality + startH
                )
                val targetRect1 = Rect(0, 0, bgWidth, bgHeight)
                canvas.drawBitmap(resource, sourceRect, targetRect1, paint)
                paint.setXfermode(null)
            }
            // The same tint colour at alpha 90 is laid over the image; with no resource, this
            // rounded tint is all that gets drawn.
            paint.alpha = 90
            canvas.drawRoundRect(targetRect, qrr, qrr, paint)
        } else {
            if (resource != null) {
                // Setting flags replaces ANTI_ALIAS_FLAG with bitmap filtering for the scaled
                // crop, which fills the whole rectangle without clipping.
                paint.flags = Paint.FILTER_BITMAP_FLAG
                val sourceRect = Rect(
                    startW, startH, resource.width - startW, quality + startH
                )
                val targetRect = Rect(0, 0, bgWidth, bgHeight)
                canvas.drawBitmap(resource, sourceRect, targetRect, paint)
            }
            paint.alpha = 90
            // drawPaint tints the entire bitmap, since this style has no rounded corners.
            canvas.drawPaint(paint)

        }
        val msg: Message = Message()
        // The finished bitmap travels as msg.obj with what = 1 to the main-thread handler.
        msg.what = 1
        msg.obj = mutableBitmap
        mainHandler.sendMessage(msg)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
