/*
 * A BaseSetting subclass with no members of its own; it only passes its context on.
 */
package com.pritebex.androidphonelauncherpro.ui.controlcenter

import android.content.Context

import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting

class ViewSetupVideo(context: Context) : BaseSetting(context) {


}
