/*
 * Delivers a ViewOrgBlurRunnable result, which may be null, to that runnable's callback on the
 * main looper.
 */
package com.pritebex.androidphonelauncherpro.view

import android.graphics.Bitmap

class ViewOrgBlurPost(private val outer: ViewOrgBlurRunnable, private val bitmap: Bitmap?): Runnable {
    override fun run() {
        outer.callback.onBlurred(bitmap)
    }
}
