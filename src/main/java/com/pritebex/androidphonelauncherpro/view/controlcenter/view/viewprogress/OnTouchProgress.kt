/*
 * Turns touches on a ViewProgress into callbacks. onTouch handles DOWN and UP/CANCEL itself and
 * saves the owner's current progress on DOWN. It then passes every event to a GestureDetector,
 * whose listener turns vertical drags into a new progress measured from that saved start, and
 * turns long presses into onLongClick.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.MyShare

class OnTouchProgress(context: Context, val owner: ViewProgress) : View.OnTouchListener {
    var scrolled = false
    val gestureDetector = GestureDetector(context, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (owner.progressChangeListener != null) {
                owner.progressChangeListener!!.onPress()
            }
            owner.onTouchDown()
            // The scroll handler measures each drag from this snapshot, so it has to be taken on
            // DOWN, before any scroll event arrives.
            owner.touchProgress = owner.progressBar.getProgress() // Lưu progress hiện tại
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            MyShare.setEnableBright(-1, owner.context)
            if (owner.progressChangeListener != null) {
                owner.progressChangeListener!!.onRelease()
            }
        }
        // Every event, DOWN and UP included, goes to the detector after the handling above,
        // because it needs the whole sequence to recognise scrolls and long presses.
        gestureDetector.onTouchEvent(event)
        // Returning true on DOWN keeps the later MOVE and UP events coming to this listener; the
        // detector's own result is ignored.
        return true
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            owner.progressChangeListener?.onLongClick(owner)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrolled) {
                scrolled = true
            }

            if (e1 != null) {
                // This is the rawY distance from the gesture's first DOWN, not the per-step
                // distanceY, so progress is set against the drag's start rather than added step by
                // step.
                val deltaY = e2.rawY - e1.rawY
                // Tính toán giá trị mới của `progress` dựa trên tỉ lệ vuốt
                val newProgress = owner.touchProgress - (deltaY * 100 / owner.height)
                // With a start of 50 and a height of 400, dragging up 80 px gives deltaY -80 and
                // 50 + 20 = 70; dragging down 300 px gives -25, which is clamped to 0.
                val clampedProgress = if (newProgress.toInt() < 0) 0 else if (newProgress.toInt() > 100) 100 else newProgress.toInt()
                owner.progress = clampedProgress
                owner.progressChangeListener?.onProgressChanged(clampedProgress, owner)
            }

            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    interface TouchResult
}
