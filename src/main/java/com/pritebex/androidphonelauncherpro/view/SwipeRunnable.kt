/*
 * Posted on the owner's handler to handle a touch in two stages. The first run sets delayPassed,
 * reposts itself for 250 ms and, if the finger is already up, classifies the gesture. Vertical
 * moves need a quarter of size and horizontal ones half of size. A run with delayPassed already
 * set reports a long press.
 */
package com.pritebex.androidphonelauncherpro.view

// action gesture
internal class SwipeRunnable(private val owner: OnSwipeTouchListener) : Runnable {


    override fun run() {
        if (!owner.delayPassed) {
            owner.delayPassed = (true)
            owner.handler.postDelayed(this, 250L)
            // This if has no braces and governs the whole classification below; while the finger
            // is still down, nothing is reported yet.
            if (owner.released)
                // release finger
                if (owner.vectorTouch === OnSwipeTouchListener.VectorTouch.VERTICAL) {
                    // Example: with size 800, a vertical distance of 250 exceeds 200 and reports a
                    // downward swipe.
                    if (owner.distance > owner.size / 4) {
                        // scroll bottom
                        owner.touchResult?.onSwipeDown()
                    } else {
                        if (owner.distance < -owner.size / 4) {
                            // scroll top
                            owner.touchResult?.onSwipeUp()
                        } else {
                            owner.touchResult?.onCancel()
                        }
                    }
                } else {
                    // Example: with size 800, a horizontal distance of 300 is under 400 and is
                    // cancelled.
                    if (owner.distance > owner.size / 2) {
                        // swipe right
                        owner.touchResult?.onSwipeRight()
                    } else {
                        if (owner.distance < -owner.size / 2) {

                            owner.touchResult?.onSwipeLeft()
                        } else {
                            owner.touchResult?.onCancel()
                        }
                    }
                }
        } else {
            // Reached when the reposted run fires while delayPassed is still true.
            owner.touchResult?.onLongPress()
        }
    }

}
