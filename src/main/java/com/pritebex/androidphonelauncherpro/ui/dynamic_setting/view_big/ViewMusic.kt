/*
 * Builds the large media-control card: album cover, title and artist, a wave animation, a seek row
 * with elapsed and remaining time, and previous, play and next buttons. Button taps and finished
 * drags are passed to musicCallback as action strings and positions, so this view never drives a
 * player itself. The owner sets playState, the position and the bar's maximum, then calls setShow.
 * setShow is the only method that starts or stops both the once-a-second progressUpdater and the
 * wave animation. While the card is shown and playing, the ticker moves progressBar.pos on by 1000
 * ms per tick between outside updates.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.session.PlaybackState
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.OnSeekBarChangeListener
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.ViewMusicWave
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.ViewProgressMusic
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.MusicControlResult

class ViewMusic(context: ServiceControl) : BaseViewBig(context) {
    private val waveView: ViewMusicWave = ViewMusicWave(context)
    val coverImage: ImageView = ImageView(context)
    val musicIcon: ImageView
    val titleText: TextW = TextW(context)
    val artistText: TextW = TextW(context)
    private val durationText: TextW
    /**
     * Holds the playback position and maximum that both time labels and the ticker read; the
     * ticker also writes the position.
     */
    val progressBar: ViewProgressMusic
    private val repeatButton: ImageView = ImageView(context)

    /**
     * Receives "data_play", "data_pre" or "data_nex" from onClick and the dropped position from
     * the seek bar; while null, taps and seeks have no effect.
     */
    var musicCallback: MusicControlResult? = null
    /**
     * Starts at -10, which matches no PlaybackState constant, so the ticker and the wave animation
     * stay off until this equals STATE_PLAYING. The service sets it from the session's playback
     * state.
     */
    var playState = -10
    private val playButton: ImageView
    private val positionText: TextW
    /**
     * Assigned as the last step of init, and the seek listener and ticker only read it when they
     * fire after construction. Built with the no-argument constructor, it posts to the looper of
     * the thread that creates this view.
     */
    private val handler: Handler?
    val mHandler get() = handler
    /**
     * Maps the tapped view's id to an action string. 997 is the previous button and 998 the next
     * button set up in init. Any other id, including the play button's 996, becomes "data_play".
     * Renumbering those views in init without changing these checks would send the wrong action.
     */
    @SuppressLint("Range")
    fun onClick(view: View) {
        val id=view.id
        var action="data_play"
        if (id==997){
            action="data_pre"
        }
        if (id==998){
            action="data_nex"
        }
        musicCallback?.onTrackChanged(action)
    }

    /**
     * Mirrors the flag last passed to setShow; the ticker and the seek listener both check it
     * before rescheduling.
     */
    private var isShow = false
    val shown get() = isShow

    /**
     * Once a second while shown and playing, moves the position on by a second and refreshes the
     * time labels, reposting itself. During a drag it only reposts, so the labels keep following
     * the thumb through onProgressChanged.
     */
    val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            if (progressBar.dragging) { // đang kéo rồi thì đợi 1s rồi kiểm tra lại
                handler?.postDelayed(this, 1000)
            } else {
                if (isShow && playState == PlaybackState.STATE_PLAYING) {
                    progressBar.setPos(progressBar.pos + 1000)
                }
                // Runs on every non-drag tick, including the last one after a pause or hide, so
                // the labels end up matching the final position.
                updateTimeLabels()
                // The loop stops as soon as the card is hidden or playback is not playing; only
                // setShow or a finished drag posts it again.
                if (isShow && playState == PlaybackState.STATE_PLAYING) {
                    handler?.postDelayed(this, 1000)
                }
            }
        }
    }

    init {
        val sizeScreen = OtherUtils.getScreenShortSide(context)
        // All sizes are percentages of the screen's short side. With a 1080 px side, margin is
        // 4*1080/100 = 43 px by integer division and radius is 70.2 px. The cover is 165.24 px,
        // truncated to 165, and the wave and icon squares are 59 px each.
        val margin = 4 * sizeScreen / 100
        val radius = 6.5f * sizeScreen / 100
        background = OtherUtils.createBackgroundDrawable(radius, Color.BLACK)
        val sizeCover = 15.3f * sizeScreen / 100
        coverImage.id = 990
        coverImage.scaleType = ImageView.ScaleType.CENTER_CROP

        // The ids set before each addView are what the RelativeLayout rules below point to, so
        // each must be unique within this view.
        addView(coverImage, RelativeLayout.LayoutParams(sizeCover.toInt(), sizeCover.toInt()).apply {
            setMargins(margin, margin, margin, margin)
        })
        val sizeWave = 5.5f * sizeScreen / 100

        waveView.id = 991
        addView(waveView, RelativeLayout.LayoutParams(
            sizeWave.toInt(),
            sizeWave.toInt()
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.ALIGN_TOP, coverImage.id)
            setMargins(margin / 2, margin / 2, margin, margin / 2)

        })

        musicIcon= ImageView(context)
        musicIcon.id=992
        musicIcon.setPadding(sizeWave.toInt()/6,sizeWave.toInt()/6,sizeWave.toInt()/6,sizeWave.toInt()/6)

        // Sits directly below the wave square and shares its end edge; its padding is a sixth of
        // that size, 9 px in the 1080 px example.
        addView(musicIcon,RelativeLayout.LayoutParams(
            sizeWave.toInt(),
            sizeWave.toInt()
        ).apply {
            addRule(RelativeLayout.ALIGN_END, waveView.id)
            addRule(RelativeLayout.BELOW, waveView.id)

        })

        val lay = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // The title and artist column fills the gap between the cover and the wave square and
        // spans exactly the cover's height, so the two lines are centered beside it.
        addView(
            lay, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply {
                addRule(RelativeLayout.END_OF, coverImage.id)
                addRule(RelativeLayout.START_OF, waveView.id)
                addRule(RelativeLayout.ALIGN_TOP, coverImage.id)

                addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.id)
            }
        )

        titleText.id = 993
        titleText.setTextColor(Color.WHITE)
        titleText.setScaledText(4.4f, 600)
        titleText.setSingleLine()
        titleText.ellipsize = TextUtils.TruncateAt.MARQUEE
        titleText.isHorizontalFadingEdgeEnabled = true
        lay.addView(
            titleText,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        artistText.id = 994
        artistText.setScaledText(4.1f, 600)
        artistText.setTextColor(Color.parseColor("#949494"))
        artistText.setSingleLine()
        artistText.ellipsize = TextUtils.TruncateAt.MARQUEE
        artistText.isHorizontalFadingEdgeEnabled = true
        lay.addView(
            artistText,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val sizeT= 8f*sizeScreen/100
        val lsf = LinearLayout(context)
        lsf.id=995
        lsf.orientation = LinearLayout.HORIZONTAL
        lsf.gravity = Gravity.CENTER_VERTICAL

        // The seek row sits under the cover. Elapsed time takes a fixed 8% width, the bar takes
        // all remaining width through weight 1, and remaining time takes the same fixed width.
        addView(
            lsf, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.BELOW, coverImage.id)
                setMargins(margin, 0, margin, 0)
            }
        )
        positionText = TextW(context)
        positionText.setTextColor(Color.parseColor("#949494"))
        positionText.setSingleLine()
        positionText.gravity = Gravity.START
        positionText.setScaledText(3f, 400)
        lsf.addView(positionText, sizeT.toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)

        progressBar = ViewProgressMusic(context)
        progressBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {

            // Stops the ticker so it cannot move the position while the thumb is being dragged.
            override fun onStartTracking() {
                handler?.removeCallbacks(progressUpdater)
            }
            // Sends the dropped position to the callback, then restarts the ticker a second later
            // only if the card is still shown and playing.
            override fun onStopTracking(pos: Long) {
                musicCallback?.onPositionChanged(pos)
                if (isShow && playState == PlaybackState.STATE_PLAYING) {
                    handler?.postDelayed(progressUpdater, 1000)
                }
            }

            override fun onProgressChanged() {
                updateTimeLabels()
            }
        })

        lsf.addView(progressBar,
            LinearLayout.LayoutParams(0,7*sizeScreen/100,1f)
        )
        durationText = TextW(context)
        durationText.setTextColor(Color.parseColor("#949494"))
        durationText.setSingleLine()
        durationText.setScaledText(3f, 400)
        durationText.gravity = Gravity.END
        lsf.addView(durationText, sizeT.toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)

        val sizeIcon = 13 * sizeScreen / 100
        playButton = ImageView(context)
        playButton.id = 996
        val sizeP2=2.1f*sizeScreen/100
        playButton.setImageResource(R.drawable.ic_data_play)
        playButton.setPadding(sizeP2.toInt(),sizeP2.toInt(),sizeP2.toInt(),sizeP2.toInt())
        playButton.setOnClickListener { onClick(it) }
        playButton.setColorFilter(Color.WHITE)
        // Previous and next are placed at this button's start and end and share its top, so the
        // three buttons move together.
        val flPlay = RelativeLayout.LayoutParams(sizeIcon, sizeIcon).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.BELOW, lsf.id)
            setMargins(margin, margin / 2, margin, margin)
        }

        addView(playButton, flPlay)
        val sp = sizeScreen * 2 / 100
        val pre = ImageView(context)
        pre.id = 997
        pre.setOnClickListener { onClick(it) }
        pre.setPadding(sp, sp, sp, sp)
        pre.setImageResource(R.drawable.ic_data_pre)
        pre.setColorFilter(Color.WHITE)
        addView(pre, RelativeLayout.LayoutParams(sizeIcon, sizeIcon).apply {
            addRule(RelativeLayout.ALIGN_TOP, playButton.id)
            addRule(RelativeLayout.START_OF, playButton.id)
        })


        val next = ImageView(context)
        next.id = 998
        next.setOnClickListener { onClick(it) }
        next.setImageResource(R.drawable.ic_data_next)
        next.setPadding(sp, sp, sp, sp)
        next.setColorFilter(Color.WHITE)
        addView(next, RelativeLayout.LayoutParams(sizeIcon, sizeIcon).apply {
            addRule(RelativeLayout.ALIGN_TOP, playButton.id)
            addRule(RelativeLayout.END_OF, playButton.id)
        })
        val sp2 = sizeScreen * 2.6f/ 100
        repeatButton.id = 94
        repeatButton.setPadding(sp2.toInt(), sp2.toInt(), sp2.toInt(), sp2.toInt())
        repeatButton.setColorFilter(Color.WHITE)
        addView(repeatButton, RelativeLayout.LayoutParams(sizeIcon, sizeIcon).apply {
            addRule(RelativeLayout.ALIGN_TOP,playButton.id)
            addRule(RelativeLayout.ALIGN_END,lsf.id)
        })
        handler=Handler()
    }

    /**
     * The left label shows progressBar.pos and the right one what is left, getMax() minus pos. For
     * a 200000 ms track at 65000 ms, the second call gets 135000.
     */
    fun updateTimeLabels() {
        positionText.text =
            OtherUtils.formatDurationMmSs(progressBar.pos, false)
        durationText.text =
            OtherUtils.formatDurationMmSs(progressBar.getMax() - progressBar.pos, true)
    }

    fun setPos(pos: Long) {
        progressBar.setPos(pos)
    }

    /**
     * Labels, wave and ticker follow playState as it is at this call. Setting playState alone
     * starts or stops nothing, so the owner must call setShow again after it changes.
     */
    override fun setShow(show: Boolean) {
        super.setShow(show)
        isShow=show
        if (isShow) {
            updateTimeLabels()
        }
        if (isShow && playState == PlaybackState.STATE_PLAYING){
            // Checking isRunning first means a repeated show does not restart the wave and a
            // repeated hide does not cancel an animator that is already stopped.
            if (!waveView.animator.isRunning){
                waveView.animator.start()
            }
        }else{
            if (waveView.animator.isRunning){
                waveView.animator.cancel()
            }
        }
        // Clearing any pending tick before posting keeps a single ticker. Two queued ticks would
        // each advance the position, moving it two seconds every real second.
        handler?.removeCallbacks(progressUpdater)
        if (isShow && playState == PlaybackState.STATE_PLAYING) {
            handler?.postDelayed(progressUpdater, 1000)
        }
    }

    companion object {
        const val ZERO = 0.toByte().toInt()
    }

}
