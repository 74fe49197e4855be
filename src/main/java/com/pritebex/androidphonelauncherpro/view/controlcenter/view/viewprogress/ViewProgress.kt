/*
 * Wraps a CustomView bar as a control-centre tile whose progress property feeds both the bar and
 * an optional BaseViewStatus icon, so setting progress also updates the icon. Touch input goes to
 * an OnTouchProgress attached at construction, and changes are reported through the stored
 * OnProgressChange. When the control centre calls shouldIntercept, the tile fills the shared
 * overlay with an enlarged brightness or volume panel, depending on the icon's type.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl

class ViewProgress(context: Context) : BaseViewControl(context) {

    val progressBar: CustomView = CustomView(context)
    var status: BaseViewStatus? = null
    var progressChangeListener: OnProgressChange? = null
    var touchProgress: Int = 0

    /**
     * Reads come from the bar only; writes go to the bar and then to the status icon, if one is
     * set.
     */
    var progress: Int
        get() = progressBar.getProgress()
        set(value) {
            progressBar.setProgress(value)
            status?.progress = value
        }

    /**
     * With no status, nothing happens and false is returned. A brightness icon opens the enlarged
     * brightness panel and returns true; any other icon opens the volume panel and returns false.
     * In both cases the overlay is emptied, detached from any parent and re-added to viewControl
     * filling it, because adding a view that still has a parent throws.
     */
    override fun shouldIntercept(viewControl: ViewControlCenter?): Boolean {
        if (status == null) return false

        if (status is ViewStatusBright) {
            if (viewControl != null) {
                viewControl.pendingHide = true
                val overlay = viewControl.overlay
                overlay.removeAllViews()
                val overlayParent = overlay.parent
                if (overlayParent is ViewGroup) overlayParent.removeView(overlay)
                viewControl.addView(overlay, -1, -1)
                val brightProgress = viewControl.brightnessView
                // Without a brightness tile there is no starting value, so the panel is skipped,
                // but the overlay still fades in.
                if (brightProgress != null) {
                    ViewBigBright(viewControl, overlay, viewControl.useAltLayout, brightProgress.progress, viewControl.progressListener)
                }
                viewControl.fadeInOverlay()
            }
            return true
        } else {
            if (viewControl != null) {
                viewControl.pendingHide = true
                val overlay = viewControl.overlay
                overlay.removeAllViews()
                val overlayParent = overlay.parent
                if (overlayParent is ViewGroup) overlayParent.removeView(overlay)
                viewControl.addView(overlay, -1, -1)
                ViewBigVolume(overlay, viewControl.useAltLayout)
                viewControl.fadeInOverlay()
            }
            return false
        }
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        addView(progressBar, MATCH_PARENT, MATCH_PARENT)
        setOnTouchListener(OnTouchProgress(context, this))
    }

    /**
     * Unlike setBaseViewStatusOut, this also adds the icon as a size-by-size child pinned to the
     * tile's bottom.
     */
    fun setStatus(view: BaseViewStatus, size: Int) {
        status = view
        val params = RelativeLayout.LayoutParams(size, size)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(view, params)
    }

    /**
     * Keeps the icon for progress updates without adding it as a child of this tile.
     */
    fun setBaseViewStatusOut(status: BaseViewStatus?) {
        this.status = status
    }

    fun setOnProgressChange(listener: OnProgressChange?) {
        progressChangeListener = listener
    }

    /** The press pulse, as a tile gets on touch down. */
    fun onTouchDown() {
        startAnimation()
    }

    fun setRa(ratio: Float) {
        progressBar.setRa(ratio)
    }
}
