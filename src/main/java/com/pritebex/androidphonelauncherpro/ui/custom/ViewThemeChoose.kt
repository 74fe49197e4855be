/*
 * A LinearLayout subclass built through a protected constructor with a null context; setImChoose
 * throws NullPointerException for both true and false.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.widget.LinearLayout

class ViewThemeChoose protected constructor() : LinearLayout(null) {

    fun setImChoose(imChoose: Boolean) {
        if (imChoose) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }
}
