/*
 * Shows an application icon as a live clock. The icon view holds a clock face bitmap from
 * UtilsClock, and an ImageView overlay on top holds the second hand, which an ObjectAnimator turns
 * 360 degrees every 60 seconds without end. The face is rebuilt on each repeat, and when the
 * animator ends or is cancelled. setItem builds the overlay and the animator for the first
 * ItemApplication only; any later call removes them and defers to ViewApp. Editing mode, window
 * detach and attach, and icon resizing start or cancel that same animator, and
 * clockStoppedOnDetach ties detach to the next attach.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.FastBitmapDrawable
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

@SuppressLint("ViewConstructor")
class ViewAppClock : ViewApp {
    var clockImage: ImageView? = null
    var clockAnimator: ObjectAnimator? = null
    /**
     * Set only when a detach cancelled an animator that was running, so attaching again restarts
     * only clocks that were ticking before.
     */
    private var clockStoppedOnDetach = false

    constructor(context: Context) : super(context)

    constructor(context: Context, variant: Int) : super(context)

    override val drawableIm: Drawable
        get() {
            // The size is a fixed 15% of screen width, not the user icon size; for example 1080 px
            // wide gives 162, and the second argument is 162 * 42 / 180 = 37.8.
            val size = (resources.displayMetrics.widthPixels * 15 / 100)
            val bitmap = UtilsClock.createClockBitmap(
                context, size, size * 42.toFloat() / 180
            )
            // Clock face with the second hand drawn on top
            Canvas(bitmap).drawBitmap(UtilsClock.createSecondHandIcon(size), 0f, 0f, null)
            return FastBitmapDrawable(bitmap)
        }

    override fun onEditChanged(isEditing: Boolean) {
        if (item !is ItemApplication) return
        if (isEditing) {
            // Editing on restarts a stopped animator after redrawing the face and hand at the
            // current icon size; editing off cancels a running one, which also redraws the face
            // through the end listener.
            if (clockAnimator != null && !clockAnimator!!.isRunning) {
                val iconSize =
                    (resources.displayMetrics.widthPixels * MyShare.getIconSize(context) / 100.toFloat()).toInt()
                val bitmap = UtilsClock.createClockBitmap(
                    context, iconSize, iconSize * 42.toFloat() / 180
                )
                icon.setImageBitmap(bitmap)
                // indexOfChild returns -1 once setItem has removed the overlay, so the hand bitmap
                // is only replaced while the overlay is still a child.
                if (indexOfChild(clockImage) != -1) {
                    clockImage!!.setImageBitmap(UtilsClock.createSecondHandIcon(iconSize))
                }
                clockAnimator!!.start()
            }
        } else {
            if (clockAnimator != null && clockAnimator!!.isRunning) {
                clockAnimator!!.cancel()
            }
        }
    }

    override fun setItem(baseItem: BaseItem?, refresh: Boolean) {
        // Any call after an item is already set, or with a non-application item, tears down the
        // overlay and animator and uses the plain ViewApp path, even if the new item is an
        // ItemApplication.
        if (item != null || baseItem !is ItemApplication) {
            if (indexOfChild(clockImage) != -1) {
                clockAnimator?.cancel()
                clockAnimator = null
                removeView(clockImage)
            }
            super.setItem(baseItem, false)
        } else {
            val iconSize = (resources.displayMetrics.widthPixels * MyShare.getIconSize(
                context
            ) / 100.toFloat()).toInt()

            clockImage = ImageView(context).apply {
                // The pivot is the centre of an iconSize square so the hand turns about the icon
                // centre; with a width of 1080 and a size of 15, iconSize is 162 and the pivot is
                // 81.
                this.pivotX = (iconSize / 2).toFloat()
                this.pivotY = (iconSize / 2).toFloat()
            }

            // The four align rules stretch the overlay exactly over the icon bounds, so the hand
            // lines up with the face beneath it.
            addView(
                clockImage,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                    addRule(ALIGN_START, icon.id)
                    addRule(ALIGN_TOP, icon.id)
                    addRule(ALIGN_END, icon.id)
                    addRule(ALIGN_BOTTOM, icon.id)
                })

            // The item is assigned directly rather than through super.setItem, so only the label
            // and icon set here are filled in.
            item = baseItem

            val label = baseItem.label
            this.label.text = label

            val bitmap = UtilsClock.createClockBitmap(
                context, iconSize, iconSize * 42.toFloat() / 180
            )
            icon.setImageBitmap(bitmap)
            clockImage!!.setImageBitmap(UtilsClock.createSecondHandIcon(iconSize))
            // Clock
            clockAnimator = ObjectAnimator.ofPropertyValuesHolder(
                clockImage, PropertyValuesHolder.ofFloat(ROTATION, 0f, 360f)
            )

            // One full turn per 60000 ms, restarting at 0 degrees each time, makes the overlay
            // move like a second hand.
            clockAnimator!!.duration = 60000
            clockAnimator!!.repeatCount = ValueAnimator.INFINITE
            clockAnimator!!.repeatMode = ValueAnimator.RESTART
            clockAnimator!!.addListener(object : AnimatorListenerAdapter() {
                // Animator.cancel also fires onAnimationEnd, so every cancel in this class redraws
                // the face.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    icon.setImageBitmap(
                        UtilsClock.createClockBitmap(
                            context, iconSize, iconSize * 42.toFloat() / 180
                        )
                    )
                }

                override fun onAnimationRepeat(animation: Animator) {
                    super.onAnimationRepeat(animation)
                    // Runs once per minute; any exception while rebuilding the bitmap is swallowed
                    // so the animation keeps going.
                    try {
                        icon.setImageBitmap(
                            UtilsClock.createClockBitmap(
                                context, iconSize, iconSize * 42.toFloat() / 180
                            )
                        )
                    } catch (ignored: Exception) {
                    }
                }
            })
            // A linear interpolator keeps the angular speed constant, with no easing at the start
            // or end of each turn.
            clockAnimator!!.interpolator = LinearInterpolator()
            clockAnimator!!.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (clockStoppedOnDetach) {
            clockStoppedOnDetach = false
            clockAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        if (clockAnimator?.isRunning == true) {
            clockStoppedOnDetach = true
            // Cancelling here fires onAnimationEnd, so the face is redrawn before detaching.
            clockAnimator?.cancel()
        }
        super.onDetachedFromWindow()
    }

    override fun onCleared() {
        if (item is ItemApplication) {
            // Resets the face at the fixed 15% size, the same as drawableIm, rather than at the
            // user icon size.
            val size = (resources.displayMetrics.widthPixels * 15 / 100)
            val bitmap = UtilsClock.createClockBitmap(
                context, size, size * 42.toFloat() / 180
            )
            icon.setImageBitmap(bitmap)
        }
    }

    override fun setIconSize(percent: Float) {
        super.setIconSize(percent)
        // A running clock is cancelled and is not restarted here; it starts again only through
        // onEditChanged or onAttachedToWindow.
        if (clockAnimator != null && clockAnimator!!.isRunning) {
            clockAnimator?.cancel()
        }
        // Clock
        var params = clockImage!!.layoutParams as LayoutParams
        params.addRule(ALIGN_START, icon.id)
        params.addRule(ALIGN_TOP, icon.id)
        params.addRule(ALIGN_END, icon.id)
        params.addRule(ALIGN_BOTTOM, icon.id)
        clockImage!!.layoutParams = params
        // The percent is of screen width; for example 20 on a 1080 px screen gives 216, with the
        // pivot at 108.
        val iconSize = (resources.displayMetrics.widthPixels * percent / 100.toFloat()).toInt()
        clockImage!!.pivotX = (iconSize / 2).toFloat()
        clockImage!!.pivotY = (iconSize / 2).toFloat()
        clockImage!!.setImageBitmap(UtilsClock.createSecondHandIcon(iconSize))
    }
}
