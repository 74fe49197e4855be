/*
 * Loads an app's rounded resource bitmap and draws it into a given rectangle on a canvas.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun drawImageAsync(context: Context?, itemApplication: ItemApplication, canvas: Canvas, rectF: RectF, paint: Paint?) {
    // Loading runs on the caller's dispatcher; a null context returns without drawing anything.
    val bitmap = OtherUtils.loadRoundedResourceBitmap(
        context ?: return, itemApplication.imageResource, 120
    )
    // Drawing switches to the main thread; a null bitmap draws nothing.
    withContext(Dispatchers.Main) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rectF, paint)
        }
    }
}
