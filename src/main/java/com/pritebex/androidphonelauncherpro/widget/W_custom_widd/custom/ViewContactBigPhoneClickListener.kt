/*
 * Click callback that stores the tapped avatar's number in its ViewContactBig owner's phoneNumber.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import com.pritebex.androidphonelauncherpro.custom.AvatarMessage

class ViewContactBigPhoneClickListener(private val owner: ViewContactBig) :
    AvatarMessage.PhoneClickResult {
    override fun onPhoneClick(phone: String?) {
        owner.phoneNumber = phone
    }
}
