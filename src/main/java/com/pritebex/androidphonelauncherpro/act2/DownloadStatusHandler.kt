/*
 * Binds a HomeActivity, one ItemDownload and the downloads list together as a FileDownloadService
 * download-status listener.
 */
package com.pritebex.androidphonelauncherpro.act2

import com.pritebex.androidphonelauncherpro.item.ItemDownload
import com.pritebex.androidphonelauncherpro.service.FileDownloadService

class DownloadStatusHandler(
    val activity: HomeActivity,
    val item: ItemDownload,
    val downloads: java.util.ArrayList<ItemDownload>
) : FileDownloadService.OnDownloadStatusListener
