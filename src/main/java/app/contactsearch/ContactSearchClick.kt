/*
 * Click handler for a contact search row: kind 0 opens the contact, and any other kind starts a
 * text message to it. Both return at once when the row's contact or its id is null. For messaging,
 * it queries the contacts provider for every phone row of the contact id and collects each
 * non-null number with its type as an ItemPhone. With exactly one number it sends an SMS directly.
 * With more, it passes the list and the message button's window position to contactResult. An
 * empty list ends the click with no action.
 */
package app.contactsearch

import android.content.ContentResolver
import android.database.Cursor
import android.provider.ContactsContract
import android.view.View
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.item.ItemPhone
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemContactSearch

class ContactSearchClick(private val search: ItemContactSearch, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = search
                if (c.contact?.id == null) {
                    return
                }
                c.contact?.id?.let { ActionUtils.openContact(c.context, it) }
            }
            else -> {
                val c = search
                var list: ArrayList<ItemPhone>? = null
                if (c.contact?.id == null) {
                    return
                }
                c.contact?.id?.let { id ->
                    run {
                        val cr: ContentResolver = c.context.contentResolver
                        list = ArrayList()
                        // The id is bound through the ? placeholder and the selection-args array
                        // rather than joined into the selection text.
                        val cur: Cursor? = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf<String>(id), null
                        )
                        // A null cursor leaves the list empty, so the size check below returns
                        // without acting.
                        if (cur != null) {
                            while (cur.moveToNext()) {
                                val phoneNumber =
                                    cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                val type =
                                    cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                                if (phoneNumber != null) {
                                    list!!.add(ItemPhone(phoneNumber, type))
                                }
                            }
                            cur.close()
                        }
                    }
                }

                list?.let {
                    // Zero numbers means there is nothing to message, so the click ends here.
                    if (it.size == 0) {
                        return
                    }
                }

                if (list != null && list!!.size == 1) {
                    ActionUtils.sendSms(c.context, list!![0].phoneNumber)
                } else {
                    val location = IntArray(2)
                    // The button's x and y in window coordinates go to contactResult with the
                    // list; if contactResult is null, the click does nothing.
                    c.messageButton.getLocationInWindow(location)
                    if (c.contactResult != null) {
                        c.contactResult!!.onResult(list, location[0], location[1])
                    }
                }
            }
        }
    }
}
