package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterContact

/**
 * Edit card of the contacts widget: one row per slot (1 for the small widget, 4 for the medium, 6
 * for the big one). A tap on a row sets mode to that row and asks onWidgetSetting for the contact
 * picker, which puts its pick into adapter.items at mode. refresh() writes the rows back.
 */
class ContactSetting(context: Context) : BaseSetting(context), AdapterContact.OnItemContactClick {
    var mode = 0
    var adapter: AdapterContact? = null
    private val list = RecyclerView(context, null)
    override val contactSetting: ContactSetting
        get() = this

    init {
        val w = resources.displayMetrics.widthPixels
        val margin = (w * 3.8f / 100).toInt()
        list.layoutManager = LinearLayoutManager(context)
        list.background = OtherUtils.createScaledRoundRect(12.4f * w / 100, Color.parseColor("#2c2c2e"))
        val params = RelativeLayout.LayoutParams(-1, -2)
        params.addRule(RelativeLayout.BELOW, 121)
        params.setMargins(margin, margin / 2, margin, margin)
        rl.addView(list, params)
    }

    override var _viewWidget: ViewWidget?
        get() = super._viewWidget
        set(value) {
            super._viewWidget = value
            val item = value?.apps as? ItemWidgetContact ?: return
            setInfo(R.drawable.ic_contact_widget, R.string.contact, item.label)
            val slots = when (item.area) {
                4 -> 1
                8 -> 4
                else -> 6
            }
            adapter = AdapterContact(item.getContacts(), slots, this)
            list.adapter = adapter
        }

    override fun refresh() {
        val item = _viewWidget?.apps as? ItemWidgetContact ?: return
        val rows = adapter ?: return
        item.setContacts(ArrayList(rows.items.filterNotNull()))
        (_viewWidget as? ViewWidgetContact)?.baseViewContact?.setData(item)
    }
}
