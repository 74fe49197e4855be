/*
 * Renders a folder preview on the default dispatcher: a square bitmap holding up to nine member
 * icons in a three-by-three grid.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun makeIconFolderBitmap(context: Context, itemFolder: ItemFolder): Bitmap? {
    return withContext(Dispatchers.Default) {
        val displayMetrics = context.resources.displayMetrics
        // The side is 3/20 of the screen width in integer math, so 1080 px gives 162.
        val w = displayMetrics.widthPixels * 3 / 20
        val bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val max = Math.min(9, itemFolder.items.size)
        val f = w.toFloat()
        // Margin 12.8%, cell 21.7% and gap 5% of the side; for 162 these are about 20.7, 35.2 and
        // 8.1.
        val f2 = 12.8f * f / 100.0f
        val f3 = 21.7f * f / 100.0f
        val f4 = f / 20.0f
        for (i in 0 until max) {
            val itemApplication = itemFolder.items[i] as ItemApplication
            // The column is i % 3 and the row is i / 3, so item 4 has its left edge at about 43.3
            // + 20.7 = 64.0.
            val rectF = RectF(
                (i % 3).toFloat() * (f3 + f4) + f2,
                (i / 3).toFloat() * (f3 + f4) + f2,
                f2 + (i % 3).toFloat() * (f3 + f4) + f3,
                f2 + (i / 3).toFloat() * (f3 + f4) + f3
            )
            var convertToBitmap: Bitmap? = null
            // An item with no resource id, or with appIconChange 1 or 2, gets its icon from
            // getIconAsync; any other item loads its resource rounded at size w.
            if (itemApplication.imageResource == 0 || itemApplication.appIconChange == 1 || itemApplication.appIconChange == 2) {
                convertToBitmap = itemApplication.getIconAsync(context)
            } else {
                val imageResource = itemApplication.imageResource
                convertToBitmap = OtherUtils.loadRoundedResourceBitmap(context, imageResource, w)
            }
            if (convertToBitmap != null) {
                canvas.drawBitmap(convertToBitmap, null as Rect?, rectF, null as Paint?)
            }
        }
        bitmap
    }
}
