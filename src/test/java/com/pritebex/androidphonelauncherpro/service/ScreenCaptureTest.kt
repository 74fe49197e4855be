/*
 * Drives the app's screenshot and screen-recording paths end to end under Robolectric, with the
 * Device object and three shadows standing in for the device. Device.grant builds the consent
 * result whose projection binder the app turns into a MediaProjection. DeviceProjectionShadow then
 * files each virtual display's surface in Device.surfaces, and a test posts a frame to that
 * surface. DeviceFrameShadow fills that frame's single plane with Device.screenColour, and
 * DeviceRecorderShadow stores each MediaRecorder built so the recording test can read it back.
 * Device's fields are static across tests, so reset clears them and the service statics before and
 * after each test.
 */
package com.pritebex.androidphonelauncherpro.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.hardware.display.VirtualDisplay
import android.hardware.display.VirtualDisplayConfig
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Surface
import android.view.View
import android.widget.RadioButton
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.ActivityScreenshot
import com.pritebex.androidphonelauncherpro.screen.ViewPreview
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ActivitySetupVideo
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The device's side of a screen capture, which Robolectric has no shadow for: the projection the
 * system's consent screen hands out, the surfaces its virtual displays are given, the frame its
 * compositor posts there, and the recorder the app drives.
 */
object Device {
    /**
     * Each virtual display's surface in creation order; the tests call single() on it, so exactly
     * one display per capture is expected.
     */
    val surfaces = mutableListOf<Surface>()
    /**
     * ARGB colour that every pixel of the next frame gets; TRANSPARENT until a test sets it, e.g.
     * MAGENTA.
     */
    var screenColour = Color.TRANSPARENT
    /**
     * Set when the app calls stop on the granted projection; tests read it to see that the capture
     * was ended.
     */
    var projectionStopped = false
    /**
     * Overwritten by each DeviceRecorderShadow as it is constructed, so it holds the most recently
     * built recorder.
     */
    var recorder: DeviceRecorderShadow? = null

    /** The result the system's consent screen gives when the user allows the capture. */
    fun grant(): Intent {
        // Kept from start or registerCallback so that stop can report back through it as the
        // system would.
        var callback: IMediaProjectionCallback? = null
        val binder = Binder()
        // A dynamic proxy stands in for the system's projection interface: each call is dispatched
        // by method name, and names not listed fall through to the default return below.
        val projection = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, m, a ->
            when (m.name) {
                "start", "registerCallback" -> callback = a[0] as IMediaProjectionCallback
                "stop" -> { projectionStopped = true; callback?.onStop() }
                "asBinder" -> return@newProxyInstance binder
                "applyVirtualDisplayFlags" -> return@newProxyInstance a[0]
                "getTaskId" -> return@newProxyInstance -1
            }
            // Unlisted methods answer true when they return a primitive boolean and null
            // otherwise, so boolean queries report success.
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IMediaProjection
        // attachInterface makes the binder's queryLocalInterface return the proxy itself for that
        // descriptor, so the app's asInterface call on the extra gets the proxy without any IPC.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection")
        // MediaProjectionManager reads the projection binder from this extra when the app asks it
        // for a MediaProjection from the consent result.
        return Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder) })
    }
}

/** Notes the surface each virtual display of a projection is given. */
@Implements(MediaProjection::class)
class DeviceProjectionShadow {
    /**
     * The projection the shadowed call was made on, passed on to the framework method.
     */
    @RealObject lateinit var real: MediaProjection

    /**
     * Replaces only the builder overload; the surface is read from a built copy of the config, and
     * the untouched builder is handed on.
     */
    @Implementation
    fun createVirtualDisplay(builder: VirtualDisplayConfig.Builder, callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay? {
        Device.surfaces += builder.build().surface!!
        // The @Direct reflector runs MediaProjection's own createVirtualDisplay, so the app still
        // gets a real VirtualDisplay after the surface is noted; calling real.createVirtualDisplay
        // would land back in this shadow.
        return reflector(Projection::class.java, real).createVirtualDisplay(builder, callback, handler)
    }

    @ForType(MediaProjection::class)
    interface Projection {
        @Direct
        fun createVirtualDisplay(builder: VirtualDisplayConfig.Builder, callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay?
    }
}

/** A frame posted to an ImageReader's surface holds the screen: every pixel in Device.screenColour. */
@Implements(className = "android.media.ImageReader\$SurfaceImage")
class DeviceFrameShadow : ShadowImageReader.ShadowSurfaceImage() {
    /**
     * The SurfaceImage this shadow belongs to; it is the outer instance the inner SurfacePlane
     * constructor needs.
     */
    @RealObject lateinit var image: Any

    /**
     * Runs when the reader builds an image for a posted frame; the planes it returns are what the
     * app reads, whatever was drawn on the canvas.
     */
    @Implementation
    protected fun nativeCreatePlanes(numPlanes: Int, format: Int, usage: Long): Any {
        // RGBA_8888 as the display writes it: red, green, blue, alpha bytes.
        val c = Device.screenColour
        // Color's accessors give 0 to 255; toByte keeps the low 8 bits, so 255 is stored as -1 and
        // reads back as 255 when treated as unsigned.
        val pixel = byteArrayOf(Color.red(c).toByte(), Color.green(c).toByte(), Color.blue(c).toByte(), Color.alpha(c).toByte())
        // Repeats the 4-byte pixel across width × height pixels; a 2 × 1 frame gives 8 bytes: r,
        // g, b, a, r, g, b, a.
        val bytes = ByteArray(getWidth() * getHeight() * 4) { pixel[it % 4] }
        val type = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
        // The 4-argument constructor takes the enclosing image, the row stride (width × 4 bytes,
        // so no row padding), the pixel stride 4 and the buffer; it is not public, hence
        // isAccessible.
        val plane = type.declaredConstructors.first { it.parameterCount == 4 }.apply { isAccessible = true }.newInstance(image, getWidth() * 4, 4, ByteBuffer.wrap(bytes))
        // The caller expects a SurfacePlane[] array, so a one-element array of that exact
        // component type is built reflectively; RGBA_8888 has a single plane.
        return java.lang.reflect.Array.newInstance(type, 1).also { java.lang.reflect.Array.set(it, 0, plane) }
    }
}

/** Keeps the last MediaRecorder the app made. */
@Implements(MediaRecorder::class)
class DeviceRecorderShadow : ShadowMediaRecorder() {
    @RealObject lateinit var real: MediaRecorder

    /**
     * Robolectric creates this shadow with each MediaRecorder, so this runs once per recorder the
     * app makes and the newest one wins.
     */
    init {
        Device.recorder = this
    }
}

/**
 * Each test runs with the three device shadows above replacing the framework parts a capture
 * touches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceProjectionShadow::class, DeviceFrameShadow::class, DeviceRecorderShadow::class])
class ScreenCaptureTest {

    /** The projection result and the service outlive a test (statics): none is left from another. */
    @Before @After
    fun reset() {
        // Ends any ServiceControl left from the previous test before its static connection flag is
        // cleared.
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
        // Cleared so that the first capture in a test has no projection and goes through the
        // consent step.
        ServiceScreen.projectionIntent = null
        // Tests call Device.surfaces.single(), so a surface left from an earlier test would make
        // that fail.
        Device.surfaces.clear()
        Device.projectionStopped = false
        Device.recorder = null
    }

    /** ServiceControl's start of ServiceScreen reaches it; without a projection it asks ActivityScreenshot, the user allows. */
    private fun startScreen(control: ServiceControl, screen: ServiceController<ServiceScreen>?): ServiceController<ServiceScreen> {
        // The intent ServiceControl sent to start ServiceScreen, taken from the control's shadow
        // so the start can be delivered here.
        val start = shadowOf(control).nextStartedService
        // Start ids count up per delivery: 1 for a fresh service, 2 when a test passes its
        // existing controller back, and 3 below for the start that carries the granted projection.
        val controller = screen?.withIntent(start)?.startCommand(0, 2) ?: Robolectric.buildService(ServiceScreen::class.java, start).create().startCommand(0, 1)
        // When no activity was started, the service went ahead without asking for consent, so
        // there is nothing to answer.
        val ask = shadowOf(controller.get()).nextStartedActivity ?: return controller
        val activity = Robolectric.buildActivity(ActivityScreenshot::class.java, ask).setup().get()
        // Gives the activity time to issue its capture request before that request is read.
        idle(150)
        val request = shadowOf(activity).nextStartedActivityForResult
        // Answers the consent request as a user allowing it, with the Device.grant() extras the
        // app turns into a projection.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Device.grant())
        // The activity passes the result on by starting ServiceScreen again; that intent is
        // delivered to the same controller.
        controller.withIntent(shadowOf(activity).nextStartedService).startCommand(0, 3)
        return controller
    }

    /**
     * A whole screenshot: consent, one magenta frame, saving, the media scan, the floating preview
     * card and its timeout.
     */
    @Test
    fun screenshotIsSavedAtTheScreensSizeAndShownInThePreview() {
        // ShadowMediaPlayer needs info registered for a data source before it can prepare it; this
        // registers the app's raw camera sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.camera}"), ShadowMediaPlayer.MediaInfo())
        grantAll()
        val control = connectService()
        control.takeScreenshot()
        startScreen(control, null)
        // Lets the service set up its virtual display before a frame is posted.
        idle(700)
        Device.screenColour = Color.MAGENTA
        val surface = Device.surfaces.single()
        // Posting a frame on the recorded surface makes the reader produce an image, whose planes
        // DeviceFrameShadow fills with magenta.
        surface.unlockCanvasAndPost(surface.lockCanvas(null))
        // Polls up to 20 × 100 ms for the preview overlay, doing nothing more once it has
        // appeared.
        repeat(20) { if (overlays().none { it is ViewPreview }) idle(100) }

        val preview = overlays().filterIsInstance<ViewPreview>().single()
        val file = File(preview.previewUri!!.path!!)
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"), file.parentFile)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.absolutePath))
        val saved = BitmapFactory.decodeFile(file.absolutePath)
        val (width, height) = MyShare.getSizes(app)
        // The saved bitmap must match the screen size from MyShare.getSizes and hold the frame's
        // colour at its centre.
        assertEquals(listOf(width, height, Color.MAGENTA), listOf(saved.width, saved.height, saved.getPixel(width / 2, height / 2)))
        // The projection must be stopped once the single screenshot is taken.
        assertTrue(Device.projectionStopped)

        // The card shows that file as Glide loads it into the card's size (the rounded-corner transform
        // draws no pixels under Robolectric's legacy graphics), and leaves after 4 s.
        fun shown() = (preview.previewImage.drawable as BitmapDrawable).bitmap
        // Waits up to 30 × 100 ms for the loaded image to reach the card's width.
        repeat(30) { if (shown().width != preview.previewWidth) idle(100) }
        assertEquals(listOf(preview.previewWidth, preview.previewWidth), listOf(shown().width, shown().height))
        // 4400 ms is past the card's 4 s stay, with room for it to leave.
        idle(4400)
        assertFalse(overlays().contains(preview))
    }

    @Test
    fun aScreenshotThatCannotBeSavedIsToldAndShowsNoPreview() {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // A plain file named Screenshots stands where that folder would be created, so saving the
        // screenshot has to fail.
        File(pictures, "Screenshots").writeText("not a folder")
        grantAll()
        val control = connectService()
        control.takeScreenshot()
        startScreen(control, null)
        idle(700)
        val surface = Device.surfaces.single()
        surface.unlockCanvasAndPost(surface.lockCanvas(null))
        val told = app.getString(R.string.screenshot_not_captured_to_continue)
        // Polls up to 20 × 100 ms for the failure toast.
        repeat(20) { if (ShadowToast.getTextOfLatestToast() != told) idle(100) }
        assertEquals(told, ShadowToast.getTextOfLatestToast())
        // No preview card may appear for a screenshot that was not saved.
        assertTrue(overlays().none { it is ViewPreview })
    }

    /** Picks a value in one of the record settings' lists, as the user does. */
    private fun pick(activity: ActivitySetupVideo, row: Int, label: String) {
        // Opens the row's dialog of choices.
        activity.findViewById<View>(row).performClick()
        idle()
        // rows gives the item views of the dialog's R.id.rc list; the radio button whose text
        // equals label is clicked, and first throws if none matches.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rc)).map { it.findViewById<RadioButton>(R.id.radio_button) }
            .first { it.text.toString() == label }.performClick()
        idle()
    }

    /**
     * The qualifiers give an 800 × 360 dp landscape screen, whose ratio the expected video size
     * follows.
     */
    @Test
    @Config(qualifiers = "w800dp-h360dp-land-xxhdpi")
    fun recordingInLandscapeStartsWithTheSavedSettingsAndStopsIntoMovies() {
        // RECORD_AUDIO is granted so that the recorder can take the microphone as its audio
        // source.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // One back camera with a 720p camcorder profile lets the app find that quality.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
            ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 5000000, 30, 1280, 720, 3, 96000, 44100, 1))
        val setup = Robolectric.buildActivity(ActivitySetupVideo::class.java).setup().get()
        pick(setup, R.id.config_quality, "720p")
        // The extra options must be shown before the bitrate, frame rate and channel rows can be
        // picked.
        setup.findViewById<View>(R.id.tv_more).performClick()
        pick(setup, R.id.chronometer, "5000")
        pick(setup, R.id.config_frame_rate, "60")
        pick(setup, R.id.config_channels, "stereo")

        grantAll()
        val control = connectService()
        control.toggleScreenRecord()
        val screen = startScreen(control, null)
        idle()
        val recorder = Device.recorder!!
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        // 1600 × 720 is the 720p height widened to the screen's 800:360 ratio (720 × 800 / 360 =
        // 1600); picking 5000 is expected to give 5 000 000 bps, and 60 the frame rate.
        assertEquals(listOf(1600, 720, 5000000, 60), listOf(recorder.videoWidth, recorder.videoHeight, recorder.videoEncodingBitRate, recorder.videoFrameRate))
        // Stereo is expected as 2 channels from the microphone.
        assertEquals(listOf(MediaRecorder.AudioSource.MIC, 2), listOf(recorder.audioSource, recorder.audioChannels))
        // The recorder's input surface must be the one the projection's only virtual display was
        // given, so the screen is what gets recorded.
        assertSame(recorder.real.surface, Device.surfaces.single())

        // The second toggle stops recording; passing the existing controller delivers the start to
        // the running service.
        control.toggleScreenRecord()
        startScreen(control, screen)
        idle()
        // Stopping must release the recorder and stop the projection, and the file must land in
        // Movies and be scanned.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertTrue(Device.projectionStopped)
        val file = File(recorder.outputPath)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), file.parentFile)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.absolutePath))
    }
}
