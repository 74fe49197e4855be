/*
 * Lets the user edit a video recording configuration, and saves each change as soon as it is made.
 * onCreate loads an ItemVideoConfig from MyShare.getRecord, binds the text rows and the audio
 * switch, sizes the switch from the screen width, then draws. Each edit changes itemVideoConfig in
 * place and then calls refreshViews, whether it comes from the more row, the switch or a picker
 * dialog opened from onClick. refreshViews redraws the rows according to the advanced and audio
 * flags and writes the whole config as JSON under the "record" preference. itemVideoConfig must be
 * set before refreshViews runs or any picker opens, because both dereference it with !!.
 */
package com.pritebex.androidphonelauncherpro.ui.controlcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.dialog.DialogVideo
import com.pritebex.androidphonelauncherpro.item.ItemInt
import com.pritebex.androidphonelauncherpro.item.ItemVideoConfig
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.VideoConfig

/**
 * Every field is nullable and is assigned in onCreate. refreshViews reaches the views through
 * null-safe calls, so it skips any view field that is still null.
 */
class ActivitySetupVideo : BaseActivity() {
    var image_illu: ViewSwitch? = null
    /**
     * The one config object that all handlers change in place; it is loaded in onCreate and saved
     * by refreshViews after every change.
     */
    var itemVideoConfig: ItemVideoConfig? = null
    var linearLayoutAudio: LinearLayout? = null
    var linearLayoutResolation: LinearLayout? = null
    var tvAudioBitrate: MyLanguageTextView? = null
    var tvBitrate: MyLanguageTextView? = null
    var tvChannel: MyLanguageTextView? = null
    var tvFrameRate: MyLanguageTextView? = null
    var tvResolation: MyLanguageTextView? = null
    var tvSampleRate: MyLanguageTextView? = null
    var tv_more: MyLanguageTextView? = null
    /**
     * Syncs the rows from itemVideoConfig and then saves it, so a caller only has to change the
     * config and call this. The quality row is filled first, whatever the flags. The other rows
     * are filled only when isAdvance is set, and the channel, sample-rate and audio-bitrate rows
     * only when isEnableAudio is also true.
     */
    fun refreshViews() {
        val myLanguageTextView = tvResolation
        if (myLanguageTextView != null) {
            val itemVideoConfig2 = itemVideoConfig
            myLanguageTextView.setText(
                if (itemVideoConfig2 != null) VideoConfig.getQualityName(
                    this,
                    itemVideoConfig2.quality
                ) else null
            )
        }
        // Basic mode hides linearLayoutAudio and gives tv_more one of its two labels; the advanced
        // branch swaps in the other. Rows inside the hidden section keep whatever text they last
        // had.
        if (!itemVideoConfig!!.isAdvance) {
            val linearLayout = linearLayoutAudio
            linearLayout?.visibility = View.GONE
            val myLanguageTextView2 = tv_more
            myLanguageTextView2?.setText(2131951690)
        } else {
            val linearLayout2 = linearLayoutAudio
            linearLayout2?.visibility = View.VISIBLE
            val myLanguageTextView3 = tv_more
            myLanguageTextView3?.setText(2131952547)
            val myLanguageTextView4 = tvResolation
            if (myLanguageTextView4 != null) {
                val itemVideoConfig3 = itemVideoConfig
                myLanguageTextView4.setText(
                    if (itemVideoConfig3 != null) VideoConfig.getQualityName(
                        this,
                        itemVideoConfig3.quality
                    ) else null
                )
            }
            val myLanguageTextView5 = tvBitrate
            if (myLanguageTextView5 != null) {
                val sb = StringBuilder()
                val itemVideoConfig4 = itemVideoConfig
                // Numbers are shown raw: a video bitrate of 2500000 appears as "2500000", not as
                // the "2500" label that the picker list uses.
                myLanguageTextView5.setText(
                    sb.append(if (itemVideoConfig4 != null) itemVideoConfig4.bitrateVideo else null).append(
                        ""
                    ).toString()
                )
            }
            val myLanguageTextView6 = tvFrameRate
            if (myLanguageTextView6 != null) {
                val sb2 = StringBuilder()
                val itemVideoConfig5 = itemVideoConfig
                myLanguageTextView6.setText(
                    sb2.append(if (itemVideoConfig5 != null) itemVideoConfig5.frameRate else null).append(
                        ""
                    ).toString()
                )
            }
            // setStatus keeps the switch in step with the stored flag, so a config loaded with
            // audio off shows the switch off on the first draw.
            if (!itemVideoConfig!!.isEnableAudio) {
                val viewSwitch = image_illu
                viewSwitch?.setStatus(false)
                val linearLayout3 = linearLayoutResolation
                linearLayout3?.visibility = View.GONE
            } else {
                val viewSwitch2 = image_illu
                viewSwitch2?.setStatus(true)
                val linearLayout4 = linearLayoutResolation
                linearLayout4?.visibility = View.VISIBLE
                val myLanguageTextView7 = tvChannel
                // Any channel count other than 1 is labelled stereo, so the picker value 2 shows
                // as stereo.
                myLanguageTextView7?.setText(
                    if (itemVideoConfig != null) if (itemVideoConfig!!.channels == 1) "mono" else "stereo" else null
                )
                val myLanguageTextView8 = tvSampleRate
                if (myLanguageTextView8 != null) {
                    val sb3 = StringBuilder()
                    val itemVideoConfig6 = itemVideoConfig
                    myLanguageTextView8.setText(
                        sb3.append(if (itemVideoConfig6 != null) itemVideoConfig6.sampleRate else null)
                            .append("").toString()
                    )
                }
                val myLanguageTextView9 = tvAudioBitrate
                if (myLanguageTextView9 != null) {
                    val sb4 = StringBuilder()
                    val itemVideoConfig7 = itemVideoConfig
                    myLanguageTextView9.setText(
                        sb4.append(if (itemVideoConfig7 != null) itemVideoConfig7.bitrateAudio else null)
                            .append("").toString()
                    )
                }
            }
        }
        // Saving here means every path that ends in refreshViews is stored without a separate save
        // step. Gson writes the whole ItemVideoConfig, including the toggles, as one JSON string
        // under "record".
        val itemVideoConfig8 = itemVideoConfig
        MyShare.getPreferences(this).edit().putString("record", Gson().toJson(itemVideoConfig8))
            .apply()
    }

    // The "more" row toggles the advanced options; every other row opens a picker dialog.
    fun onClick(view: View) {
        // This branch returns before any picker setup, so toggling advanced never builds a list or
        // a dialog; with a null config it only redraws.
        if (view.id == 2131362977) {
            val config = itemVideoConfig
            if (config != null) config.isAdvance = !config.isAdvance
            refreshViews()
            return
        }
        // i carries the current value and string carries the dialog title into DialogVideo; for an
        // id with no picker branch they stay 0 and empty.
        var i = 0
        var string = ""
        val listItemInt: ArrayList<ItemInt>
        when (view.id) {
            com.pritebex.androidphonelauncherpro.R.id.chronometer -> {
                listItemInt = ArrayList<ItemInt>()
                // Labels are in thousands and values in single units, so label 1200 maps to
                // 1200000, the same scale as bitrateVideo.
                listItemInt.add(ItemInt("1200", 1200000))
                listItemInt.add(ItemInt("1600", 1600000))
                i = itemVideoConfig!!.bitrateVideo
                string = getString(2131951756)
                listItemInt.add(ItemInt("2000", 2000000))
                listItemInt.add(ItemInt("2500", 2500000))
                listItemInt.add(ItemInt("5000", 5000000))
                listItemInt.add(ItemInt("10000", 10000000))
                listItemInt.add(ItemInt("15000", 15000000))
                listItemInt.add(ItemInt("20000", 20000000))
                listItemInt.add(ItemInt("25000", 25000000))
            }
            2131362068 -> {
                listItemInt = ArrayList<ItemInt>()
                // Audio bitrates use the same scheme, so label 80 maps to 80000.
                listItemInt.add(ItemInt("80", 80000))
                listItemInt.add(ItemInt("160", 160000))
                i = itemVideoConfig!!.bitrateAudio
                string = getString(2131951756)
                listItemInt.add(ItemInt("240", 240000))
                listItemInt.add(ItemInt("320", 320000))
                listItemInt.add(ItemInt("400", 400000))
                listItemInt.add(ItemInt("480", 480000))
            }
            2131362069 -> {
                listItemInt = ArrayList<ItemInt>()
                // Values 1 and 2 match the channels == 1 test in refreshViews, which labels the
                // row mono or stereo.
                listItemInt.add(ItemInt("mono", 1))
                i = itemVideoConfig!!.channels
                string = getString(2131951792)
                listItemInt.add(ItemInt("stereo", 2))
            }
            2131362070 -> listItemInt = ArrayList<ItemInt>()
            2131362071 -> {
                listItemInt = ArrayList<ItemInt>()
                listItemInt.add(ItemInt("15", 15))
                listItemInt.add(ItemInt("25", 25))
                i = itemVideoConfig!!.frameRate
                string = getString(2131952037)
                listItemInt.add(ItemInt("30", 30))
                listItemInt.add(ItemInt("60", 60))
                listItemInt.add(ItemInt("90", 90))
                listItemInt.add(ItemInt("120", 120))
            }
            2131362072 -> {
                listItemInt = ArrayList<ItemInt>()
                // Each quality entry is an integer code labelled through
                // VideoConfig.getQualityName, the same lookup refreshViews uses, so the list and
                // the row show the same name.
                listItemInt.add(ItemInt(VideoConfig.getQualityName(this, 1), 1))
                listItemInt.add(ItemInt(VideoConfig.getQualityName(this, 7), 7))
                i = itemVideoConfig!!.quality
                string = getString(2131952482)
                listItemInt.add(ItemInt(VideoConfig.getQualityName(this, 4), 4))
                listItemInt.add(ItemInt(VideoConfig.getQualityName(this, 5), 5))
                listItemInt.add(ItemInt(VideoConfig.getQualityName(this, 6), 6))
                listItemInt.add(ItemInt(VideoConfig.getQualityName(this, 8), 8))
            }
            2131362073 -> {
                listItemInt = ArrayList<ItemInt>()
                // Sample rates are stored exactly as listed, so 44100 stays 44100 with no scaling.
                listItemInt.add(ItemInt("8000", 8000))
                listItemInt.add(ItemInt("11000", 11000))
                i = itemVideoConfig!!.sampleRate
                string = getString(2131952493)
                listItemInt.add(ItemInt("12000", 12000))
                listItemInt.add(ItemInt("16000", 16000))
                listItemInt.add(ItemInt("22000", 22000))
                listItemInt.add(ItemInt("24000", 24000))
                listItemInt.add(ItemInt("32000", 32000))
                listItemInt.add(ItemInt("44100", 44100))
                listItemInt.add(ItemInt("48000", 48000))
                listItemInt.add(ItemInt("96000", 96000))
            }
            else -> listItemInt = ArrayList<ItemInt>()
        }
        // The callback checks view.id again, so the chosen ItemInt value goes back into the same
        // field that supplied i. refreshViews then redraws the rows and saves the config.
        DialogVideo(this, i, string, listItemInt, object : DialogVideo.VideoResult {
            override fun onVideoResult(itemInt: ItemInt) {
                when (view.id) {
                    com.pritebex.androidphonelauncherpro.R.id.chronometer -> itemVideoConfig!!.bitrateVideo = itemInt.value
                    2131362068 -> itemVideoConfig!!.bitrateAudio = itemInt.value
                    2131362069 -> itemVideoConfig!!.channels = itemInt.value
                    2131362071 -> itemVideoConfig!!.frameRate = itemInt.value
                    2131362072 -> itemVideoConfig!!.quality = itemInt.value
                    2131362073 -> itemVideoConfig!!.sampleRate = itemInt.value
                }
                refreshViews()
            }
        }).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewSetupVideo = ViewSetupVideo(this)
        viewSetupVideo.setTitle(2131952531)
        viewSetupVideo.createCardLayout()
            .addView(LayoutInflater.from(this).inflate(2131558581, null), -1, -2)
        setContentView(viewSetupVideo)
        // The config is loaded after setContentView and before the first refreshViews call below,
        // which needs it to be non-null.
        itemVideoConfig = MyShare.getRecord(this)
        tv_more = viewSetupVideo.findViewById<View>(2131362977) as MyLanguageTextView
        tvResolation = viewSetupVideo.findViewById<View>(2131362992) as MyLanguageTextView
        tvBitrate = viewSetupVideo.findViewById<View>(2131362978) as MyLanguageTextView
        tvFrameRate = viewSetupVideo.findViewById<View>(2131362989) as MyLanguageTextView
        tvChannel = viewSetupVideo.findViewById<View>(2131362982) as MyLanguageTextView
        tvSampleRate = viewSetupVideo.findViewById<View>(2131362993) as MyLanguageTextView
        tvAudioBitrate = viewSetupVideo.findViewById<View>(2131362979) as MyLanguageTextView
        image_illu = viewSetupVideo.findViewById<View>(2131362824) as ViewSwitch
        // The switch is sized from the screen width. On a 1080 px wide screen, intWidth = 1080 *
        // 6.3 / 100 = 68 and intHeight = 68 * 13.6 / 8.3 = 111.
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val viewSwitch = image_illu
        val intWidth = (width.toFloat() * 6.3f / 100.0f).toInt()
        val intHeight = (intWidth.toFloat() * 13.6f / 8.3f).toInt()
        // LinearLayout.LayoutParams takes the width first, so the switch is intHeight wide and
        // intWidth tall, for example 111 by 68 with 34 px margins on each side.
        val layoutParams = LinearLayout.LayoutParams(intHeight, intWidth)
        layoutParams.setMargins(intWidth / 2, 0, intWidth / 2, 0)
        viewSwitch?.setLayoutParams(layoutParams)
        // These two views are found on the activity rather than on viewSetupVideo; that works
        // because setContentView has already attached viewSetupVideo.
        linearLayoutResolation = findViewById<View>(2131362447) as LinearLayout
        linearLayoutAudio = findViewById<View>(2131362446) as LinearLayout
        val viewSwitch2 = image_illu
        // Flipping the switch writes isEnableAudio and redraws the rows, and the redraw also saves
        // the new flag.
        viewSwitch2?.setStatusResult(object : ViewSwitch.StatusResult {
            override fun onStatusChanged(z: Boolean) {
                if (itemVideoConfig != null) itemVideoConfig!!.isEnableAudio = z
                refreshViews()
            }
        })
        // The first draw has to come after every lookup above, so that the rows it fills are
        // bound.
        refreshViews()
        // With the launcher theme the default text colors are kept. Otherwise each listed text
        // view is set to -1, which as an ARGB int is opaque white.
        if (MyShare.isThemeLauncher(this)) return
        for (i2 in intArrayOf(
            2131362968,
            2131362969,
            2131362970,
            2131362971,
            2131362972,
            2131362973,
            2131362974,
            2131362975,
            2131362976
        )) (viewSetupVideo.findViewById<View>(i2) as MyLanguageTextView).setTextColor(-1)
    }
}
