/*
 * Preview screen for the launcher's analog clock, driven by the saved `AnalogClock_type`
 * preference. `onResume` calls `applyClockType`, which shows one of three containers. Type 0 shows
 * the default-clock container with a fixed or a customised `ViewAnalogClock`. Type 1 shows the
 * stock `AnalogClockView`. Any other value shows a bitmap clock. Types 0 and 1 cooperate with the
 * two refresh runnables through the shared `handler` and `updateTask`: a runnable rebuilds the
 * clock and re-posts itself every 60 s until the activity removes it.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.g_2
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.clockView.AnalogClockView
import com.pritebex.androidphonelauncherpro.custom.ImageIcon
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class AnalogClockEditActivity : BaseActivity() {
    var topLayout: RelativeLayout? = null
    var clockIconView: ImageIcon? = null
    /**
     * `StartClockUpdateRunnable` and `StartClockCustomUpdateRunnable` re-post themselves through
     * this handler, so `removeCallbacks` on this same instance is what stops them.
     */
    val handler: Handler = Handler()
    /**
     * Holds the single refresh runnable that is pending. Every path that starts a new one, or
     * switches to a type without refresh, removes the old one first, so at most one minute loop
     * runs.
     */
    var updateTask: Runnable? = null
    var defaultClockLayout: RelativeLayout? = null
    var colorLayout: RelativeLayout? = null
    var bitmapClockLayout: RelativeLayout? = null
    var analogClockView: AnalogClockView? = null
    var closeButton: RelativeLayout? = null

    companion object {
        const val initialType = 0

        @JvmStatic
        fun slideOutAndDismiss(relativeLayout: RelativeLayout, dialog: Dialog) {
            relativeLayout.setTranslationY(0.0f)
            // Resets the layout to its resting position, then slides it 1000 px upward over 500 ms
            // with deceleration. `DismissDialogRunnable` with the dialog runs only after the
            // animation ends.
            relativeLayout.animate().translationY(-1000.0f).setDuration(500L).setInterpolator(DecelerateInterpolator()).withEndAction(
                DismissDialogRunnable(
                    dialog,
                    0
                )
            ).start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aclk_edit)
        enableEdgeToEdge()
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.root), MultiListenerHandler(28))
        // keep the screen on and hide the system bars
        window.addFlags(128)
        window.decorView.systemUiVisibility = 5894
        topLayout = findViewById<RelativeLayout>(R.id.top_layout)
        val rootLayout: RelativeLayout? = findViewById<View>(R.id.rl_content) as RelativeLayout?
        analogClockView = findViewById<View>(R.id.analogClockView) as AnalogClockView?
        defaultClockLayout = findViewById<View>(R.id.default_container) as RelativeLayout?
        bitmapClockLayout = findViewById<View>(R.id.bitmap_container) as RelativeLayout?
        closeButton = findViewById<View>(R.id.close_btn) as RelativeLayout?
        colorLayout = findViewById<RelativeLayout>(R.id.color_layout)
        // All three views use the same listener class, and the index tells the listener which of
        // them was tapped.
        colorLayout?.setOnClickListener(AnalogClockEditClickListener(this, 0))
        closeButton?.setOnClickListener(AnalogClockEditClickListener(this, 1))
        topLayout?.setOnClickListener(AnalogClockEditClickListener(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting refresh runnable, which holds this activity and would otherwise
        // keep firing every minute after destruction.
        handler?.let { h ->
            updateTask?.let { h.removeCallbacks(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The type is re-read on each resume, so a choice saved while another screen was open
        // takes effect on return.
        applyClockType()
    }

    fun applyClockType() {
        // When nothing is stored the default is 1, which shows the stock `AnalogClockView`.
        val doneInt: Int = MyShare.getPreferences(this).getInt("AnalogClock_type", 1)
        when (doneInt) {
            0 -> {
                analogClockView?.setVisibility(8)
                bitmapClockLayout?.setVisibility(8)
                defaultClockLayout?.setVisibility(0)
                colorLayout?.setVisibility(0)
                var isDone: Int = MyShare.getPreferences(getApplicationContext()).getInt("done_color", 0)
                // With `done_color` equal to 1 the clock is built from the user's saved style and
                // colours; any other value uses the fixed default face.
                if (isDone == 1) {
                    defaultClockLayout?.let { this.startClockCustomUpdate(it) }
                } else {
                    defaultClockLayout?.let { layout ->
                        this.showDefaultClock(layout)
                        updateTask?.let { this.handler.removeCallbacks(it) }
                        this.updateTask = StartClockUpdateRunnable(this, layout)
                        // The clock is drawn immediately by `showDefaultClock`; the first rebuild
                        // comes 60 s later.
                        this.handler.postDelayed(this.updateTask as StartClockUpdateRunnable, 60000L)
                    }
                }
            }
            1 -> {
                analogClockView?.setVisibility(0)
                defaultClockLayout?.setVisibility(8)
                bitmapClockLayout?.setVisibility(8)
                colorLayout?.setVisibility(8)
                // This type has no container to rebuild, so any pending refresh is cancelled.
                updateTask?.let { this.handler.removeCallbacks(it) }
            }
            else -> {
                analogClockView?.setVisibility(8)
                bitmapClockLayout?.setVisibility(0)
                defaultClockLayout?.setVisibility(8)
                colorLayout?.setVisibility(8)
                updateTask?.let { this.handler.removeCallbacks(it) }
                bitmapClockLayout?.let { layout ->
                    this.setClock3(layout)
                }
            }
        }
    }


    fun showDefaultClock(analogClockContainer: RelativeLayout) {
        // Each call replaces the container's content, so the minute-by-minute rebuilds never stack
        // clocks on top of each other.
        if (analogClockContainer.getChildCount() > 0) {
            analogClockContainer.removeAllViews()
        }
        var analogData: ItemWidgetAnalog = ItemWidgetAnalog("")
        analogData.fontName = "f86.ttf"
        analogData.firstColor = Color.parseColor("#d99ec9")
        analogData.secondColor = -1
        analogData.thirdColor = Color.parseColor("#f6f0c4")
        analogData.textColor = -1
        analogData.otherColor = Color.parseColor("#fc8884")
        var analogClock: ViewAnalogClock = ViewAnalogClock(this)
        var img: ImageView = ImageView(this)
        analogClock.setFace(img, analogData)
        analogClockContainer.addView(analogClock, -1, -1)
        analogClock.setAnimating(true)
    }

    fun showCustomClock(llClock: RelativeLayout) {
        if (llClock.getChildCount() > 0) {
            llClock.removeAllViews()
        }
        var analogData: ItemWidgetAnalog = ItemWidgetAnalog("")
        analogData.style = MyShare.getPreferences(this.getApplicationContext()).getInt("clock_style", 6)
        analogData.fontName = MyShare.getFontStyle(this)
        // A non-empty stored background image takes precedence, and the three face colours are
        // then left unset. Text and other colours are applied in both cases.
        if (!MyShare.getClockBackground(this.getApplicationContext()).equals("")) {
            analogData.backgroundImage = MyShare.getClockBackground(this.getApplicationContext())
        } else {
            analogData.firstColor = MyShare.getFirstColor(this)
            analogData.secondColor = MyShare.getPreferences(this).getInt("first2_color", -1)
            analogData.thirdColor = MyShare.getThirdColor(this)
        }
        analogData.textColor = MyShare.getTextColor(this)
        analogData.otherColor = MyShare.getOtherColor(this)
        var analogClock: ViewAnalogClock = ViewAnalogClock(this)
        var img: ImageView = ImageView(this)
        analogClock.setFace(img, analogData)
        llClock.addView(analogClock, -1, -1)
        analogClock.setAnimating(true)
    }

    fun setClock3(container: RelativeLayout) {
        if (container.getChildCount() > 0) {
            container.removeAllViews()
        }
        // Integer maths gives 30% of screen width: a width of 1080 px gives 324.
        var size: Int = getResources().getDisplayMetrics().widthPixels * 30 / 100
        this.clockIconView = ImageIcon(this)
        this.clockIconView?.setId(123)
        var iconParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(size, size)
        iconParams.addRule(13)
        container.addView(this.clockIconView, iconParams)
        var secondHandView: ImageView = ImageView(this)
        var centerHourBitmap = UtilsClock.createSecondHandIcon(size)
        secondHandView.setImageBitmap(centerHourBitmap)
        var secondHand2Params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(size, size)
        secondHand2Params.addRule(13)
        container.addView(secondHandView, secondHand2Params)
        // The third argument is size × 42 / 180, for example 324 → 75.6. `AnalogClockSizeListener`
        // uses the same formula, so both must change together.
        this.clockIconView?.let { icon ->
            icon.setImageBitmap(UtilsClock.createClockBitmap(this, size, (size.toFloat() * 42.0f) / 180.0f))
        }
        // Posting on the view defers this work until after the views just added are processed by
        // the UI thread.
        secondHandView.post(g_2(secondHandView, this, size, 3))
    }

    fun startClockCustomUpdate(llClock: RelativeLayout) {
        // The old runnable is removed before the new one is stored, so switching between the
        // default and custom clocks never leaves two loops running.
        updateTask?.let {
            this.handler.removeCallbacks(it)
        }
        showCustomClock(llClock)
        updateTask = StartClockCustomUpdateRunnable(this, llClock)
        this.handler.postDelayed(updateTask as StartClockCustomUpdateRunnable, 60000L)
    }

    override fun onWindowFocusChanged(z: Boolean) {
        super.onWindowFocusChanged(z)
        // The flags and system UI visibility are set again on every focus change, as well as in
        // `onCreate`.
        window.addFlags(128)
        window.decorView.systemUiVisibility = 5894
    }
}
