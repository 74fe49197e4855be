package com.pritebex.androidphonelauncherpro.service

/**
 * Download helper for the home screen's animation resources; holds the status listener a download
 * item's handler implements.
 */
class FileDownloadService {

    /** Told how one item's download goes. */
    interface OnDownloadStatusListener
}
