/*
 * Draws a path scaled uniformly to a requested width at a given position, leaving the path's
 * unscaled bounds in the caller's RectF.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

object BitmapUtils {

    fun drawPathScaled(
        canvas: Canvas,
        path: Path,
        paint: Paint,
        targetWidth: Float,
        startX: Float,
        startY: Float,
        bounds: RectF
    ) {
        // Calculate the bounds of the path
        path.computeBounds(bounds, true)

        val scale = targetWidth / bounds.width()

        // Apply scale and translation
        canvas.save()
        canvas.translate(startX, startY)
        // Translating before scaling means coordinates are multiplied first, then shifted.
        // Example: with bounds 24 wide and targetWidth 48, the scale is 2 and point (12, 0) lands
        // at (startX + 24, startY).
        canvas.scale(scale, scale)
        canvas.drawPath(path, paint)
        canvas.restore()
        val targetHeight = bounds.height() * scale
        val targetWidth = bounds.width() * scale
    }
}
