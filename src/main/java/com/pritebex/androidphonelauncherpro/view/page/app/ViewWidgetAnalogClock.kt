/*
 * Analog clock widget tile. Each setItem creates a ViewAnalogClock inside the container from
 * ViewWidgetAds and sets the card elevation from the item's shape and style. Editing mode switches
 * the clock's animation on or off. refreshClock rebuilds the face and the second hand bitmap,
 * restarts the rotation animator and recomputes the elevation, this time also counting transparent
 * colours.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.annotation.SuppressLint
import android.content.Context

import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.utils.AnalogClockUtils

@SuppressLint("ViewConstructor")
class ViewWidgetAnalogClock(context: Context) : ViewWidgetAds(context) {
    var analogClock: ViewAnalogClock? = null
    override fun onEditChanged(isEditing: Boolean) {
        screenOn = isEditing
        // A null clock, before any setItem, is skipped; screenOn still records the state.
        analogClock?.setAnimating(isEditing)
    }

    override fun setItem(baseItem: BaseItem?, refresh: Boolean) {
        super.setItem(baseItem, false)
        val item = baseItem as ItemWidgetAnalog?
        analogClock = ViewAnalogClock(context)
        analogClock!!.setFace(icon, item)
        adsContainer.addView(analogClock, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A null item keeps the shadow; circular items and styles 13 and 14 get none. On a 1080 px
        // screen the integer math gives 32, while refreshClock gives 32.4.
        if (item == null || (!item.isCircle && item.style != 13 && item.style != 14)) {
            cardWidget.cardElevation = (resources.displayMetrics.widthPixels * 3 / 100).toFloat()
        } else {
            cardWidget.cardElevation = 0f
        }
    }

    override fun onCleared() {
        analogClock?.updateFace()
    }

    override fun onReset() {}
    fun refreshClock() {
        if (analogClock != null) {
            analogClock!!.updateFace()
            val handsView = analogClock!!.handsView
            val item = analogClock!!.itemWidget
            handsView.setImageBitmap(
                if (item != null) AnalogClockUtils.createSecondHandBitmap(item.otherColor) else null
            )
            val animator = analogClock!!.rotationAnimator
            // Cancelling first makes start begin a fresh turn instead of doing nothing on an
            // animator that is already running.
            if (animator.isRunning) animator.cancel()
            animator.start()
        }
        // The item must be an ItemWidgetAnalog; a null or different item makes this cast throw.
        val itemWidgetAnalog = item as ItemWidgetAnalog
        // Any transparent colour also removes the shadow, which setItem does not check.
        if (itemWidgetAnalog.isCircle || itemWidgetAnalog.style == 13 || itemWidgetAnalog.style == 14
            || OtherUtils.isTransparentColor(itemWidgetAnalog.firstColor) || OtherUtils.isTransparentColor(
                itemWidgetAnalog.secondColor
            ) || OtherUtils.isTransparentColor(itemWidgetAnalog.thirdColor)
        ) {
            cardWidget.cardElevation = 0f
        } else {
            cardWidget.cardElevation =
                resources.displayMetrics.widthPixels * 3f / 100f
        }
    }
}
