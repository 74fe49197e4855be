/*
 * Holds video and audio recording settings read from JSON. Each key that is missing keeps the
 * default shown, such as a frame rate of 30, one channel and a sample rate of 16000.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemVideoConfig {
    @SerializedName("quality")
    @JvmField
    var quality: Int = 1

    /**
     * isAdvance and isEnableAudio lack JvmField, so Java callers reach them through generated
     * getters and setters, while Gson still uses the annotated names.
     */
    @SerializedName("advance")
    var isAdvance: Boolean = false

    @SerializedName("enaAudio")
    var isEnableAudio: Boolean = true

    @SerializedName("bitrateVideo")
    @JvmField
    var bitrateVideo: Int = 2500000

    @SerializedName("frameRate")
    @JvmField
    var frameRate: Int = 30

    @SerializedName("channels")
    @JvmField
    var channels: Int = 1

    @SerializedName("sampleRate")
    @JvmField
    var sampleRate: Int = 16000

    @SerializedName("bitrateAudio")
    @JvmField
    var bitrateAudio: Int = 160000

}
