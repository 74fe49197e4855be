/*
 * Handles a tap on ViewMusicBig's previous, next or play button by logging an analytics event and
 * then passing a command string to the view's musicControlResult.
 */
package app.controlcenter.music

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.music.ViewMusicBig

class MusicClickListener(private val musicView: ViewMusicBig, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Action 0 sends "data_pre", 1 sends "data_nex", and every other value sends "data_play".
        // The event is logged first, so when musicControlResult is null the safe call skips the
        // callback and the click is only logged.
        when (action) {
            0 -> {
                MyLauncherApp.logCustomEvent(
                    musicView.context, "ViewMusicBig", "BtnPreviousClick"
                )
                musicView.musicControlResult?.onTrackChanged("data_pre")

            }
            1 -> {
                MyLauncherApp.logCustomEvent(
                    musicView.context, "ViewMusicBig", "BtnNextClick"
                )
                musicView.musicControlResult?.onTrackChanged("data_nex")
            }
            else -> {
                MyLauncherApp.logCustomEvent(
                    musicView.context, "ViewMusicBig", "BtnPlayClick"
                )
                musicView.musicControlResult?.onTrackChanged("data_play")
            }
        }

    }
}
