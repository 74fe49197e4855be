/*
 * Base view for a widget tile. The constructor builds a wobble AnimatorSet of a small rotation and
 * a scale pulse and stores it in the inherited animator field. setItem lays out a RelativeLayout
 * holding a transparent CardView sized from the item area, the label below it and the badge at the
 * top left. Subclasses put their content inside cardWidget, so the view's screen position is taken
 * from the card, and a dismiss is reported as a widget touch.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.widget.ItemWidgetDragResult

@SuppressLint("ViewConstructor")
open class ViewWidget(context: Context) : BaseView(context) {
    var itemWidgetDragResult: ItemWidgetDragResult? = null
    var screenOn = false
    val cardWidget: CardView

    init {
        // Tạo hiệu ứng Animator rung lắc
        val rotationHolder = PropertyValuesHolder.ofFloat(ROTATION, -1f, 1f)
        val scaleXHolder = PropertyValuesHolder.ofFloat(SCALE_X, 0.99f, 1.01f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 0.99f, 1.01f)
        // Khởi tạo ObjectAnimators cho rotation và scale
        val rotationAnimator =
            ObjectAnimator.ofPropertyValuesHolder(this, rotationHolder).apply {
                duration = 150 // Tốc độ rung
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = LinearInterpolator()
            }

        val scaleAnimator =
            ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder).apply {
                duration = 200 // Tốc độ thu phóng
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = LinearInterpolator()
            }
        // Kết hợp hai animators
        animator = AnimatorSet().apply {
            playTogether(rotationAnimator, scaleAnimator)
        }
        // Runs before cardWidget is assigned, so updateBadge must not depend on the card.
        updateBadge(MyShare.isThemeLauncher(context))
        cardWidget = CardView(context)
    }

    fun setItemWidgetDragResult1(result: ItemWidgetDragResult) {
        itemWidgetDragResult = result;
    }

    final override fun fillLocation(location: IntArray) {
        // The location is reported from the card rather than the whole view, so the card with its
        // label offset is what is measured.
        cardWidget.getLocationInWindow(location)
    }

    final override fun onDismiss() {
        try {
            // Both a null item and an item that is not an ItemWidget throw here, and the exception
            // is swallowed, so nothing is reported.
            itemTouchResult?.onWidgetTouched((item as ItemWidget?)!!)
        } catch (ignored: Exception) {
        }
    }

    override fun onEditChanged(isEditing: Boolean) {
        // Only records the editing state; the widget content is left unchanged.
        screenOn = isEditing
    }

    override fun setItem(baseItem: BaseItem?, refresh: Boolean) {
        super.setItem(baseItem, false)
        val s = resources.displayMetrics.widthPixels
        // computeIconSize turns the item area into a width and height pair; a null item or null
        // area leaves the card without size rules.
        val pairSize = baseItem?.area?.let {
            OtherUtils.computeIconSize(it, context)
        }
        val baseLayout = RelativeLayout(context)
        addView(baseLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // CardView ----------------------------------
        cardWidget.id = 9822
        cardWidget.setCardBackgroundColor(Color.TRANSPARENT)
        // With a 1080 px screen the radius is 60 px, the elevation 32.4 px and the top margin 29
        // px.
        cardWidget.radius = s.toFloat() / 18f
        cardWidget.cardElevation = s * 3 / 100f
        var params: RelativeLayout.LayoutParams? = null
        if (pairSize != null) {
            params = LayoutParams(
                pairSize[0],
                pairSize[1]
            )
            params.addRule(CENTER_HORIZONTAL)
            params.setMargins(0, (s * 2.7f / 100).toInt(), 0, 0)
        }
        baseLayout.addView(cardWidget, params)
        // TextView ----------------------------------
        params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            addRule(BELOW, cardWidget.id)
        }
        baseLayout.addView(label, params)
        // Badge--------------------------------
        val sizeBadge = (s * 6 / 100f).toInt()
        params = LayoutParams(sizeBadge, sizeBadge).apply {
            setMargins((s * 0.9f / 100).toInt(), 0, 0, 0)
        }
        addView(badge, params)
    }

    open fun onReset() {}

    companion object {
        const val NO_VALUE = 0
    }
}
