/*
 * Click callback that stores the tapped app in its owner's application field, the same effect as
 * the owner's own phoneClickResult.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import com.pritebex.androidphonelauncherpro.custom.AvatarCollectApp
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ViewCollectAppMediumClickListener(private val owner: ViewCollectAppMedium) :
    AvatarCollectApp.PhoneClickResult {
    override fun onAppClick(app: ItemApplication?) {
        owner.application = app
    }
}
