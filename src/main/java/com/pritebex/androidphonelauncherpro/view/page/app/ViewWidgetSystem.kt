/*
 * Wraps a system app widget's host view in the launcher's card. setItem flattens the card and
 * applies the item's background. attachHostView then adds the host view and forwards its touches
 * to itemTouchResult as icon clicks. startRing and reset turn the host view's ring state on and
 * off together with the base view, and a drag uses a snapshot of the card.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.WidgetView

class ViewWidgetSystem(context: Context) :
    ViewWidget(context) {
    /**
     * Stays null until attachHostView runs, so startRing and reset skip the host view before then.
     */
    var appWidgetHostView: WidgetView? = null
        private set

    override fun beginDrag() {
        val data = ClipData(
            "",
            arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
            ClipData.Item("")
        )
        val dragShadowBuilder: View.DragShadowBuilder = View.DragShadowBuilder(cardWidget)
        startDrag(data, dragShadowBuilder, cardWidget, 0)
    }

    override fun reset() {
        super.reset()
        if (appWidgetHostView != null) appWidgetHostView!!.setRing1(false)
    }

    override val drawableIm: Drawable
        get() {
            val card = cardWidget
            val b: Bitmap? =
                if (card != null) OtherUtils.captureViewBitmap(card) else null
            return BitmapDrawable(resources, b)
        }

    override fun startRing() {
        super.startRing()
        if (appWidgetHostView != null) appWidgetHostView!!.setRing1(true)
    }

    override fun setItem(item: BaseItem?, haveAnim: Boolean) {
        super.setItem(item, false)
        cardWidget?.cardElevation = 0f
        refreshBackground()
    }

    /**
     * setItem must have run first, because item is cast to ItemWidgetSystem here.
     */
    fun attachHostView(view: WidgetView) {
        appWidgetHostView = view
        view.setItemTouchResult(object : WidgetView.TouchResult {
            override fun onTouchDown() {
                if (itemTouchResult != null) itemTouchResult!!.onIconClicked(this@ViewWidgetSystem)
            }
        })
        cardWidget?.addView(view, -1, -1)
        // For this one package name, the host view's own padding is cleared so its content fills
        // the card.
        if ("com.remi.widget" == (item as ItemWidgetSystem).packageName) view.setPadding(
            0,
            0,
            0,
            0
        )
        // Layout is requested again after the view is attached, so the card and the host view are
        // measured with the new child in place.
        view.post {
            cardWidget?.requestLayout()
            view.requestLayout()
        }
    }

    fun refreshBackground() {
        if ((item as ItemWidgetSystem).isShowBackground) {
            cardWidget?.setCardBackgroundColor(
                (item as ItemWidgetSystem)
                    .backgroundColor
            )
        } else {
            // Color 0 is fully transparent, which hides the card background.
            cardWidget?.setCardBackgroundColor(0)
        }
    }

    companion object {
        const val defaultFlag = 0
    }
}
