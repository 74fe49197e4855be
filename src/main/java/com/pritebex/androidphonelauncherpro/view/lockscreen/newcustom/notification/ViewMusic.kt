/*
 * Builds a lock-screen media card entirely in code: artwork with a small app badge, title and
 * artist lines, a seek bar between elapsed and remaining time labels, and previous, play, next and
 * audio-output buttons. Every size is a percentage of OtherUtils.getScreenShortSide, so the card
 * scales with the device. The init block adds the views with fixed ids, wires them with one
 * ConstraintSet, then applies the saved theme. Callers push data in through updateMetadata and
 * updateStatus, and taps and seek releases go out through the MusicControlResult given to
 * setMusicCallback. Both time labels are derived from the seek bar's position and max in
 * updateTextTime.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextL
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.MusicControlResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSeekBarChangeListener
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewProgressMusic

class ViewMusic @SuppressLint()
    constructor(context: Context) : ConstraintLayout(context) {
    private val imMedia: ImageView
    private val imApp: ImageView
    private val tvName: TextB
    private val tvAlbum: TextL
    private val tvProgress: TextM
    private val sbMusic: ViewProgressMusic
    private val tvMax: TextM
    private val imPlay: ImageView
    private val imPre: ImageView
    private val imNext: ImageView
    private val imSpeaker: ImageView
    /**
     * Stays null until setMusicCallback is called; every outgoing event uses a safe call, so taps
     * and seeks are dropped silently until then.
     */
    private var musicCallback: MusicControlResult? = null
    /**
     * -10 matches no PlaybackState state constant, so the first updateStatus call always sets the
     * play/pause icon.
     */
    private var state = -10

    init {
        val width = OtherUtils.getScreenShortSide(context)
        // Base margin, 4% of the short side; for example 1080 gives 43 px. It is also the app
        // badge's size.
        val dp20 = width * 4 / 100
        setBackground(
            OtherUtils.createRoundedRectDrawable(
                6.5f * width / 100f, Color.parseColor(
                    "#eeefefef"
                )
            )
        )
        imMedia = ImageView(context)
        // Ids are hard-coded because ConstraintSet.connect works by id, so they must stay distinct
        // among the children; onClick also depends on 994 and 995.
        imMedia.id = 990
        imMedia.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imMedia, LayoutParams(width / 4, width / 4))
        imApp = ImageView(context)
        imApp.id = 90
        var lp: LayoutParams =
            LayoutParams(dp20, dp20)
        // Pins the badge to the artwork's bottom-end corner, inset by oy, which is 2.5% of the
        // short side (27 px on 1080).
        lp.bottomToBottom = imMedia.id
        lp.endToEnd = imMedia.id
        val oy = (2.5f * width / 100).toInt()
        lp.setMargins(0, 0, oy, oy)
        addView(imApp, lp)
        tvName = TextB(context)
        tvName.id = 901
        tvName.setTextColor(Color.parseColor("#ee000000"))
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.4f * width / 100)
        tvName.setSingleLine()
        // A marquee scrolls only while the view is selected; updateMetadata sets isSelected after
        // setting the text.
        tvName.ellipsize = TextUtils.TruncateAt.MARQUEE
        tvName.isHorizontalFadingEdgeEnabled = true
        // Width 0 means match constraints, so the title stretches between the artwork and the
        // parent's end.
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        tvAlbum = TextL(context)
        tvAlbum.id = 902
        tvAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.1f * width / 100)
        tvAlbum.setTextColor(Color.parseColor("#7e000000"))
        tvAlbum.setSingleLine()
        tvAlbum.ellipsize = TextUtils.TruncateAt.MARQUEE
        tvAlbum.isHorizontalFadingEdgeEnabled = true
        addView(tvAlbum, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        val dp30 = (8.3f * width / 100).toInt()
        tvProgress = TextM(context)
        tvProgress.id = 6767
        tvProgress.setTextColor(Color.parseColor("#55000000"))
        tvProgress.setSingleLine()
        tvProgress.gravity = Gravity.START
        tvProgress.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            3f * width / 100f
        )
        // The elapsed and remaining labels share a fixed width dp30 (89 px on 1080), so the seek
        // bar between them does not shift as digits change.
        addView(tvProgress, dp30, LayoutParams.WRAP_CONTENT)
        sbMusic = ViewProgressMusic(context)
        sbMusic.id = 6768
        sbMusic.onSeekBarChangeListener = object : OnSeekBarChangeListener {
            // While dragging, only the labels refresh; the player is told the new position once,
            // on release, in onUp.
            override fun onChangeProgress(view: View?, currentTime: Long) {
                updateTextTime()
            }

            override fun onUp(view: View?, currentTime: Long) {
                musicCallback?.onPositionChanged(currentTime)
            }
        }
        // Width 0 lets the bar fill the gap between tvProgress and tvMax.
        addView(sbMusic, 0, width * 7 / 100)
        tvMax = TextM(context)
        tvMax.id = 6769
        tvMax.setTextColor(Color.parseColor("#55000000"))
        tvMax.setSingleLine()
        tvMax.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            3f * width / 100f
        )

        tvMax.gravity = Gravity.END
        addView(tvMax, dp30, LayoutParams.WRAP_CONTENT)

        // Buttons are squares of 13% of the short side (140 px on 1080); padding shrinks the drawn
        // icon inside that square.
        val pt = width * 13 / 100
        val dp10 = (2.1F * width / 100).toInt()
        imPlay = ImageView(context)
        imPlay.id = 9
        imPlay.setImageResource(R.drawable.ic_playk)
        imPlay.setPadding(dp10, dp10, dp10, dp10)
        // All three transport buttons share onClick, which decides the action from the view id.
        imPlay.setOnClickListener { view -> onClick(view) }
        addView(imPlay, pt, pt)

        val dp15 = width * 2 / 100
        imPre = ImageView(context)
        imPre.id = 994
        imPre.setOnClickListener { view -> onClick(view) }
        imPre.setPadding(dp15, dp15, dp15, dp15)
        imPre.setImageResource(R.drawable.ic_preff)
        addView(imPre, pt, pt)
        imNext = ImageView(context)
        imNext.id = 995
        imNext.setOnClickListener { view -> onClick(view) }
        imNext.setImageResource(R.drawable.ic_next)
        imNext.setPadding(dp15, dp15, dp15, dp15)
        addView(imNext, pt, pt)

        val dp10v = (2.6f * width / 100).toInt()
        imSpeaker = ImageView(context)
        imSpeaker.id = 94
        imSpeaker.setPadding(dp10v, dp10v, dp10v, dp10v)
        // The speaker icon has no click listener; updateStatus sets its image.
        addView(imSpeaker, pt, pt)


        val constraintSet: ConstraintSet = ConstraintSet()
        // clone reads the layout params of the children already added, so it must come after every
        // addView call.
        constraintSet.clone(this)
        constraintSet.connect(imMedia.id, TOP, PARENT_ID, TOP, dp20)
        constraintSet.connect(imMedia.id, START, PARENT_ID, START, dp20)

        constraintSet.connect(tvName.id, END, PARENT_ID, END, dp20)
        constraintSet.connect(tvName.id, START, imMedia.id, END, dp20)
        constraintSet.connect(tvName.id, TOP, imMedia.id, TOP, dp20 / 4)

        constraintSet.connect(tvAlbum.id, END, PARENT_ID, END, dp20)
        constraintSet.connect(tvAlbum.id, START, imMedia.id, END, dp20)
        constraintSet.connect(tvAlbum.id, TOP, tvName.id, BOTTOM, 0)

        constraintSet.connect(tvProgress.id, START, imMedia.id, END, dp20)
        // Top and bottom are both tied to the seek bar, which centres the label vertically on it.
        constraintSet.connect(tvProgress.id, TOP, sbMusic.id, TOP, 0)
        constraintSet.connect(tvProgress.id, BOTTOM, sbMusic.id, BOTTOM, 0)

        constraintSet.connect(tvMax.id, END, PARENT_ID, END, dp20)
        constraintSet.connect(tvMax.id, TOP, sbMusic.id, TOP, 0)
        constraintSet.connect(tvMax.id, BOTTOM, sbMusic.id, BOTTOM, 0)

        constraintSet.connect(sbMusic.id, END, tvMax.id, START, 0)
        constraintSet.connect(sbMusic.id, START, tvProgress.id, END, 0)
        // Bottom-aligning the bar with the artwork puts the time row at the artwork's foot,
        // opposite the title at its top.
        constraintSet.connect(sbMusic.id, BOTTOM, imMedia.id, BOTTOM, 0)

        constraintSet.connect(imPlay.id, TOP, imMedia.id, BOTTOM, dp20 / 4)
        constraintSet.connect(imPlay.id, START, PARENT_ID, START, 0)
        // Start and end both to the parent centre the play button; its bottom link to the parent
        // sets the card's height.
        constraintSet.connect(imPlay.id, END, PARENT_ID, END, 0)
        constraintSet.connect(imPlay.id, BOTTOM, PARENT_ID, BOTTOM, dp20)

        constraintSet.connect(imPre.id, TOP, imPlay.id, TOP, 0)
        // Previous and next hang off the play button, and the speaker hangs off next, so the whole
        // row moves with it.
        constraintSet.connect(imPre.id, END, imPlay.id, START, dp20)

        constraintSet.connect(imNext.id, TOP, imPlay.id, TOP, 0)
        constraintSet.connect(imNext.id, START, imPlay.id, END, dp20)

        constraintSet.connect(imSpeaker.id, TOP, imPlay.id, TOP, 0)
        constraintSet.connect(imSpeaker.id, START, imNext.id, END, dp20)

        constraintSet.applyTo(this)

        // Runs after all child views exist because it recolours each of them; it also replaces the
        // background set above.
        onChangeTheme(MyShare.isThemeLauncher(context))
    }


    /**
     * Light mode removes the icon tints and uses black text at several alphas; dark mode tints the
     * four icons white and uses white text at the same alphas. The background drawable is rebuilt
     * on each call.
     */
    fun onChangeTheme(isBackgroundLight: Boolean) {
        val context = context
        val width = OtherUtils.getScreenShortSide(context)

        if (isBackgroundLight) {
            setBackground(
                OtherUtils.createRoundedRectDrawable(
                    6.5f * width / 100f, Color.parseColor(
                        "#feefefef"
                    )
                )
            )

            imPlay.clearColorFilter()
            imPre.clearColorFilter()
            imNext.clearColorFilter()
            imSpeaker.clearColorFilter()
            sbMusic.trackColor = Color.parseColor("#40000000")
            sbMusic.progressColor = Color.parseColor("#aa000000")
            // Redraws the seek bar so the new track and progress colours show.
            sbMusic.invalidate()
            tvMax.setTextColor(Color.parseColor("#55000000"))
            tvProgress.setTextColor(Color.parseColor("#55000000"))
            tvAlbum.setTextColor(Color.parseColor("#7e000000"))
            tvName.setTextColor(Color.parseColor("#ee000000"))

        } else {
            setBackground(
                OtherUtils.createRoundedRectDrawable(
                    6.5f * width / 100f, Color.parseColor(
                        "#fe101010"
                    )
                )
            )

            imPlay.setColorFilter(Color.WHITE)
            imPre.setColorFilter(Color.WHITE)
            imNext.setColorFilter(Color.WHITE)
            imSpeaker.setColorFilter(Color.WHITE)
            sbMusic.trackColor = Color.parseColor("#40ffffff")
            sbMusic.progressColor = Color.parseColor("#aaffffff")
            sbMusic.invalidate()
            tvMax.setTextColor(Color.parseColor("#55ffffff"))
            tvProgress.setTextColor(Color.parseColor("#55ffffff"))
            tvAlbum.setTextColor(Color.parseColor("#7effffff"))
            tvName.setTextColor(Color.parseColor("#eeffffff"))
        }
    }

    @SuppressLint()
    fun onClick(view: View) {
        // Any id other than 994 or 995, including the play button's 9, maps to "data_play".
        val action = if (view.id == 994) "data_pre" else if (view.id == 995) "data_nex" else "data_play"
        musicCallback?.onTrackChanged(action)
    }

    fun setMusicCallback(musicCallback: MusicControlResult?) {
        this.musicCallback = musicCallback
    }

    fun setMyScrollView(myScrollView: MyScrollView?) {
        sbMusic.myScrollView1 = myScrollView
    }

    fun updateMetadata(mediaMetadata: MediaMetadata, mediaController: MediaController) {
        val context = context
        // Null when the controller's package is not found; the badge then falls back to the
        // settings drawable below.
        val app: ItemApplication? =
            LoadApps.loadAppByPackage(context, mediaController.packageName)
        val name = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE)
        val album =
            mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST)
        // MediaMetadata.getLong returns 0 when no duration is set, which leaves the seek bar with
        // a max of 0.
        val duration = mediaMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION)
        // Nullable Long: the controller's current position, or 0 when it has no playback state.
        val progress = if ((mediaController.playbackState != null)) mediaController.playbackState?.position else 0L
        // Prefers album art and falls back to the general art key.
        var bt = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
        if (bt == null) {
            bt = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
        }

        val width = OtherUtils.getScreenShortSide(context)
        val dp14 = (4.3f * width / 100).toInt()
        if (bt != null) {
            // Clears the placeholder background that the no-art branch may have set on an earlier
            // call.
            imMedia.setBackgroundColor(0)
            // Decodes to the artwork's width/4 square, centre-crops, then rounds the corners by
            // 3.6% of the short side.
            Glide.with(imMedia).load(bt).apply(
                RequestOptions().override(
                    width / 4, width / 4
                ).transform(
                    CenterCrop(),
                    RoundedCorners((3.6f * width / 100).toInt())
                )
            ).into(
                imMedia
            )
        } else {
            imMedia.setImageResource(R.drawable.ic_my_music)
            imMedia.background = OtherUtils
                .createScaledRoundRect(dp14.toFloat(), Color.parseColor("#70000000"))
        }
        if (app != null) {
            OtherUtils.loadAppIconAsync(imApp, app, dp14)
        } else {
            // Corner radius is dp14*42/180; with dp14 = 46 (1080 short side) that is 10 px.
            Glide.with(imApp).load(R.drawable.setting)
                .apply(
                    RequestOptions().override(dp14, dp14).transform(
                        CenterCrop(),
                        RoundedCorners((dp14 * 42) / 180)
                    )
                ).into(imApp)
        }

        // A null title or artist keeps whatever text the view already shows.
        if (name != null) {
            tvName.text = name
            tvName.isSelected = true
        }
        if (album != null) {
            tvAlbum.text = album
            tvAlbum.isSelected = true
        }
        // Max is set before the position so the position is measured against the new track's
        // duration.
        sbMusic.max = duration

        if (progress != null) {
            sbMusic.setPos(progress)
        }
        updateTextTime()
    }

    /**
     * The play/pause image changes only when the state differs from the last one seen, while the
     * position and output icon refresh on every call. Bluetooth takes priority over headphones,
     * and the speaker icon is the default.
     */
    fun updateStatus(playbackState: PlaybackState, isBluetooh: Boolean, isHeadPhone: Boolean) {
        val state = playbackState.state
        val pos = playbackState.position
        if (this.state != state) {
            if (state == PlaybackState.STATE_PLAYING) {
                imPlay.setImageResource(R.drawable.ic_pause)
            } else {
                imPlay.setImageResource(R.drawable.ic_playk)
            }
            this.state = state
        }
        sbMusic.setPos(pos)
        updateTextTime()

        if(isBluetooh){
            imSpeaker.setImageResource(R.drawable.ic_bluetooth)
        } else if(isHeadPhone){
            imSpeaker.setImageResource(R.drawable.ic_headphone)
        } else {
            imSpeaker.setImageResource(R.drawable.ic_speaker)
        }
    }

    /**
     * The left label shows the position and the right label shows max minus position. For example,
     * max 200000 ms and position 65000 ms give 135000 ms on the right, with the true flag passed
     * only for that label.
     */
    fun updateTextTime() {
        tvProgress
            .setText(OtherUtils.formatDurationMmSs(sbMusic.getPos(), false))
        tvMax
            .setText(
                OtherUtils
                    .formatDurationMmSs(sbMusic.max - sbMusic.getPos(), true)
            )
    }
}
