/*
 * Builds a screen-sized overlay that paints a black shape made of rounded screen corners and a top
 * notch outline, and adds or removes it on request. The constructor fills the window parameters
 * from the stored screen sizes. It then gives a ViewFaceID a black fill paint and, if the view has
 * no path yet, traces the outline scaled to the short screen side. show and hide share the shown
 * flag, so repeated calls do nothing and the view is added at most once at a time.
 */
package com.pritebex.androidphonelauncherpro.service

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.view.Gravity
import android.view.WindowManager
import com.pritebex.androidphonelauncherpro.custom.ViewFaceID
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import app.click.CommonUtils

class NotchManager(serviceControl: ServiceControl) {
     /**
      * Comes from the ServiceControl passed in; show and hide both use it.
      */
     val windowManager: WindowManager = serviceControl.getSystemService(
        Context.WINDOW_SERVICE
    ) as WindowManager
     /**
      * Assigned once in init; the same instance goes to addView and removeView.
      */
     val notchView: ViewFaceID?
     val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()

     /**
      * True while the view is meant to be on screen; show and hide check it to avoid a second add
      * or remove.
      */
     var shown = false

    init {
        // Init the values
        val sizes: IntArray = MyShare.getSizes(serviceControl)


        // Set the layout params
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        // The platform lets only an accessibility service add TYPE_ACCESSIBILITY_OVERLAY windows.
        // The layout flags let the window cover the full screen area without being clamped.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        // These flags are OR-ed onto the earlier ones rather than assigned, so the layout flags
        // stay set. Touches and key focus pass to whatever is underneath.
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

        layoutParams.format = PixelFormat.TRANSLUCENT
        // sizes[0] is used as the width and sizes[1] as the height, the same way the path reads
        // screenSize below.
        layoutParams.width = sizes[0]
        layoutParams.height = sizes[1]
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.gravity = Gravity.TOP or Gravity.START
        val faceView = ViewFaceID(serviceControl)
        faceView.displayStyle = 0
        faceView.screenSize = MyShare.getSizes(faceView.context)
        faceView.paint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = Color.BLACK }
        faceView.paint?.strokeJoin = Paint.Join.ROUND
        faceView.paint?.strokeCap = Paint.Cap.ROUND
        faceView.paint?.style = Paint.Style.FILL
        // The outline is traced only when the view has no path yet.
        if (faceView.path == null) {
            faceView.path = Path()
            // Outline of the screen with the notch, in units of 1/17 of the short screen side
            val unit: Float = OtherUtils.getScreenShortSide(faceView.context) / 17.0f
            faceView.path?.reset()
            // With a 1080 px short side, unit is about 63.53, so corner is about 190.6, notchStart
            // about 254.1 and halfUnit about 31.8.
            val corner: Float = 3.0f * unit
            // The quarter arc from 180° to 270° forms the top-left rounded corner. Each later
            // arcTo is joined to the previous end point by a straight segment.
            faceView.path?.arcTo(RectF(0.0f, 0.0f, corner, corner), 180.0f, 90.0f)
            val notchStart: Float = unit * 4.0f
            val halfUnit: Float = unit / 2.0f
            // A small quarter arc ending at x = notchStart, where the notch begins.
            faceView.path?.arcTo(RectF(notchStart - halfUnit, 0.0f, notchStart, halfUnit), 270.0f, 90.0f)
            val quarterCorner: Float = corner / 4.0f
            val notchTop: Float = -unit / 2.0f
            val notchCurveEnd: Float = 11.0f * unit / 2.0f
            val halfCorner: Float = corner / 2.0f
            // The negative sweep runs from the left side of the box down to its bottom, so the
            // line turns into the notch. On a 1080 px short side the box spans x 254.1 to 397.1
            // and y −31.8 to 95.3, reaching above the top edge.
            faceView.path?.arcTo(RectF(notchStart, notchTop, notchCurveEnd + quarterCorner, halfCorner), 180.0f, -90.0f)
            faceView.path?.let {
                val width: Float = faceView.screenSize!![0].toFloat()
                // The previous arc reflected through the screen width, swept from 90° back to 0°.
                it.arcTo(RectF(width - notchCurveEnd - quarterCorner, notchTop, width - notchStart, halfCorner), 90.0f, -90.0f)
            }
            faceView.path?.let {
                val width: Float = faceView.screenSize!![0].toFloat()
                // The box's right edge comes from CommonUtils.subtractScaledFloat with unit, 7, 2
                // and the width.
                val notchEnd: Float = CommonUtils.subtractScaledFloat(unit, 7.0f, 2.0f, width)
                it.arcTo(RectF(width - notchStart, 0.0f, notchEnd, halfUnit), 180.0f, 90.0f)
            }
            faceView.path?.let {
                val width: Float = faceView.screenSize!![0].toFloat()
                // The top-right rounded corner; the bottom-right and bottom-left corners follow in
                // clockwise order.
                it.arcTo(RectF(width - corner, 0.0f, width, corner), -90.0f, 90.0f)
            }
            faceView.path?.let {
                val size: IntArray = faceView.screenSize!!
                val width: Float = size[0].toFloat()
                val height: Float = size[1].toFloat()
                it.arcTo(RectF(width - corner, height - corner, width, height), 0.0f, 90.0f)
            }
            faceView.path?.let {
                val height: Float = faceView.screenSize!![1].toFloat()
                it.arcTo(RectF(0.0f, height - corner, corner, height), 90.0f, 90.0f)
            }
            // After the four corners, the path runs to the bottom-left, bottom-right, top-right
            // and top-left screen corners. This joins the rounded outline to the full-screen
            // rectangle before close.
            faceView.screenSize?.let { size ->
                faceView.path?.lineTo(0.0f, size[1].toFloat())
            }
            faceView.screenSize?.let { size ->
                faceView.path?.lineTo(size[0].toFloat(), size[1].toFloat())
            }
            faceView.screenSize?.let { size ->
                faceView.path?.lineTo(size[0].toFloat(), 0.0f)
            }
            faceView.path?.lineTo(0.0f, 0.0f)
            faceView.path?.close()
        }
        notchView = faceView
    }

    /** shown is set before addView and cleared again if it throws, as the island window does. */
    fun show() {
        if (shown) return
        shown = true
        try {
            windowManager.addView(notchView, layoutParams)
        } catch (e: Exception) {
            shown = false
        }
    }

    /**
     * shown is cleared before removal and any removal error is swallowed, so the flag is false
     * after hide even if the view was never attached.
     */
    fun hide() {
        if (!shown) return
        shown = false
        try {
            windowManager.removeView(notchView)
        } catch (e: Exception) {
        }
    }
}
