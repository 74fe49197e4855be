/*
 * Lets a downward drag pull a layout from the top of a scrolling list, and on release decides
 * whether the layout slides out or snaps back. Move events keep the gesture's start y in velocity
 * and the last step in touchDownY and lastTouchY. All of these fields live on the ScrollOverRv and
 * are shared with it. Release reads them, then resets animating and velocity for the next gesture.
 * The touch is consumed only while a drag is active.
 */
package app.search

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.custom.ScrollOverRv

import kotlin.math.abs

internal class TouchDragListener(
    private val scrollView: ScrollOverRv,
    private val layout: RelativeLayout,
    private val resistance: Boolean
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        scrollView.let { scroll ->
            layout.let { rl ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (scroll.animating) {
                        // A last step of more than 80 px decides by its sign: downward slides out
                        // and upward slides back. Otherwise the total distance from the start is
                        // compared with a quarter of screenWidth; for example, 1080 gives 270 px.
                        if (abs(scroll.touchDownY.toDouble()) > 80) {
                            if (scroll.touchDownY > 0) {
                                scroll.slideOut(rl)
                            } else {
                                ScrollOverRv.slideIn(rl)
                            }
                        } else if ((motionEvent.rawY - scroll.velocity) > scroll.screenWidth / 4) {
                            scroll.slideOut(rl)
                        } else {
                            ScrollOverRv.slideIn(rl)
                        }
                    }
                    scroll.animating = false
                    scroll.velocity = -1f
                } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    // -1 means no start point has been set. The first move of a gesture records
                    // its raw y, so f is the total distance from that point.
                    if (scroll.velocity == -1f) {
                        scroll.velocity = motionEvent.rawY
                    }
                    val f = motionEvent.rawY - scroll.velocity
                    scroll.touchDownY = motionEvent.rawY - scroll.lastTouchY
                    scroll.lastTouchY = motionEvent.rawY
                    // A drag begins only when the list is at offset 0 and the finger has moved
                    // more than 10 px down from the start.
                    if (scroll.scrollOffset == 0 && f > 10 && !scroll.animating) {
                        scroll.animating = true
                    }
                    if (scroll.animating) {
                        if (!resistance) {
                            // When resistance is false the layout moves a third as far as the
                            // finger, so 90 px of travel gives 30 px; otherwise the layout follows
                            // the finger one to one.
                            rl.translationY = f / 3
                        } else {
                            rl.translationY = f
                        }
                    }
                }
                return scroll.animating
            }
        }
    }

}
