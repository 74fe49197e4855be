/*
 * Carries the generic type ArrayList<ItemDownload> so Gson can deserialize such lists.
 */
package com.pritebex.androidphonelauncherpro.utils

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.item.ItemDownload

class ItemDownloadListToken : TypeToken<ArrayList<ItemDownload>>()
