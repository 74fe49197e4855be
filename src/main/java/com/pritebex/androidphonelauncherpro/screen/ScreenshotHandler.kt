/*
 * On a message whose what is 1, plays the raw camera sound, releasing the player once it
 * completes, and passes the message's Uri to the ScreenshotResult with false; every message,
 * including others, is reported as handled.
 */
package com.pritebex.androidphonelauncherpro.screen

import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import com.pritebex.androidphonelauncherpro.R

class ScreenshotHandler(
    private val manager: ScreenshotManager,
    private val result: ScreenshotResult
) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        val service = manager.service
        val what = message.what
        // Only what 1, sent by ScreenshotTask after a save, carries a Uri in obj.
        if (what != 1) return true
        val player = MediaPlayer.create(service, R.raw.camera)
        player.setOnCompletionListener { it.release() }
        player.start()
        result.onResult(message.obj as Uri, false)
        return true
    }

}
