/*
 * Shows a calendar app whose icon is a bitmap drawn by OtherUtils at 15% of the screen width,
 * redrawn on each application setItem and whenever edit mode is entered.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.Context

import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewAppCalendar : ViewApp {
    constructor(context: Context) : super(context)
    /**
     * The Int argument is not used; both constructors build the same view.
     */
    constructor(context: Context, attrs: Int) : super(context)

    fun updateCalendarIcon() {
        val sizeIcon: Int = context.getResources().getDisplayMetrics().widthPixels * 15 / 100
        val bitmap = OtherUtils.createCalendarIconBitmap(sizeIcon, context)
        icon.setImageBitmap(bitmap)
    }

    override fun onEditChanged(isEdit: Boolean) {
        if (isEdit) {
            updateCalendarIcon()
        }
    }

    /**
     * Application items skip ViewApp's setItem, so the stored page sizes and badge are not
     * refreshed for them; other items go through it with isReload forced to false.
     */
    override fun setItem(item: BaseItem?, isReload: Boolean) {
        if (item !is ItemApplication) {
            super.setItem(item, false)
            return
        }
        this.item = item
        val labelData = item.label
        label.setText(labelData)
        updateCalendarIcon()
    }
}
