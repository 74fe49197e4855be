/*
 * Takes screenshots or screen recordings through a MediaProjection built from a stored consent
 * intent, then shows a floating preview card of the result. ActivityScreenshot passes the intent
 * to setProjectionIntent, which keeps it in the companion and starts this service. onsc, run from
 * onCreate, first prepares the notification, overlay parameters, preview view and both managers.
 * onStartCommand reads the request type and orientation and replaces any current projection. It
 * passes the new projection to ScreenshotManager or RecorderManager, or opens ActivityScreenshot
 * when no intent is stored. Both managers report through screenshotResult, which attaches the
 * preview; the preview's onEnd detaches it and stops the service.
 */
package com.pritebex.androidphonelauncherpro.service

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.act2.ActivityScreenshot
import com.pritebex.androidphonelauncherpro.screen.RecorderManager
import com.pritebex.androidphonelauncherpro.screen.ScreenshotManager
import com.pritebex.androidphonelauncherpro.screen.ScreenshotResult
import com.pritebex.androidphonelauncherpro.screen.ScreenshotTask
import com.pritebex.androidphonelauncherpro.screen.ViewPreview
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import app.click.CommonUtils

class ServiceScreen : Service() {
    /**
     * Set in onsc and used as the notification's tap action, which opens MyHoemAtivity.
     */
    private lateinit var contentIntent : PendingIntent
    private var windowManager: WindowManager? = null
    private var mediaProjection: MediaProjection? = null
    private var notification: Notification? = null

    /**
     * Built in onsc; width and height are rewritten on every result to match the current
     * orientation.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Kept across starts: an intent without data_id_notification reuses the last value.
     */
    var landscape = false;

    /**
     * onsc must run before any onStartCommand, because that method reads the managers,
     * notification and overlay fields onsc sets up.
     */
    override fun onCreate() {
        super.onCreate()
        onsc();
    }

    /**
     * 1 means screenshot, 2 start recording, 3 stop recording and 15 stop the service. Any other
     * value takes the projection path but starts neither manager. An intent without data_pkg
     * repeats the last type.
     */
    var requestType: Int = 0;
    private var screenshotManager: ScreenshotManager? = null
    private var recorderManager: RecorderManager? = null
    private var previewView: ViewPreview? = null
    /**
     * True while previewView is in the window manager; it keeps addView and removeView to one call
     * each per showing.
     */
    private var previewAttached: Boolean = false

    public override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent keeps the previous type and orientation.
        if (intent != null) {
            val typeCode = intent.getIntExtra("data_pkg", requestType)
            requestType = typeCode

            val landscape = intent.getBooleanExtra("data_id_notification", landscape)

            this.landscape = landscape
        }

        // Stopping a recording does not touch the projection here.
        if (requestType == 3) {
            recorderManager?.stopRecording();
        }
        else if (requestType == 15) {
            stopSelf();
        } else {
            try {
                if (projectionIntent != null) {

                    // Only one projection is held at a time; the old one is stopped before another
                    // is requested.
                    if (mediaProjection != null) {
                        mediaProjection!!.stop()
                        mediaProjection = null
                    }

                    // A copy of the stored intent is passed, so the stored one stays intact for
                    // later requests. If ActivityScreenshot has no manager, mediaProjection stays
                    // null and nothing starts.
                    val projection = ActivityScreenshot.mediaProjectionManager?.getMediaProjection(
                        Activity.RESULT_OK,  projectionIntent?.clone() as Intent
                    )
                    mediaProjection = projection
                    // When the current projection stops, the service stops and the stored intent is
                    // dropped, so the next request goes through ActivityScreenshot again.
                    mediaProjection?.registerCallback(object : MediaProjection.Callback() {
                        override fun onStop() {
                            super.onStop()
                            // Only the projection currently held may end the service; onStop from
                            // a replaced projection returns early.
                            if (mediaProjection !== projection) return
                            stopSelf()
                            mediaProjection = null
                            recorderManager = null
                            projectionIntent = null
                        }
                    }, null)
                    if (requestType == 1) {
                        mediaProjection?.let {
                            screenshotManager?.run {
                                // The manager's capturing field receives the orientation flag, and
                                // the task is posted 700 ms later on the manager's handler.
                                capturing = this@ServiceScreen.landscape
                                this.mediaProjection = it
                                handler.postDelayed(
                                    ScreenshotTask(
                                        this,
                                        it,
                                        0,
                                    ), 700
                                )
                            }
                        }
                    } else if (requestType == 2) {
                        recorderManager?.startRecording(mediaProjection, landscape)
                    }
                } else {
                    // With no stored consent, the activity is launched in a new task, which the
                    // platform requires when starting an activity from a service context.
                    val intent = Intent(this, ActivityScreenshot::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } catch (ex: RuntimeException) {
                val msg = ex.message
                // This matches the platform's refusal to create a projection outside a foreground
                // service. The saved notification then goes to startForeground below Android 13,
                // or to a_2.v from 13 on, and the same steps run once more.
                if (msg?.contains("Media projections require a foreground service") == true) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            notification?.let {
                                com.airbnb.lottie.utils.a_2.v(this, it)
                            }
                        } else startForeground(12222, notification)
                    } catch (ignored: Exception) {
                        // If that step throws, the request is dropped and onStartCommand returns
                        // without a projection.
                        return super.onStartCommand(intent, flags, startId)
                    }
                    if (mediaProjection != null) {
                        mediaProjection!!.stop()
                        mediaProjection = null
                    }

                    val projection = ActivityScreenshot.mediaProjectionManager?.getMediaProjection(
                        Activity.RESULT_OK,  projectionIntent?.clone() as Intent
                    )
                    mediaProjection = projection
                    mediaProjection?.registerCallback(object : MediaProjection.Callback() {
                        override fun onStop() {
                            super.onStop()
                            if (mediaProjection !== projection) return
                            stopSelf()
                            mediaProjection = null
                            recorderManager = null
                            projectionIntent = null
                        }
                    }, null)
                    if (requestType == 1) {
                        mediaProjection?.let {
                            screenshotManager?.run {
                                capturing = this@ServiceScreen.landscape
                                this.mediaProjection = it
                                handler.postDelayed(
                                    ScreenshotTask(
                                        this,
                                        it,
                                        0,
                                    ), 700
                                )
                            }
                        }
                    } else if (requestType == 2) {
                        recorderManager?.startRecording(mediaProjection, landscape)
                    }
                } else run {
                    val intent = Intent(this, ActivityScreenshot::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        }
        // The base Service returns START_STICKY on current targets, so a restart can arrive with a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

     /**
      * Both managers share this callback. The preview loads and later opens mediaUri, and
      * savedToGallery decides whether the icon shows.
      */
     val screenshotResult: ScreenshotResult = object : ScreenshotResult {
        override fun onResult(mediaUri: Uri?, savedToGallery: Boolean) {

            // Landscape keeps previewWidth by previewHeight; portrait swaps them, so 291×732
            // becomes 732 wide and 291 high.
            if (landscape) {
                layoutParams?.width = previewWidth
                layoutParams?.height = previewHeight
            } else {
                layoutParams?.width = previewHeight
                layoutParams?.height = previewWidth
            }

            // The flag is set before addView, so an add that throws IllegalStateException still
            // counts as attached until onEnd.
            if (!previewAttached) {
                previewAttached = true
                val pv: ViewPreview? = previewView
                pv?.visibility = View.VISIBLE
                try {
                    val wm: WindowManager? = windowManager
                    if (wm != null && pv != null && layoutParams != null) wm.addView(
                        pv,
                        layoutParams
                    )
                } catch (ise: IllegalStateException) {
                }
            }

            previewView?.run {
                val landscape: Boolean = this@ServiceScreen.landscape
                this.removeAllViews();
                // pw and previewHeight here are the ViewPreview's own fields, not the service's.
                // In portrait, ph equals pw, so the card is square.
                var pw: Int = this.previewWidth;
                val ph: Int = if (landscape) this.previewHeight else pw
                val showIcon: Boolean = savedToGallery

                val icon: ImageView = this.icon
                if (showIcon) icon.visibility = View.VISIBLE
                else icon.visibility = View.GONE

                // With pw 190, cardMargin is 760 / 19 = 40, used as both the left and bottom
                // margin. The card is re-added after removeAllViews on every result.
                val cardMargin: Int = pw * 4 / 19
                val lp: ViewGroup.MarginLayoutParams = androidx.datastore.preferences.protobuf.a_2.e(pw, ph, 15)
                lp.setMargins(cardMargin, 0, 0, cardMargin)
                val card: View = this.card
                this.addView(card, lp)


                this.previewUri = mediaUri

                // load image
                val cornerRadius: Int = pw * 38 / 180
                val iv: ImageView = this.previewImage
                // Glide sizes the request to pw by ph, centre-crops and then rounds the image, and
                // shows a placeholder resource while loading.
                Glide.with(iv).load(mediaUri)
                    .apply(
                        RequestOptions()
                            .override(pw, ph).transform(
                                CenterCrop(),
                                RoundedCorners(cornerRadius)
                            )
                    )
                    .placeholder(2131230887).into(iv)

                // show preview via animation
                card.alpha = 0f
                // Each result restarts the card from fully transparent and fades it in over one
                // second.
                card.translationX = 0f
                card.animate().alpha(1f)
                    .setDuration(1000)
                    .withEndAction(null)
                    .start()

                // Schedules the preview's hideAction 4 s after each result.
                this.hideHandler.postDelayed(this.hideAction, 4000);
            }


        }
    }

    companion object {
        /**
         * The consent intent shared with ActivityScreenshot; it is cleared when the current
         * projection stops.
         */
        var projectionIntent: Intent? = null

        /**
         * A non-null intent starts the service with no extras, so it runs the last stored request
         * type and orientation. A null intent sends code 15 to ServiceControl and starts this
         * service with type 15, which stops it.
         */
        fun setProjectionIntent(screenshot: ActivityScreenshot, p: Intent?) {
            projectionIntent = p
            if (projectionIntent != null) {
                val intent = Intent(screenshot, ServiceScreen::class.java);
                screenshot.startService(intent)
            } else {
                val intent = Intent(screenshot, ServiceControl::class.java);
                intent.putExtra("data_id_notification", 15);
                screenshot.startService(intent)

                val intent2 = Intent(screenshot, ServiceScreen::class.java);
                intent2.putExtra("data_pkg", 15);
                screenshot.startService(intent2)
            }
        }
    }

    @SuppressLint("WrongConstant")
    fun onsc() {
        // FLAG_IMMUTABLE meets the requirement, from Android 12 on, that PendingIntents state
        // their mutability.
        contentIntent = PendingIntent.getActivity(
            this, 0, Intent(
                this,
                MyHoemAtivity::class.java
            ),
            PendingIntent.FLAG_IMMUTABLE
        );


        val mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        // Get WindowManager for overlays
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        val sdkInt : Int = Build.VERSION.SDK_INT
        // Below Android 14 the plain builder is used with no small icon or text; from 14 on, the
        // compat builder adds both.
        if (sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Notification for the foreground service
            notification = Notification.Builder(this, OtherUtils.createServiceChannel(this))
                .setContentTitle( getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .build()
        } else notification = NotificationCompat.Builder(this, OtherUtils.createServiceChannel(this))
            .setSmallIcon(R.drawable.iconapp)
            .setContentTitle( getString(R.string.app_name))
            .setContentText( getString(R.string.auto_accessibility_des))
            .setContentIntent(contentIntent)
            .build()

        // Failures to enter the foreground are ignored here; onStartCommand retries when a
        // projection request is refused for that reason.
        try {
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                com.airbnb.lottie.utils.a_2.v(this, notification!!)
            } else {
                startForeground(12222, notification)
            }
        } catch (ignored: Exception) {
        }


        val screenShortSide: Int = OtherUtils.getScreenShortSide(this)
        val sizes : IntArray = MyShare.getSizes(this)
        //Kích thước xem trước
        val margin: Int = screenShortSide * 2 / 25

        previewWidth = CommonUtils.scaleThenOffsetInt(screenShortSide, 19, 100, margin)
        // With a 1080 px short side, margin is 2160 / 25 = 86. If previewWidth came out as 291 on
        // a 1080×2400 screen, previewHeight is 291·2400/1080 + 86 = 646 + 86 = 732. A sizes[0] of
        // zero would throw here.
        previewHeight = previewWidth * sizes[1] / sizes[0] + margin
        layoutParams = WindowManager.LayoutParams()
        // Application overlays need the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE leaves
        // key input to the app below, and the card anchors to the bottom-left corner.
        layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams?.format = PixelFormat.TRANSLUCENT
        layoutParams?.gravity = Gravity.BOTTOM or Gravity.START

        // Create overlay for preview
        previewView = ViewPreview(this)
        // Tapping the preview opens the media; onEnd detaches the overlay once and stops the
        // service.
        previewView?.showEndResult = (object : ViewPreview.ShowEndResult {
            override fun onPreviewUri(uri: Uri?) {
                openPreviewResult(uri)
            }

            override fun onEnd() {
                if (previewAttached) {
                    previewAttached = false
                    val pv = previewView
                    pv?.visibility = View.GONE
                    try {
                        val wm = windowManager
                        if (wm != null && pv != null) wm.removeView(pv)
                    } catch (ignored: IllegalStateException) {
                    }
                }
                stopSelf()
            }
        })

        // Create managers
        screenshotManager = ScreenshotManager(this, screenshotResult)
        recorderManager = RecorderManager(this, screenshotResult)

    }
    private fun openPreviewResult(mediaUri: Uri?) {
        val p: Context = this;
        // requestType is read when the preview is tapped, so it reflects the latest request: 1
        // opens the media as an image, anything else as a video.
        val mimeType = if (requestType == 1) "image/*" else "video/*"
        try {
            val openIntent = Intent(Intent.ACTION_VIEW)
            openIntent.setDataAndType(mediaUri, mimeType)
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            p.startActivity(openIntent)
        } catch (ex: Exception) {
            try {
                val openIntent = Intent(Intent.ACTION_VIEW)
                openIntent.setDataAndType(
                    Uri.parse(mediaUri.toString().replace("file://", "content://")),
                    mimeType
                )
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                p.startActivity(openIntent)
            } catch (ex2: Exception) {
                Toast.makeText(
                    p,
                    2131951991,

                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
