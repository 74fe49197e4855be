/*
 * Shows up to three contacts whose names match the search text, under a title, inside a rounded
 * container whose first child is a button asking for the contacts permission. loadContacts checks
 * the permission. Without it, the button is shown and the rows are hidden; with it, the contact
 * list is refilled through ContactUtils and the stored query is applied again. filterContacts
 * fills the three fixed ItemContactSearch rows in list order and shows or hides the whole view.
 * ContactPermissionListener triggers the reload and tracks denials through requestCount.
 */
package com.pritebex.androidphonelauncherpro.view.search.layout

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.item.ItemPhone
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.ContactUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemContactSearch
import java.text.Normalizer
import java.util.Locale

class ViewSearchContact(context: Context) : LinearLayout(context) {
    val contacts = ArrayList<ItemContact>()
    val contactsContainer: LinearLayout
    /**
     * Exactly three rows, filled in init and reused for every query; filterContacts never writes
     * past index 2.
     */
    val itemViews = arrayOfNulls<ItemContactSearch>(3)
    val permissionButton: TextM
    /**
     * The last text passed to filterContacts, kept so loadContacts can apply it again once new
     * contacts arrive.
     */
    var query: String? = null
    /**
     * Counts permission denials. ContactPermissionListener increments it and holds it at 2 once
     * the dialog starts showing.
     */
    var requestCount = 0

    init {

        orientation = VERTICAL
        val width = resources.displayMetrics.widthPixels
        // Inside apply, addView resolves to this layout, so the title becomes its first child.
        TextB(context).apply {
            setPadding(
                (4.5f * width / 100f).toInt(),
                (1.5f * width / 100f).toInt(),
                (4.5f * width / 100f).toInt(),
                (2 * width / 100)
            )
            setTextColor(Color.WHITE)
            setText(R.string.Quick_contacts)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (5 * width / 100).toFloat())
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            addView(this, -1, -2)
        }

        contactsContainer = LinearLayout(
            context
        ).apply {
            orientation = LinearLayout.VERTICAL
        }
        applyTheme(MyShare.isThemeLauncher(context))
        var params = LayoutParams(-1, -2).apply {
            val margin = resources.displayMetrics.widthPixels / 50
            setMargins(margin, 0, margin, 0)
        }
        addView(contactsContainer, params)
        val padding = resources.displayMetrics.widthPixels / 25
        permissionButton = TextM(context).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_HORIZONTAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (5 * width / 100).toFloat())
            setBackgroundResource(R.drawable.rounded_button_green)
            setText(R.string.ContactPermission)
            setOnClickListener(ClickDispatcher(7, this@ViewSearchContact))
            setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
        }
        params = LayoutParams(-1, -2).apply {
            setMargins(padding, padding, padding, padding)
        }
        contactsContainer.addView(permissionButton, params)
        for (i in 0..2) {
            itemViews[i] = ItemContactSearch(context).apply {
                setContact(null as ItemContact?)
                // Only the bottom row hides its divider, so no line is drawn under the last
                // contact.
                if (i == 2) divider.visibility = GONE
            }
            // Each row is 23% of the screen width tall, which is 248 pixels on a 1080-pixel
            // screen.
            contactsContainer.addView(itemViews[i], -1, (width * 23) / 100)
        }
    }

    fun applyTheme(isOn: Boolean) {
        val radius = (3 * resources.displayMetrics.widthPixels / 25).toFloat()
        if (isOn) contactsContainer.background = OtherUtils.createScaledRoundRect(
            radius,
            resources.getColor(R.color.transparent_black)
        )
        else contactsContainer.background = OtherUtils.createScaledRoundRect(
            radius,
            resources.getColor(R.color.transparent_white)
        )
    }

    fun filterContacts(keyword: String?) {
        query = keyword
        if (keyword != null && keyword.isNotEmpty()) {
            // A visible permission button means contacts cannot be read, so the view is simply
            // shown with the button and no matching is done.
            if (permissionButton.visibility == GONE) {
                var index = 0

                for (contact in contacts) {
                    // A contact matches by its name as written or by its name without diacritics
                    val nameKhongDau = contact?.name?.let {
                        // NFD splits accented letters into a base letter plus combining marks, and
                        // the regex drops the marks, so José becomes Jose and the keyword jose
                        // matches. The keyword itself is not stripped, so an accented keyword only
                        // matches the name as written.
                        Normalizer.normalize(it, Normalizer.Form.NFD)
                            .replace("\\p{M}".toRegex(), "")
                    }
                    val nameVietHoa = contact?.name?.let {
                        it.lowercase(Locale.getDefault())
                            .contains(
                                keyword.lowercase(Locale.getDefault()),
                                false
                            )
                    } ?: false
                    if (nameVietHoa || nameKhongDau?.lowercase(
                            Locale.getDefault()
                        )
                            ?.contains(
                                keyword.lowercase(Locale.getDefault()),
                                false
                            ) == true
                    ) {
                        if (this@ViewSearchContact.visibility == GONE) this@ViewSearchContact.visibility =
                            VISIBLE
                        itemViews.get(index)?.setContact(contact)
                        // After the third match all rows are full, and the method returns without
                        // clearing anything.
                        if (++index == 3) return
                    }
                }
                // With no match at all, the whole section is hidden rather than showing empty
                // rows.
                if (index == 0) {
                    this@ViewSearchContact.visibility = GONE
                    return
                }
                // Rows left over after fewer than three matches get null; for example, two matches
                // fill rows 0 and 1, and row 2 gets null.
                while (index < 3) itemViews[index++]?.setContact(null as ItemContact?)
            } else this@ViewSearchContact.visibility = VISIBLE
        } else {
            // Null or empty text hides the section.
            this@ViewSearchContact.visibility = GONE
        }
    }

    fun loadContacts(request: Boolean) {
        // With request true the query becomes empty, so the refill below leaves the section hidden
        // until new text arrives.
        if (request) {
            query = ""
            visibility = GONE
        }
        if (CheckUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            permissionButton.visibility = GONE
            // Clearing before the load keeps a reload from duplicating contacts already held.
            contacts.clear()
            ContactUtils.loadContacts(context, object : ContactUtils.ContactResult {
                override fun onContactsLoaded(items: ArrayList<ItemContact>) {
                    contacts.addAll(items)
                    // Applies the stored query again to the refilled list.
                    filterContacts(query)
                }
            })
        } else {
            permissionButton.visibility = VISIBLE
            for (view in itemViews) view?.visibility = GONE
        }
    }

    fun setContactResult(contactResult: ContactResult?) {
        // Hands the same callback to all three rows.
        for (view in itemViews) view?.contactResult = contactResult
    }


    /**
     * Implemented by whatever is passed to setContactResult; it receives a possibly null list of
     * ItemPhone and two ints.
     */
    interface ContactResult {
        fun onResult(data: ArrayList<ItemPhone>?, x: Int, y: Int)
    }
}
