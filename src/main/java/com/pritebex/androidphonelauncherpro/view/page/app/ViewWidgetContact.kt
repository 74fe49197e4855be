/*
 * Hosts a contact widget on the launcher page: setItem picks a small, medium or large contact view
 * from the item's area, fills it with the item, places it in the ads container and applies the
 * current launcher theme through updateBadge. Touches inside the contact view are forwarded to
 * itemTouchResult as icon clicks, and dragging uses a bitmap snapshot of the card.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.BaseViewContact
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactBig
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactMedium
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactSmall

class ViewWidgetContact(context: Context) :
    ViewWidgetAds(context) {
    var baseViewContact: BaseViewContact? = null
        private set
    /**
     * The flag acts as the light-theme switch, since setItem passes MyShare.isThemeLauncher here.
     * The contact view and the card color follow it, and nothing is themed until setItem has
     * created the contact view.
     */
    override fun updateBadge(update: Boolean) {
        super.updateBadge(update)
        if (baseViewContact != null) {
            baseViewContact!!.setTheme(update)
            if (update) {
                cardWidget?.setCardBackgroundColor(Color.parseColor("#f2ffffff"))
            } else {
                cardWidget?.setCardBackgroundColor(Color.parseColor("#f0111111"))
            }
        }
    }

    override fun beginDrag() {
        val data = ClipData(
            "",
            arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
            ClipData.Item("")
        )
        // The drag carries an empty plain-text clip. The card is both the view the shadow is drawn
        // from and the local state handed to drop targets.
        val dragShadowBuilder = View.DragShadowBuilder(cardWidget)
        startDrag(data, dragShadowBuilder, cardWidget, 0)
    }

    override val drawableIm: Drawable
        get() {
            val card = cardWidget
            // When there is no card, the BitmapDrawable is built from a null bitmap.
            val b: Bitmap? =
                if (card != null) OtherUtils.captureViewBitmap(card) else null
            return BitmapDrawable(resources, b)
        }

    override fun setItem(item: BaseItem?, haveAnim: Boolean) {
        super.setItem(item, false)
        val itemWidgetContact =
            item as ItemWidgetContact?
        if (itemWidgetContact != null && itemWidgetContact.area == 4) {
            baseViewContact = ViewContactSmall(context)
        } else if (itemWidgetContact != null && itemWidgetContact.area == 8) {
            baseViewContact = ViewContactMedium(context)
        } else {
            baseViewContact = ViewContactBig(context)
        }
        baseViewContact?.setData(itemWidgetContact)
        baseViewContact?.setItemTouchResult(object : BaseViewContact.TouchDownView {
            override fun onTouchDown() {
                if (itemTouchResult != null) itemTouchResult!!.onIconClicked(this@ViewWidgetContact)
            }
        })
        // -1 is MATCH_PARENT, so the contact view fills the ads container in both directions.
        adsContainer.addView(baseViewContact, -1, -1)
        val isLight = MyShare.isThemeLauncher(context)
        updateBadge(isLight)
    }

    override fun onReset() {}
}
