/*
 * Base layout for contact views. Subclasses bind contacts through setData and set label colors
 * through setTheme. Touches are reported to a TouchDownView before normal handling, and
 * phoneNumber is set by the avatar click listeners.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import android.content.Context
import android.view.MotionEvent
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.AvatarMessage
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact

abstract class BaseViewContact(context: Context?) : LinearLayout(context) {
    @JvmField
    var touchDownListener: TouchDownView? = null

    @JvmField
    var phoneNumber: String? = null
    abstract fun setData(widget: ItemWidgetContact?)
    abstract fun setTheme(white: Boolean)
    /**
     * Final, so every subclass reports every touch event that reaches it, then defers to
     * LinearLayout.
     */
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchDownListener != null) touchDownListener!!.onTouchDown()
        return super.onTouchEvent(event)
    }

    fun setItemTouchResult(view: TouchDownView?) {
        touchDownListener = view
    }

    interface TouchDownView {
        fun onTouchDown()
    }

    companion object {
        @JvmStatic
        fun bindContact(avatar: AvatarMessage, tvAvatarName: TextB, contact: ItemContact?) {
            if (contact == null) {
                avatar.setAvatar(null, "?")
                avatar.setPhoneNumber(null)
                tvAvatarName.setText(R.string.title_add)
            } else {
                avatar.setAvatar(contact.photo, contact.name)
                avatar.setPhoneNumber(contact.id)
                if (contact.name == null || contact.name.isEmpty()) tvAvatarName.setText(R.string.title_add) else tvAvatarName.text =
                    contact.name
            }
        }
    }
}
