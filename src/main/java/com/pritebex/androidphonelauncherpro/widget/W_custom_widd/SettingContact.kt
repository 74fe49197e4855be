/*
 * Sets up the settings preview for the contact widget. Init creates an empty ItemWidgetContact and
 * places the small, medium and big contact views on page cards 0, 1 and 2. It then asks
 * ContactUtils to load contacts through SettingContactLoadListener, which fills the widget and all
 * three views. Outside the theme launcher the cards get a near-opaque black background, and the
 * pick button is always hidden.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd

import android.content.Context
import android.graphics.Color
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.utils.ContactUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactBig
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactMedium
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewContactSmall
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class SettingContact(context: Context) : BaseSettingWidget(context) {
    val smallView: ViewContactSmall
    val mediumView: ViewContactMedium
    val bigView: ViewContactBig

    init {
        this.setTitle(
            R.drawable.ic_contact_widget,
            resources.getString(R.string.contact)
        )
        cardImage.setImageResource(R.drawable.bg_des_widget_contact)
        this.setTexts(intArrayOf(R.string.contact), intArrayOf(R.string.widget_contact_description))
        val name = context.getString(R.string.contact)
        itemWidget = ItemWidgetContact(name)

        smallView = ViewContactSmall(context)
        getPageCard(0)?.addView(smallView, -1, -1)

        mediumView = ViewContactMedium(context)
        getPageCard(1)?.addView(mediumView, -1, -1)

        bigView = ViewContactBig(context)
        getPageCard(2)?.addView(bigView, -1, -1)

        // The three view fields are assigned before this call. The listener calls setData on them,
        // which works even if the result arrives before init returns.
        ContactUtils.loadContacts(context, SettingContactLoadListener(this))
        if (!MyShare.isThemeLauncher(context)) {
            // The ARGB string sets alpha 0xf9 (249 of 255) over black, so the card is almost fully
            // opaque.
            getPageCard(0)?.setCardBackgroundColor(Color.parseColor("#f9000000"))
            getPageCard(1)?.setCardBackgroundColor(Color.parseColor("#f9000000"))
            getPageCard(2)?.setCardBackgroundColor(Color.parseColor("#f9000000"))
        }
        // GONE is the View constant inherited through the base class; the button takes no layout
        // space.
        pickButton.visibility = GONE
    }
}
