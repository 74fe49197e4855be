/*
 * Builds the title, percent and icon views for a battery entry and redraws the icon on each
 * updateBattery call. updateBattery reads the sticky battery-changed broadcast, derives whether
 * the device is charging and a 0–100 level, and writes the percent text. It then paints a new
 * square bitmap: a dim gradient fills a battery outline clip, and a full-opacity bar covers the
 * charged share. If the broadcast is unavailable, the last charging and level values are reused.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.BatteryManager
import android.view.Gravity
import android.widget.ImageView

import androidx.core.graphics.PathParser

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.status.ViewStatusBar

@SuppressLint("SetTextI18n")
class BatteryControl(context: ServiceControl) {
    val titleView: TextW = TextW(context)
    val levelView: TextW
    val iconView: ImageView
    var charging = false
    var level = 0

    fun updateBattery(context: Context) {
        // Registering a null receiver for this sticky broadcast only returns its last Intent.
        // Nothing is registered, so nothing needs unregistering.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (intent != null) {
            val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // Only USB and AC plugs count as charging. Other plug values and the -1 default leave
            // it false.
            charging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                    || chargePlug == BatteryManager.BATTERY_PLUGGED_AC
            // Converts the raw level to a percent. A level of 45 on a scale of 50 gives 45 * 100 /
            // 50 = 90.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 /
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        }
        levelView.text = "$level%"
        val imageView = iconView
        // The bitmap side is 9.1% of the short screen side, for example (1080 * 9.1 / 100).toInt()
        // = 98 px.
        val size = (OtherUtils.getScreenShortSide(context) * 9.1f / 100f).toInt()
        // battery body and terminal outline
        val path = Path()
        path.addPath(PathParser.createPathFromPathData("M0 54c0-9.94 8.06-18 18-18h89.06c9.94 0 18 8.06 18 18v30.13c0 9.94-8.06 18-18 18h-89.06c-9.94 0-18-8.06-18-18z"))
        path.addPath(PathParser.createPathFromPathData("M129.38 59.13c0-1.66 1.34-3 3-3h2.63c1.66 0 3 1.34 3 3v19.88c0 1.66-1.34 3-3 3h-2.63c-1.66 0-3-1.34-3-3z"))
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = RectF()
        path.computeBounds(bounds, true)
        val sizeF = size.toFloat()
        // fit the outline into the bitmap, clip to it, then draw back in bitmap coordinates
        val scale = (sizeF / Math.max(
            (bounds.left * 2f + bounds.width()).toDouble(),
            (bounds.top * 2f + bounds.height()).toDouble()
        )).toFloat()
        canvas.scale(scale, scale)
        // The clip is fixed in bitmap pixels when it is set. Undoing the scale afterwards keeps
        // the outline clip but lets the drawing below use unscaled sizes.
        canvas.clipPath(path)
        val inverse = 1f / scale
        canvas.scale(inverse, inverse)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = LinearGradient(
            0f, 0f, sizeF, 0f, intArrayOf(
                Color.parseColor("#88f9b7"), Color.parseColor("#8ff973"),
                Color.parseColor("#67f222")
            ), null, Shader.TileMode.CLAMP
        )
        // The first pass fills the whole outline at alpha 100 of 255 as the empty background. The
        // second pass, at full alpha, draws the charge.
        paint.alpha = 100
        canvas.drawPaint(paint)
        paint.alpha = 255
        // The bar width is size * level / 100. Level 90 on a 98 px bitmap fills 88.2 px from the
        // left, and anything past the outline is clipped.
        canvas.drawRect(0f, 0f, size * level / 100f, sizeF, paint)
        // Each call allocates a new bitmap that replaces the view's previous image.
        imageView.setImageBitmap(bitmap)
    }

    init {
        titleView.setTextColor(Color.WHITE)
        titleView.setScaledText(3.2f, 400)
        titleView.setText(R.string.battery)
        titleView.gravity = Gravity.CENTER_VERTICAL
        levelView = TextW(context)
        levelView.setTextColor(Color.parseColor("#89f57e"))
        levelView.setScaledText(3.2f, 400)
        levelView.gravity = Gravity.CENTER_VERTICAL
        iconView = ImageView(context)
        iconView.adjustViewBounds = true
        ViewStatusBar(context)
    }
}
