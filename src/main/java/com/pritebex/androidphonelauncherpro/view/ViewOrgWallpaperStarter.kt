/*
 * Starts ViewOrgWallpaperTask on a new thread and sends message 1 to handler straight away without
 * waiting for it. Any exception is swallowed.
 */
package com.pritebex.androidphonelauncherpro.view

import android.os.Handler

class ViewOrgWallpaperStarter(private val owner: ViewOrg, private val handler: Handler) : Runnable{
    override fun run() {
        try {
            Thread(ViewOrgWallpaperTask(owner, owner.wallpaperDrawable)).start()
            handler.sendEmptyMessage(1)
        }catch (e: Exception){}
    }
}
