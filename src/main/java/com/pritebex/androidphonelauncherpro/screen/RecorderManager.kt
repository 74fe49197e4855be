/*
 * Sets up a MediaRecorder that takes video from a surface, then mirrors the projection onto that
 * surface through a virtual display. The recorder, display, projection and file stay in fields
 * between startRecording and stopRecording. The fields are filled only after a start succeeds, and
 * stopRecording starts from mediaRecorder, so stopping after a failed or missing start does
 * nothing. Stopping releases the recorder, then the display, then the projection; if the file is
 * still there, it goes to the media scanner with a listener that holds this manager.
 */
package com.pritebex.androidphonelauncherpro.screen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.service.ServiceScreen
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.File

/**
 * Records the screen into an MP4 in Movies with the saved recording settings (MyShare.getRecord):
 * quality as a CamcorderProfile size fitted to the screen's aspect, video bit rate, frame rate,
 * and audio from the microphone when enabled and RECORD_AUDIO is granted. Once the file is
 * scanned, its Uri goes to the preview (RecorderScanListener, handler).
 */
class RecorderManager(val context: ServiceScreen, result: ScreenshotResult) {
    @JvmField
    val handler = ScanHandler(result)
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var mediaProjection: MediaProjection? = null
    private var outputFile: File? = null

    /** Hands a scanned recording to the preview on the main thread. */
    class ScanHandler(private val result: ScreenshotResult) {
        /**
         * Posting here means result.onResult runs on the main thread, whatever thread calls
         * onMediaScanned.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        fun onMediaScanned(uri: Uri, savedToGallery: Boolean) {
            mainHandler.post { result.onResult(uri, savedToGallery) }
        }
    }

    fun startRecording(projection: MediaProjection?, landscape: Boolean) {
        projection ?: return
        // While a recording is running, a second start returns here and changes nothing.
        if (mediaRecorder != null) return
        val config = MyShare.getRecord(context)
        val sizes = MyShare.getSizes(context)
        // The profile's short side, never above the screen's; the long side keeps the screen's
        // aspect. Both are rounded down to even numbers for the encoder.
        var shortSide = sizes[0]
        if (CamcorderProfile.hasProfile(config.quality)) {
            val profile = CamcorderProfile.get(config.quality)
            shortSide = minOf(shortSide, minOf(profile.videoFrameWidth, profile.videoFrameHeight))
        }
        shortSide = shortSide / 2 * 2
        // toLong keeps the product from overflowing Int. With sizes 1080 and 2340 and a 1280x720
        // profile, shortSide = min(1080, 720) = 720 and longSide = 720 * 2340 / 1080 = 1560. An
        // odd short side such as 721 becomes 720 before this line.
        val longSide = (shortSide.toLong() * sizes[1] / sizes[0]).toInt() / 2 * 2
        val width = if (landscape) longSide else shortSide
        val height = if (landscape) shortSide else longSide
        // Audio needs both the saved setting and a granted RECORD_AUDIO, so a denied permission
        // gives a silent video instead of an error.
        val audio = config.isEnableAudio && ContextCompat.checkSelfPermission(
            context, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        dir.mkdirs()
        val file = File(dir, "Record_" + System.currentTimeMillis() + ".mp4")
        val recorder = MediaRecorder()
        try {
            // MediaRecorder needs its sources set before setOutputFormat, and the encoders, size
            // and rates after it and before prepare. Moving these lines breaks that order.
            if (audio) recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setOutputFile(file.absolutePath)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setVideoSize(width, height)
            recorder.setVideoFrameRate(config.frameRate)
            recorder.setVideoEncodingBitRate(config.bitrateVideo)
            if (audio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                recorder.setAudioChannels(config.channels)
                recorder.setAudioSamplingRate(config.sampleRate)
                recorder.setAudioEncodingBitRate(config.bitrateAudio)
            }
            recorder.prepare()
            // The recorder's surface exists only after prepare, so the virtual display is created
            // here, between prepare and start.
            virtualDisplay = projection.createVirtualDisplay(
                "SR_iControl", width, height, context.resources.displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null
            )
            recorder.start()
        } catch (e: Exception) {
            recorder.release()
            virtualDisplay?.release()
            virtualDisplay = null
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            // ServiceControl goes back to "not recording" (15) and the projection ends.
            context.startService(Intent(context, ServiceControl::class.java).putExtra(ServiceControl.EXTRA_SETTING, 15))
            projection.stop()
            return
        }
        // These are set only once start has succeeded.
        mediaRecorder = recorder
        mediaProjection = projection
        outputFile = file
    }

    fun stopRecording() {
        val recorder = mediaRecorder ?: return
        // Clearing the field first means a second call returns at the top.
        mediaRecorder = null
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            outputFile?.delete()
            outputFile = null
        }
        recorder.release()
        virtualDisplay?.release()
        virtualDisplay = null
        mediaProjection?.stop()
        mediaProjection = null
        // Only a file that survived stop is scanned.
        outputFile?.let {
            MediaScannerConnection.scanFile(context, arrayOf(it.absolutePath), arrayOf("video/mp4"), RecorderScanListener(this, 0))
        }
        outputFile = null
    }
}
