/*
 * Callback interface with three notifications: update available, update failed and update
 * downloaded.
 */
package com.pritebex.androidphonelauncherpro.rm

interface InterfaceInAppUpdateAvail {

    fun onUpdateAvailable()
    fun onUpdateFailed()
    fun onUpdateDownloaded()
}
