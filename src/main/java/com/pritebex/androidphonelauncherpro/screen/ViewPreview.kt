/*
 * A preview overlay for a new screenshot: a transparent rounded card holding the image, with a
 * white camera icon centred over it. The card is sized from the screen's short side and keeps the
 * screen's aspect ratio. Touches on the image go through OnSwipeFolder. Swipes, cancels, taps and
 * long presses post HideRunnable, which animates the card out and calls showEndResult.onEnd. Taps
 * and long presses also hand previewUri to showEndResult, so the owner should set both before the
 * preview is shown.
 */
package com.pritebex.androidphonelauncherpro.screen

import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceScreen
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.folder.OnSwipeFolder

class ViewPreview(screen: ServiceScreen) : RelativeLayout(screen) {
    var showEndResult: ShowEndResult? = null
    var previewUri: Uri? = null
    val hideAction = HideRunnable()
    val previewWidth: Int
    val previewHeight: Int
    val card: CardView
    val previewImage: ImageView
    val icon: ImageView
    private val handler: Handler
    /** The handler the hide runs on; View.getHandler() is null until the overlay is attached. */
    val hideHandler: Handler get() = handler

    init {
        val f = MyShare.getSizes(screen)
        val s = OtherUtils.getScreenShortSide(screen)
        // The preview is 19% of the short side: 1080 gives 205 px.
        previewWidth = s * 19 / 100
        // Keeps the screen's aspect ratio, e.g. 205 × 2340 / 1080 = 444 px in integer math; f[0]
        // of zero would throw.
        previewHeight = previewWidth * f[1] / f[0]
        card = CardView(screen, null)
        card.setCardBackgroundColor(Color.TRANSPARENT)
        // On a 1080 side the corner radius is 18 px and the elevation is 10 px.
        card.radius = (s / 60).toFloat()
        card.cardElevation = (s / 100).toFloat()
        val rlCard = RelativeLayout(screen)
        card.addView(rlCard, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        previewImage = ImageView(screen)
        rlCard.addView(previewImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        icon = ImageView(screen)
        icon.setImageResource(R.drawable.ic_baseline_photo_camera_24)
        icon.setColorFilter(Color.WHITE)
        // The icon is a quarter of the preview width, 51 px for a 205 px preview.
        val sizeIcon = previewWidth / 4
        val params = LayoutParams(sizeIcon, sizeIcon)
        params.addRule(CENTER_IN_PARENT)
        rlCard.addView(icon, params)
        // The no-argument Handler binds to the Looper of the thread that builds the view.
        handler = Handler()
        previewImage.setOnTouchListener(
            OnSwipeFolder(
                screen,
                object : OnSwipeFolder.TouchResult {
                    override fun onSwipeLeft() {
                        handler.post(hideAction)
                    }
                    override fun onSwipeRight() {
                        handler.post(hideAction)
                    }
                    override fun onLongPress() {
                        // Clearing first keeps a hide already queued from running a second time
                        // before this one.
                        handler.removeCallbacks(hideAction)
                        handler.post(hideAction)
                        // Delivers the current Uri, which is null if none was set.
                        showEndResult?.onPreviewUri(previewUri)
                    }

                    override fun onClick() {
                        handler.removeCallbacks(hideAction)
                        handler.post(hideAction)
                        showEndResult?.onPreviewUri(previewUri)
                    }

                    // A drag cancels any pending hide, and only negative values move the card, so
                    // it follows leftward drags only.
                    override fun onDrag(value: Float) {
                        handler.removeCallbacks(hideAction)
                        if (value < 0) {
                            card.translationX = value
                        }
                    }

                    // A cancelled gesture hides the card, but a drag to the right does not snap it
                    // back.
                    override fun onCancel() {
                        handler.post(hideAction)
                    }

                    override fun onHold() {
                    }

                })
        )
    }
    /**
     * Fades the card to alpha 0 and slides it left by 28% of the short side over 350 ms (1080
     * gives -302 px), then reports onEnd.
     */
    inner class HideRunnable : Runnable {
        override fun run() {
            card.animate()
                .alpha(0f)
                .translationX(-(OtherUtils.getScreenShortSide(context) * 28 / 100).toFloat())
                .setDuration(350)
                .withEndAction { showEndResult?.onEnd() }
                .start()
        }
    }

    /**
     * onEnd fires when the hide animation finishes, and onPreviewUri fires on a tap or a long
     * press.
     */
    interface ShowEndResult {
        fun onEnd()
        fun onPreviewUri(uri: Uri?)
    }
}
