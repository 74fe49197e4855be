/*
 * Builds an enlarged volume panel inside a given RelativeLayout: six ViewProgress sliders, one per
 * audio stream type 0 through 5, each with a text label above it. Every slider is sized from the
 * screen's short side and starts at its stream's current volume as a percentage. All six report
 * changes to one shared listener, which writes the new level back through AudioManager. The stream
 * a slider controls is carried only in its view id: it is set to stream type plus 1000 when the
 * item is created and turned back into the stream type by subtracting 1000 in the listener. All
 * work happens in the constructor.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The isAlt flag picks between two rows of three sliders and a single row of six split by a
 * central gap.
 */
class ViewBigVolume(
    val container: RelativeLayout,
    isAlt: Boolean
) {

    val audioManager = container.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // Each progress view id is its stream type offset by 1000
    val progressListener: OnProgressChange = object : OnProgressChange {
        // value is a 0 to 100 percentage, scaled to the stream's own range with integer division:
        // for a maximum of 15 and a value of 50, the volume set is 15 * 50 / 100 = 7. Flags of 0
        // ask AudioManager to show no UI and play no sound for the change.
        override fun onProgressChanged(value: Int, view: View?) {
            if (view != null && audioManager != null) {
                val streamType = view.id - 1000
                val maxVolume = audioManager.getStreamMaxVolume(view.id - 1000)
                audioManager.setStreamVolume(streamType, maxVolume * value / 100, 0)
            }
        }

        // Long click, press and release are ignored, so only value changes reach the audio
        // service.
        override fun onLongClick(view: View?) {}
        override fun onPress() {}
        override fun onRelease() {}
    }

    init {
        // All sizes below are integer fractions of the screen's short side. For a short side of
        // 1000, the alt layout gives sliders 220 wide and 550 high with a spacing of 80. The other
        // layout gives sliders 190 wide and 190 * 60 / 19 = 600 high with a spacing of 100.
        val screenSize = OtherUtils.getScreenShortSide(container.context)

        val viewMemberhei: Int
        val viewSize: Int
        val space: Int

        if (isAlt) {
            viewSize = screenSize * 22 / 100
            viewMemberhei = viewSize * 5 / 2
            space = screenSize * 8 / 100
        } else {
            viewSize = screenSize * 19 / 100
            viewMemberhei = viewSize * 60 / 19
            space = screenSize / 10
        }

        // Each call adds that slider's label to the container at once, before the slider itself is
        // added below. The label's rules point at the slider's id, which is already set, so they
        // resolve once the slider joins the container.
        var progress1 = createProgressItem(viewSize, 0, 2131952663)
        var progress2 = createProgressItem(viewSize, 1, 2131952667)
        var progress3 = createProgressItem(viewSize, 2, 2131952666)
        var progress4 = createProgressItem(viewSize, 3, 2131952664)
        var progress5 = createProgressItem(viewSize, 4, 2131952662)
        var progress6 = createProgressItem(viewSize, 5, 2131952665)

        if (isAlt) {
            // An empty spacer View, 24 percent of the short side high and centred vertically, that
            // the two rows anchor to: the first three sliders sit above it and the last three
            // below.
            val line = View(container.context)
            line.id = 120
            val params = RelativeLayout.LayoutParams(MATCH_PARENT, screenSize * 24 / 100)
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            container.addView(line, params)

            // The middle slider of each row is centred horizontally. Its margins of space on both
            // sides keep the neighbours placed with START_OF and END_OF that far away from it.
            val progress1Params = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress1Params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            progress1Params.addRule(RelativeLayout.ABOVE, line.id)
            progress1Params.setMargins(space, 0, space, 0)
            container.addView(progress1, progress1Params)

            val progress1StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress1StatusParams.addRule(RelativeLayout.ABOVE, line.id)
            progress1StatusParams.addRule(RelativeLayout.START_OF, progress1.id)
            container.addView(progress2, progress1StatusParams)

            val progress2StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress2StatusParams.addRule(RelativeLayout.ABOVE, line.id)
            progress2StatusParams.addRule(RelativeLayout.END_OF, progress1.id)
            container.addView(progress3, progress2StatusParams)

            val progress3Params = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress3Params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            progress3Params.addRule(RelativeLayout.BELOW, line.id)
            progress3Params.setMargins(space, 0, space, 0)
            container.addView(progress4, progress3Params)

            val progress3StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress3StatusParams.addRule(RelativeLayout.BELOW, line.id)
            progress3StatusParams.addRule(RelativeLayout.START_OF, progress4.id)
            container.addView(progress5, progress3StatusParams)

            val progress4StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress4StatusParams.addRule(RelativeLayout.BELOW, line.id)
            progress4StatusParams.addRule(RelativeLayout.END_OF, progress4.id)
            container.addView(progress6, progress4StatusParams)

        } else {
            // In the single-row layout the spacer is a vertical strip, space wide, at the
            // horizontal centre; three sliders chain leftwards from it and three rightwards.
            val line = View(container.context)
            line.id = 120
            val params = RelativeLayout.LayoutParams(space, MATCH_PARENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            container.addView(line, params)

            val progress1Params = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress1Params.addRule(RelativeLayout.CENTER_VERTICAL)
            progress1Params.addRule(RelativeLayout.START_OF, line.id)
            container.addView(progress1, progress1Params)

            // Each outer slider gets a margin of space on the side facing its inner neighbour, so
            // the gaps between sliders match the spacer's width.
            val progress1StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress1StatusParams.addRule(RelativeLayout.CENTER_VERTICAL)
            progress1StatusParams.addRule(RelativeLayout.START_OF, progress1.id)
            progress1StatusParams.setMargins(0, 0, space, 0)
            container.addView(progress2, progress1StatusParams)

            val progress2StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress2StatusParams.addRule(RelativeLayout.CENTER_VERTICAL)
            progress2StatusParams.addRule(RelativeLayout.START_OF, progress2.id)
            progress2StatusParams.setMargins(0, 0, space, 0)
            container.addView(progress3, progress2StatusParams)

            val progress3Params = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress3Params.addRule(RelativeLayout.CENTER_VERTICAL)
            progress3Params.addRule(RelativeLayout.END_OF, line.id)
            container.addView(progress4, progress3Params)

            val progress3StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress3StatusParams.addRule(RelativeLayout.CENTER_VERTICAL)
            progress3StatusParams.addRule(RelativeLayout.END_OF, progress4.id)
            progress3StatusParams.setMargins(space, 0, 0, 0)
            container.addView(progress5, progress3StatusParams)

            val progress4StatusParams = RelativeLayout.LayoutParams(viewSize, viewMemberhei)
            progress4StatusParams.addRule(RelativeLayout.CENTER_VERTICAL)
            progress4StatusParams.addRule(RelativeLayout.END_OF, progress5.id)
            progress4StatusParams.setMargins(space, 0, 0, 0)
            container.addView(progress6, progress4StatusParams)
        }
    }

    /**
     * Creates one slider for streamType, wires it to the shared listener and gives it a
     * ViewStatusVolume icon of size by size. It also adds a label for status to the container, but
     * returns the slider unattached for the caller to position.
     */
    fun createProgressItem(size: Int, streamType: Int, status: Int): ViewProgress {
        val progress = ViewProgress(container.context)
        // The listener recovers the stream from this id, so the id must stay streamType + 1000.
        progress.id = streamType + 1000
        progress.alpha = 1f
        progress.setOnProgressChange(progressListener)
        progress.setStatus(ViewStatusVolume(container.context), size)
        // The starting position is a percentage of the stream's range with integer division: a
        // volume of 7 out of 15 gives 700 / 15 = 46.
        progress.progress = audioManager.getStreamVolume(streamType) * 100 / audioManager.getStreamMaxVolume(streamType)

        val textStatus = TextM(container.context)
        textStatus.setTextColor(Color.WHITE)
        textStatus.setText(status)
        // Text size in pixels is a fraction of the slider width: a width of 220 gives about 29.3
        // px.
        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size / 7.5f))
        textStatus.gravity = Gravity.CENTER_HORIZONTAL
        textStatus.setSingleLine()

        // The label is aligned to the slider's start and end edges, so it takes the slider's
        // width. It sits above the slider with a bottom gap of size / 5, which is 44 for a size of
        // 220.
        val textParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        textParams.addRule(RelativeLayout.ALIGN_START, progress.id)
        textParams.addRule(RelativeLayout.ALIGN_END, progress.id)
        textParams.addRule(RelativeLayout.ABOVE, progress.id)
        textParams.setMargins(0, 0, 0, size / 5)
        container.addView(textStatus, textParams)

        return progress
    }
}
