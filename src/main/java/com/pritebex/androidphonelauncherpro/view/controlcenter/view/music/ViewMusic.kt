/*
 * Builds the control center's music tile and routes its touches. The info column and the three
 * buttons all use SwitchTouchListener 8 with this tile, which records the touched part in
 * touchedView. onHidden later reads and clears that field, then either sends a command string to
 * musicControlResult or opens the enlarged panel through showBigResult. updateMetadata and
 * updateState refresh the text and the play icon from media session data.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.music

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchTouchListener
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl
import com.pritebex.androidphonelauncherpro.view.lockscreen.MusicControlResult

/**
 * The music tile: title and artist of the active media session over previous, play/pause and
 * next buttons. A tap on a button goes to musicControlResult once the tap is confirmed
 * (onHidden); a tap on the text, or a swipe on the tile, opens ViewMusicBig.
 */
class ViewMusic(context: Context) : BaseViewControl(context) {
    interface ViewMusicResult {
        fun onMusicBigShown()
    }

    var musicControlResult: MusicControlResult? = null
    /**
     * Set through setShowViewBigMusic; while it is null, taps on the text and swipes on the tile
     * open nothing.
     */
    private var showBigResult: ViewMusicResult? = null
    /** The part the last touch went down on (SwitchTouchListener 8); cleared by any drag. */
    var touchedView: View? = null
    val titleText: TextB
    val artistText: TextM
    private val infoLayout = LinearLayout(context)
    val preButton = createButton(R.drawable.ic_data_pre)
    val playButton = createButton(R.drawable.ic_data_play)
    val nextButton = createButton(R.drawable.ic_data_next)

    init {
        val size = OtherUtils.getScreenShortSide(context)
        val padding = size / 25
        infoLayout.orientation = LinearLayout.VERTICAL
        infoLayout.setPadding(padding, padding, padding, 0)
        // The info column gets the same listener as the buttons, so a tap on the text also lands
        // in touchedView, and onHidden tells the parts apart by identity.
        infoLayout.setOnTouchListener(SwitchTouchListener(8, this))
        titleText = TextB(context)
        artistText = TextM(context)
        for (text in listOf(titleText, artistText)) {
            text.setTextColor(if (text == titleText) Color.WHITE else Color.parseColor("#b0ffffff"))
            // Text size is 3.2 percent of the short screen side in pixels, for example 34.56 px
            // when the short side is 1080.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 3.2f / 100f)
            text.setSingleLine()
            text.ellipsize = TextUtils.TruncateAt.END
            text.setText(R.string.unknown)
            infoLayout.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The info column fills the whole tile. The button row is added after it and overlaps its
        // bottom, so as the later child it gets touches there first.
        addView(infoLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val buttons = LinearLayout(context)
        buttons.gravity = Gravity.CENTER
        // Buttons are square at 11 percent of the short side, for example 118 px at 1080, with 2
        // percent padding set in createButton.
        val buttonSize = size * 11 / 100
        for (button in listOf(preButton, playButton, nextButton)) {
            buttons.addView(button, LinearLayout.LayoutParams(buttonSize, buttonSize))
        }
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.setMargins(0, 0, 0, padding)
        addView(buttons, params)
    }

    private fun createButton(icon: Int): ImageView {
        val button = ImageView(context)
        val padding = OtherUtils.getScreenShortSide(context) * 2 / 100
        button.setPadding(padding, padding, padding, padding)
        button.setImageResource(icon)
        button.setColorFilter(Color.WHITE)
        button.setOnTouchListener(SwitchTouchListener(8, this))
        return button
    }

    fun setShowViewBigMusic(result: ViewMusicResult?) {
        showBigResult = result
    }

    fun updateMetadata(metadata: MediaMetadata) {
        // A missing title or artist falls back to the unknown string, so the previous track's text
        // does not stay on screen.
        titleText.text = metadata.getString(MediaMetadata.METADATA_KEY_TITLE) ?: context.getString(R.string.unknown)
        artistText.text = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) ?: context.getString(R.string.unknown)
    }

    fun updateState(state: PlaybackState) {
        // Only STATE_PLAYING shows the pause icon; paused, buffering, stopped and every other
        // state show play.
        playButton.setImageResource(if (state.state == PlaybackState.STATE_PLAYING) R.drawable.ic_pause else R.drawable.ic_data_play)
    }

    /** Runs after a confirmed tap, and at the end of a hide, when the tile is no longer shown. */
    override fun onHidden() {
        val touched = touchedView
        // The field is cleared before the shown check, so a stale target never fires on a later
        // call, including the call at the end of a hide.
        touchedView = null
        if (!shown) return
        when (touched) {
            // Each button maps to a fixed command string for onTrackChanged, while the text column
            // opens the enlarged panel instead.
            preButton -> musicControlResult?.onTrackChanged("data_pre")
            nextButton -> musicControlResult?.onTrackChanged("data_nex")
            playButton -> musicControlResult?.onTrackChanged("data_play")
            infoLayout -> showBigResult?.onMusicBigShown()
        }
    }

    /**
     * ViewConnect lays out its enlarged panel in the overlay itself and returns true; this tile
     * instead leaves the showing to showBigResult and returns false.
     */
    override fun shouldIntercept(venter: ViewControlCenter?): Boolean {
        showBigResult?.onMusicBigShown()
        return false
    }
}
