package com.pritebex.androidphonelauncherpro.view

/**
 * A Runnable whose run throws a NullPointerException to its caller.
 */
class ViewOrgUnusedRunnable2 : Runnable {
    override fun run() {
        throw NullPointerException()
    }
}
