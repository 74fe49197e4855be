/*
 * Shows the draw-permission screen from its layout, installs a `MultiListenerHandler` as the
 * window-insets listener on the root view, and sends clicks on the next button to a
 * `ClickDispatcher` built with this activity.
 */
package com.pritebex.androidphonelauncherpro

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.act.MultiListenerHandler
import app.click.ClickDispatcher
import com.airbnb.lottie.LottieAnimationView
import com.pritebex.androidphonelauncherpro.act2.BaseActivity

class DrawPermissionLottieActivity : BaseActivity() {
    companion object {
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_request_draw_permission_lottie)

        val root = findViewById<View>(R.id.root)
        ViewCompat.setOnApplyWindowInsetsListener(root, MultiListenerHandler(23))

        val lottieAnimationView = findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        // The safe call skips wiring the listener if the layout has no `btnNext` view.
        findViewById<AppCompatButton>(R.id.btnNext)?.setOnClickListener(ClickDispatcher(10, this))
    }
}
