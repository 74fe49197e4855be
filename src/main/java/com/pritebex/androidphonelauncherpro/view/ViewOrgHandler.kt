/*
 * Handles any message, whatever its what, by pushing wallpaperBitmap to the bottom bar and to the
 * folders of each PageAppsView.
 */
package com.pritebex.androidphonelauncherpro.view

import android.os.Handler
import android.os.Message
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView

class ViewOrgHandler(private val owner: ViewOrg) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val outer = owner
        outer.bgBottom.setBlurBitmap(outer.wallpaperBitmap)

        for (pageView in outer.pages) {
            if (pageView is PageAppsView) {
                // Pages are skipped while wallpaperBitmap is null. The offset is the negated
                // translationX truncated to Int, so -1080.5f gives 1080.
                val bitmap = outer.wallpaperBitmap ?: continue
                pageView.updateFolderBitmap(
                    bitmap,
                    0f,
                    (-pageView.getTranslationX()).toInt()
                )
            }
        }
        return true
    }
}
