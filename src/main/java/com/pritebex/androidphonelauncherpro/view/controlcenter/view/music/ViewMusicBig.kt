/*
 * Builds the enlarged music panel: a square cover placed beside or above a column of title, artist
 * and three buttons. Each button's click goes to MusicClickListener with this panel and an action
 * number. updateMetadata and updateState refresh the text, art and play icon, and updateLayout
 * only switches the outer orientation.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.music

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.controlcenter.music.MusicClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.MusicControlResult

/**
 * The enlarged music panel shown in the control center's overlay: album art, title, artist and
 * previous, play/pause and next buttons (MusicClickListener 0, 2 and 1).
 */
class ViewMusicBig(context: Context) : LinearLayout(context) {
    var musicControlResult: MusicControlResult? = null
    private val cover = ImageView(context)
    private val titleText = TextB(context)
    private val artistText = TextM(context)
    /**
     * Kept as a field, unlike previous and next, because updateState swaps its icon.
     */
    val playButton: ImageView

    init {
        val size = OtherUtils.getScreenShortSide(context)
        val padding = size / 25
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER
        // Uses the same corner formula as ViewConnectBig. With a short side of 1080, integer math
        // gives 1080 * 22 / 100 = 237, and 237 * 42 / 180 is about 55.3 px.
        background = OtherUtils.createCornerDrawable(size * 22 / 100 * 42f / 180f, Color.parseColor("#70000000"))
        cover.setImageResource(R.drawable.img_music_cover)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        // The cover is square at 35 percent of the short side, for example 378 px at 1080.
        addView(cover, LayoutParams(size * 35 / 100, size * 35 / 100))
        val column = LinearLayout(context)
        column.orientation = VERTICAL
        column.gravity = Gravity.CENTER
        column.setPadding(padding, padding, padding, padding)
        for (text in listOf(titleText, artistText)) {
            text.setTextColor(Color.WHITE)
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 3.8f / 100f)
            text.setSingleLine()
            text.ellipsize = TextUtils.TruncateAt.END
            text.gravity = Gravity.CENTER
            text.setText(R.string.unknown)
            // A fixed width of 45 percent of the short side makes long titles ellipsize rather
            // than widen the panel.
            column.addView(text, size * 45 / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val buttons = LinearLayout(context)
        buttons.gravity = Gravity.CENTER
        // The on-screen order comes from the addView calls below (previous, play, next), not from
        // creation order; their action numbers are 0, 2 and 1.
        playButton = createButton(R.drawable.ic_data_play, 2)
        // Each button is square at one eighth of the short side, which is 135 px at 1080.
        buttons.addView(createButton(R.drawable.ic_data_pre, 0), size / 8, size / 8)
        buttons.addView(playButton, size / 8, size / 8)
        buttons.addView(createButton(R.drawable.ic_data_next, 1), size / 8, size / 8)
        column.addView(buttons)
        addView(column)
    }

    private fun createButton(icon: Int, action: Int): ImageView {
        val button = ImageView(context)
        val padding = OtherUtils.getScreenShortSide(context) * 2 / 100
        button.setPadding(padding, padding, padding, padding)
        button.setImageResource(icon)
        button.setColorFilter(Color.WHITE)
        button.setOnClickListener(MusicClickListener(this, action))
        return button
    }

    /** Portrait (alt) stacks the art over the controls; landscape puts them side by side. */
    fun updateLayout(alt: Boolean) {
        // Only the orientation changes; the cover and the column stay the same children in both
        // layouts.
        orientation = if (alt) VERTICAL else HORIZONTAL
    }

    fun updateMetadata(metadata: MediaMetadata) {
        titleText.text = metadata.getString(MediaMetadata.METADATA_KEY_TITLE) ?: context.getString(R.string.unknown)
        artistText.text = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) ?: context.getString(R.string.unknown)
        // Album art is tried first, then general art. With neither, the default cover is set again
        // so the previous track's picture does not remain.
        val art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART) ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
        if (art != null) cover.setImageBitmap(art) else cover.setImageResource(R.drawable.img_music_cover)
    }

    fun updateState(state: PlaybackState) {
        playButton.setImageResource(if (state.state == PlaybackState.STATE_PLAYING) R.drawable.ic_pause else R.drawable.ic_data_play)
    }
}
