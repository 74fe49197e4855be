/*
 * Runnable that works on the assistive button view in one of two modes. Mode 0 fades the view to
 * its stored alpha. Any other mode redraws the button bitmap from preferences: a filled circle or
 * rounded square, in a solid color or a diagonal gradient, with white rings on top. When drawing
 * finishes, it sends message 1 to the view's handler.
 */
package assistive

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis

internal class AssistiveAnimTask(private val view: ViewStartAssis, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // The fade starts only when view.dragging is false; while dragging, the alpha is
                // left unchanged.
                if (!view.dragging) view.animate()
                    .alpha(MyShare.getAssistiveAlpha(view.context).toFloat())
                    .setDuration(450)
                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.04, 0.505, 0.34, 0.95))
                    .start()
            }

            else -> {
                // The bitmap is cleared first, so a size of zero or less, or a thrown exception,
                // leaves the view with no bitmap instead of the previous one.
                view.bitmap = null
                val size_btn_assis = MyShare.getAssistiveSize(view.context)
                if (size_btn_assis > 0) {
                    try {
                        view.bitmap = Bitmap.createBitmap(size_btn_assis, size_btn_assis, Bitmap.Config.ARGB_8888)
                        if (view.bitmap != null) {
                            // The "assistive_circle" preference defaults to false, which gives the
                            // rounded square.
                            var circle = MyShare.getPreferences(view.context).getBoolean("assistive_circle", false)
                            val canvas = Canvas(view.bitmap!!)
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            paint.style = Paint.Style.FILL
                            val colors = MyShare.getAssistiveColor(view.context).getColors()
                            // A single color fills the shape solidly. Otherwise the gradient runs
                            // from the top-left to the bottom-right corner, and the colors are
                            // spaced evenly because the positions are null. An empty array makes
                            // LinearGradient throw, and the catch below swallows that.
                            if (colors.size == 1) paint.color = colors[0]
                            else paint.shader = LinearGradient(
                                0f,
                                0f,
                                size_btn_assis.toFloat(),
                                size_btn_assis.toFloat(),
                                colors,
                                null,
                                Shader.TileMode.CLAMP
                            )
                            // The rounded square's corner radius is a quarter of the side, so a
                            // size of 96 gives a radius of 24.
                            if (circle) canvas.drawCircle(
                                size_btn_assis / 2f,
                                size_btn_assis / 2f,
                                size_btn_assis / 2f,
                                paint
                            )
                            else canvas.drawRoundRect(
                                RectF(
                                    0f,
                                    0f,
                                    size_btn_assis.toFloat(),
                                    size_btn_assis.toFloat()
                                ),
                                size_btn_assis / 4f,
                                size_btn_assis / 4f,
                                paint
                            )
                            // The shader must be cleared; otherwise it would keep painting the
                            // gradient instead of white.
                            paint.shader = null
                            paint.color = Color.WHITE
                            paint.alpha = 90
                            // Each ring radius is half the size minus a multiple of size/12. For a
                            // size of 96, the three radii are 36, 29.6 and 23.2. The first two
                            // circles overlap at alpha 90, so the white gets stronger toward the
                            // center.
                            canvas.drawCircle(
                                size_btn_assis / 2f,
                                size_btn_assis / 2f,
                                size_btn_assis / 2f - size_btn_assis / 12f * 1.5f,
                                paint
                            )
                            canvas.drawCircle(
                                size_btn_assis / 2f,
                                size_btn_assis / 2f,
                                size_btn_assis / 2f - size_btn_assis / 12f * 2.3f,
                                paint
                            )
                            // The innermost circle at alpha 220 is nearly opaque and is drawn over
                            // the two fainter ones.
                            paint.alpha = 220
                            canvas.drawCircle(
                                size_btn_assis / 2f,
                                size_btn_assis / 2f,
                                size_btn_assis / 2f - size_btn_assis / 12f * 3.1f,
                                paint
                            )
                            // If the handler is null, the bitmap is drawn but nothing is
                            // signalled.
                            view.handler?.sendEmptyMessage(1)
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
