package com.pritebex.androidphonelauncherpro.view

/**
 * A Runnable whose run throws a NullPointerException and catches it immediately.
 */
class ViewOrgUnusedRunnable : Runnable {
    override fun run() {
        try {
            throw NullPointerException()
        } catch (e: Exception) {
        }
    }
}
