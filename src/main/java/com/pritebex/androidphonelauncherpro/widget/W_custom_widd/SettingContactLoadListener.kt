/*
 * Receives loaded contacts for SettingContact, adds a random pick of up to six to its widget, and
 * pushes the result into the small, medium and big views.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd

import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.utils.ContactUtils
import java.util.Collections

class SettingContactLoadListener(private val settingContact: SettingContact) :
    ContactUtils.ContactResult {
    override fun onContactsLoaded(list: ArrayList<ItemContact>) {
        // With an empty list nothing changes, so the views keep whatever they already show.
        if (list.size == 0) return
        // Shuffles the caller's list in place, so the chosen contacts are random.
        Collections.shuffle(list)
        // The count is capped at six: 10 contacts add 6, and 4 contacts add 4.
        for (i in 0 until 6.coerceAtMost(list.size)) {
            (settingContact.itemWidget as ItemWidgetContact?)!!.addContact(list[i] as ItemContact)
        }
        settingContact.smallView.setData(settingContact.itemWidget as ItemWidgetContact?)
        settingContact.mediumView.setData(settingContact.itemWidget as ItemWidgetContact?)
        settingContact.bigView.setData(settingContact.itemWidget as ItemWidgetContact?)
    }
}
