/*
 * Callback for playback updates: a Long position change and a track change.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen

interface MusicControlResult {
    fun onPositionChanged(i: Long)

    fun onTrackChanged(canonical: String)
}
