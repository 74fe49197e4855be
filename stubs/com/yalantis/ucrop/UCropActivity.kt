// Stand-in for uCrop's crop screen (com.yalantis:ucrop, not served): it shows nothing, crops the source image
// centred to the aspect ratio, scales it down to the maximum size, writes it to the output Uri (PNG for a
// .png name, else JPEG) and finishes with RESULT_OK and the output Uri, or RESULT_ERROR and the error.
package com.yalantis.ucrop

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class UCropActivity : Activity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        try {
            if (source == null || output == null) throw IllegalArgumentException("Both input and output Uri must be specified")
            write(crop(decode(source)), output)
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    /** Decodes the source, sampled down by powers of two while that stays above the maximum size. */
    private fun decode(source: Uri): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it, null, bounds) }
        val maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        var sample = 1
        while (maxW > 0 && maxH > 0 && bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IOException("Cannot decode $source")
    }

    /** The centred part of [src] with the requested aspect ratio, scaled to fit the maximum size. */
    private fun crop(src: Bitmap): Bitmap {
        val ax = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ay = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        var w = src.width
        var h = src.height
        if (ax > 0 && ay > 0) {
            if (w * ay > h * ax) w = (h * ax / ay).roundToInt().coerceAtLeast(1) else h = (w * ay / ax).roundToInt().coerceAtLeast(1)
        }
        val maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        val scale = if (maxW > 0 && maxH > 0) min(1f, min(maxW.toFloat() / w, maxH.toFloat() / h)) else 1f
        val cropped = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w, h)
        if (scale >= 1f) return cropped
        return Bitmap.createScaledBitmap(cropped, (w * scale).roundToInt().coerceAtLeast(1), (h * scale).roundToInt().coerceAtLeast(1), true)
    }

    private fun write(bitmap: Bitmap, output: Uri) {
        val format = if (output.path?.endsWith(".png", true) == true) Bitmap.CompressFormat.PNG else DEFAULT_COMPRESS_FORMAT
        val stream = (if (output.scheme == ContentResolver.SCHEME_FILE) FileOutputStream(output.path!!) else contentResolver.openOutputStream(output))
            ?: throw IOException("Cannot write $output")
        stream.use { if (!bitmap.compress(format, DEFAULT_COMPRESS_QUALITY, it)) throw IOException("Cannot compress to $output") }
    }

    companion object {
        @JvmField
        val DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG
        const val DEFAULT_COMPRESS_QUALITY = 90
    }
}
