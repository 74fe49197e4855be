/*
 * The app's main menu. onCreate wires the sixteen buttons by index, starts the picture slider and
 * checks for an update; onResume stamps lastActionTime and hooks the update info listeners.
 * Feature taps go through checkActivityPermission, which either shows the interstitial or keeps
 * the screen in pendingAction while the app's settings page is open (request 1000). Back builds a
 * rating sheet whose stars step up through delayRatingPrompt. All delayed work shares slideHandler
 * on the main looper, and onDestroy clears it.
 */
package com.pritebex.androidphonelauncherpro.act

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.motion.widget.BackgroundTask
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.d
import app.click.MultiTaskRunnable
import app.comparator.DismissDialogClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.myAdapter.AdapterIamgeForDots
import com.pritebex.androidphonelauncherpro.myAdapter.AdapterIamgeForInfo
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.InUpdateApp
import com.pritebex.androidphonelauncherpro.utils.UpdateCheckCallback
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.willy.ratingbar.ScaleRatingBar

/**
 * The app's feature menu. Each button is a HomeClickListener whose type is its index in
 * buttonIds; the feature buttons (types 1 to 7) pass the screen's UpdateCallbackListener through
 * the permission check. Back opens the exit sheet, where the third back leaves.
 */
class MyHoemAtivity : BaseActivity() {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only while it still points at that instance, so
         * an old instance being destroyed never clears a newer one.
         */
        @JvmField
        var currentInstance: MyHoemAtivity? = null

        /** Types 0 to 15 of HomeClickListener, in order. */
        private val buttonIds = intArrayOf(
            R.id.btnHowTo, R.id.btnLockScreen, R.id.btnNotification, R.id.btnControlCenter,
            R.id.btnAssistive, R.id.btnStandBy, R.id.btnLauncherSetting, R.id.btnDefaultLauncher,
            R.id.btnSystemSettings, R.id.btnDynamicIsland, R.id.btnLanguage, R.id.btnRate,
            R.id.btnShare, R.id.btnPrivacy, R.id.btnFeedback, R.id.btnHowToUse
        )
    }

    @JvmField var adClicked = false
    @JvmField var adDialog: AppCompatDialog? = null
    @JvmField var createdAtMillis = 0L
    @JvmField var ratingSheet: AppCompatDialog? = null
    @JvmField var ratingSubmitted = false
    /**
     * Set back to 1 on every back press, so each sheet counts from the start.
     */
    @JvmField var backPressCount = 0
    @JvmField var scrollView: NestedScrollView? = null
    @JvmField var lastActionTime = 0L
    @JvmField var slideRunnable: Runnable? = null
    /**
     * Runs on the main looper and is shared by the slider, the star steps and the star reset.
     */
    @JvmField var slideHandler: Handler? = Handler(Looper.getMainLooper())

    /** The screen waiting for the permission while its settings page is open (request 1000). */
    private var pendingAction: InterfaceFullRepo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_my_hoem)
        ConstMy.setupActivity(this)
        currentInstance = this
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!, MultiListenerHandler(19))
        scrollView = findViewById(R.id.scrollView)
        buttonIds.forEachIndexed { type, id -> findViewById<View>(id)!!.setOnClickListener(HomeClickListener(this, type)) }
        setupSlider()
        // When the launch intent has "enable" set to 1, the scroll runs 300 ms later instead of at
        // once.
        if (intent.getIntExtra("enable", 0) == 1) scrollView?.postDelayed(ScrollRunnable(this, 0), 300L)
        InUpdateApp.decideUpdateAvailability(UpdateCheckCallback(this))
    }

    /** Feature pictures that page on their own every 3 s (androidx.work.impl.d kind 1) or on a tap. */
    private fun setupSlider() {
        val images = arrayListOf<Drawable>()
        for (res in intArrayOf(R.drawable.ic_assis_lock, R.drawable.ic_assis_noti, R.drawable.ic_assis_control_center,
            R.drawable.ic_assis_touch, R.drawable.ic_assis_standby)) {
            // A drawable that fails to load is skipped, so the slider can have fewer than five
            // pictures.
            ContextCompat.getDrawable(this, res)?.let { images.add(it) }
        }
        val slider = findViewById<RecyclerView>(R.id.rcvSlider)!!
        val dots = findViewById<RecyclerView>(R.id.rcvDots)!!
        // The dots adapter gets a copy of the list, while the info adapter shares the list itself.
        val dotsAdapter = AdapterIamgeForDots(this, ArrayList<Any>(images))
        val infoAdapter = AdapterIamgeForInfo(this, images)
        infoAdapter.listener = object : AdapterIamgeForInfo.OnItemClickListener {
            override val pages = images
            override val dotsView = dotsAdapter
            override val recyclerView = slider
            override val activity = this@MyHoemAtivity
        }
        slider.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snapping makes each swipe stop on one whole picture.
        PagerSnapHelper().attachToRecyclerView(slider)
        slider.adapter = infoAdapter
        dots.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        dots.adapter = dotsAdapter
        // The runnable is kept in slideRunnable, and its first run is 3 s after setup.
        val runnable = d(slider, images, this, dotsAdapter, 1)
        slideRunnable = runnable
        slideHandler?.postDelayed(runnable, 3000L)
    }

    fun scrollToPositionSafe(recyclerView: RecyclerView, position: Int) {
        // Positions outside the adapter are ignored: with five pictures, position 5 does nothing,
        // and with no adapter the count is 0, so every position is ignored.
        if (position in 0 until (recyclerView.adapter?.itemCount ?: 0)) recyclerView.smoothScrollToPosition(position)
    }

    /** Steps the exit sheet's stars up to five, then clears them (MultiTaskRunnable 11). */
    fun delayRatingPrompt(ratingBar: ScaleRatingBar, delayMs: Long) {
        if (ratingBar.rating < 5) {
            // Below five stars the next step is posted after delayMs; at five stars the clear is
            // posted after 600 ms.
            slideHandler?.postDelayed(BackgroundTask(10, ratingBar, this), delayMs)
        } else {
            slideHandler?.postDelayed(MultiTaskRunnable(11, ratingBar), 600L)
        }
    }

    /** Starts the app when it is installed, else opens its store page. */
    fun openPackage(packageName: String?) {
        try {
            // A null name becomes "", which has no launch intent, so the store page opens. Any
            // failure to start an activity is swallowed.
            startActivity(packageManager.getLaunchIntentForPackage(packageName ?: "")
                ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        } catch (_: Exception) {
        }
    }

    fun checkAppPermission(next: InterfaceFullRepo) = checkActivityPermission(next, this)

    /**
     * The overlays the feature screens set up run in the accessibility service, which cannot ask
     * for a permission; their status bars read the SIM state, so it is asked here. Once it is
     * granted, [next] opens the screen after the interstitial. A permanent denial offers the app's
     * settings page, and coming back from it with the grant goes on.
     */
    fun checkActivityPermission(next: InterfaceFullRepo, activity: MyHoemAtivity) {
        val permission = Manifest.permission.READ_PHONE_STATE
        // When the permission is already granted, the screen opens without a request.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            ScreenIntentHandler.showInterstitial(activity, next)
            return
        }
        Dexter.withContext(activity).withPermission(permission).withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                ScreenIntentHandler.showInterstitial(activity, next)
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                // A denial that is not permanent does nothing, and the screen stays closed.
                if (response.isPermanentlyDenied) {
                    // Stored before the dialog is shown, so a return from settings with request
                    // 1000 can pick the screen up again.
                    pendingAction = next
                    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_ask_per, null)
                    val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(true).create()
                    view.findViewById<View>(R.id.btnGrantPermission)!!.setOnClickListener(HomeDialogClickListener(activity, dialog, 0))
                    view.findViewById<View>(R.id.btnNeverRequest)!!.setOnClickListener(DismissDialogClickListener(dialog, 0))
                    dialog.show()
                }
            }

            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                // The request goes on without a rationale of this app's own.
                token.continuePermissionRequest()
            }
        }).check()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val next = pendingAction
        // The result code is not read; the permission is checked again instead. If it is still
        // denied for good, the dialog comes back and pendingAction is set again.
        if (requestCode == 1000 && next != null) {
            // Cleared before the check, so a single return resumes the screen only once.
            pendingAction = null
            checkActivityPermission(next, this)
        }
    }

    /** Within a second of coming back, the update check's end may bring the rating prompt. */
    override fun onResume() {
        super.onResume()
        lastActionTime = SystemClock.elapsedRealtime()
        val updateListener = UpdateCallbackListener(this, 0)
        // With no update manager, nothing is hooked. One listener handles both success and
        // completion.
        InUpdateApp.appUpdateManager?.appUpdateInfo
            ?.addOnSuccessListener(updateListener)
            ?.addOnFailureListener(MultiListenerHandler(0))
            ?.addOnCompleteListener { updateListener.onComplete(it) }
    }

    /** Back is counted as the first of three; the sheet's key listener counts the rest. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        backPressCount = 1
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(R.layout.dialog_exit_rating)
        // The sheet's layout must contain the rating bar; otherwise this line throws.
        val ratingBar = sheet.findViewById<ScaleRatingBar>(R.id.rbExit)!!
        sheet.findViewById<View>(R.id.btnSubmit)?.setOnClickListener(RatingClickListener(ratingBar, this, this, 0))
        sheet.findViewById<View>(R.id.btnExitApp)?.setOnClickListener(RatingClickListener(ratingBar, this, this, 1))
        // Close uses HomeClickListener type 16, one past the last index of buttonIds.
        sheet.findViewById<View>(R.id.btnClose)?.setOnClickListener(HomeClickListener(this, 16))
        // Once rated, a single back leaves.
        sheet.setOnKeyListener(HomeBackKeyListener(this, if (ratingSubmitted) 0 else 1))
        ratingSheet = sheet
        sheet.show()
        // The stars start stepping 300 ms after the sheet is shown.
        delayRatingPrompt(ratingBar, 300L)
    }

    override fun onDestroy() {
        slideRunnable = null
        // Removing every callback stops the slider, the star steps and the star reset together.
        slideHandler?.removeCallbacksAndMessages(null)
        if (currentInstance === this) currentInstance = null
        super.onDestroy()
    }
}
