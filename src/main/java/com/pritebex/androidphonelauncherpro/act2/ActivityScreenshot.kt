/*
 * Handles the result of a screen-capture permission request. onCreate stores the
 * MediaProjectionManager in a shared companion field, then posts ActionRunnable(16, this) to run
 * after 100 ms. A successful result with request code 100 and data hands a copy of the Intent to
 * ServiceScreen and finishes. Any other outcome shows a permission-denied toast and finishes.
 */
package com.pritebex.androidphonelauncherpro.act2

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceScreen
import com.yandex.div.core.view2.ActionRunnable

class ActivityScreenshot : Activity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && data != null) {
                // A cloned Intent is stored, so the service keeps its own copy rather than the one
                // delivered to this activity.
                ServiceScreen.setProjectionIntent(this, data.clone() as Intent)
                finish()
                return
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel clears the stored projection intent and then falls through to the toast. An
            // OK result with another request code, or with null data, also reaches the toast.
            ServiceScreen.setProjectionIntent(this, null)
        }
        Toast.makeText(
            this,
            R.string.text_screen_shot_permission_denied,
            Toast.LENGTH_SHORT
        ).show()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        Handler().postDelayed(ActionRunnable(16, this), 100L)
    }

    companion object {
        var mediaProjectionManager: MediaProjectionManager? = null
    }
}
