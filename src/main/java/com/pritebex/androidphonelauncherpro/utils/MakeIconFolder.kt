/*
 * Builds a folder's preview bitmap, which is computed on the default dispatcher, then sets it on
 * the image view on the main thread; nothing is set when the bitmap is null.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun makeIconFolderAsync(imageView: ImageView, itemFolder: ItemFolder) {
    val context = imageView.context
    val bitmap = makeIconFolderBitmap(context, itemFolder)
    if (bitmap != null) {
        withContext(Dispatchers.Main) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
