/*
 * Callbacks for the three outcomes PermissionCheck reports: all granted, some denied, or a failed
 * launch.
 */
package com.pritebex.androidphonelauncherpro.other

interface PermissionCallback {
    fun onSuccess()
    fun onPermissionDenied()
    fun onError()
}
