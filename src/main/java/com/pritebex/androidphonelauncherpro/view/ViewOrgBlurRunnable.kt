/*
 * Blurs source with RenderScript's ScriptIntrinsicBlur into a new ARGB_8888 bitmap of the same
 * size. It then posts the result to the main looper, where ViewOrgBlurPost hands it to callback. A
 * null source skips the blur and delivers null. Each run creates all of its RenderScript objects
 * and destroys them before it posts.
 */
package com.pritebex.androidphonelauncherpro.view

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class ViewOrgBlurRunnable(private val owner: ViewOrg, private val source: Bitmap?, val callback: ViewOrg.BlurCallback): Runnable{
    override fun run() {
        val outer = owner
        var bitmap: Bitmap? = null
        val sourceBitmap = source
        if (sourceBitmap != null) {
            val b = Bitmap.createBitmap(
                sourceBitmap.width,
                sourceBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val renderScript = RenderScript.create(outer.context)
            val element = Element.U8_4(renderScript)
            val blur = ScriptIntrinsicBlur.create(renderScript, element)
            val input =
                Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1)
            val output = Allocation.createFromBitmap(renderScript, b)
            // The radius is always 25, the largest radius ScriptIntrinsicBlur accepts.
            blur.setRadius(Math.min(25.0f, 25.0f))
            blur.setInput(input)
            blur.forEach(output)
            // The pixels are copied into b before the allocations are destroyed, because after
            // destroy the output can no longer be read.
            output.copyTo(b)
            input.destroy()
            output.destroy()
            blur.destroy()
            renderScript.destroy()
            bitmap = b
        }
        Handler(Looper.getMainLooper()).post(ViewOrgBlurPost(this, bitmap))
    }
}
