/*
 * Hosts the assistive-touch settings view and handles picking a custom assistive icon in two
 * steps. First, a result for request code 3 brings back a picked image. The code creates a new jpg
 * path in the assistive icon folder and starts UCrop to crop the image to a square of at most
 * 256×256. Second, a UCrop.REQUEST_CROP result runs OtherUtils.runInThread with the icon folder
 * and the file name. It then stores the path through MyShare and starts ServiceControl with
 * data_id_notification 21. The file name and path link the two steps, so they are written to the
 * saved-instance bundle and read back in onCreate.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adApi.RatingManager
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.ViewAssistiveTouchUiNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.yalantis.ucrop.UCrop
import app.click.ClickDispatcher
import java.io.File

class AssistiveTouchActivity : ActivityRequestPer() {
    var container: RelativeLayout? = null

    var photoFileName: String? = null
    var photoPath: String? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both steps require RESULT_OK and a non-null intent. A cancelled pick or crop leaves the
        // fields and the stored setting unchanged.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                UCrop.REQUEST_CROP -> {
                    // photoFileName and photoPath are set only in the request-3 branch of this
                    // same instance. They are saved in the bundle, so they survive if the
                    // activity was recreated between pick and crop.
                    photoFileName?.let { OtherUtils.runInThread(OtherUtils.getAssistiveIconDir(this), it) }
                    MyShare.setCustomAssistive(this, photoPath)
                    // ServiceControl receives 21 under data_id_notification.
                    // ChangedAppLabelActivity uses the same extra key with the value 1.
                    val intent = Intent(this, ServiceControl::class.java)
                    intent.putExtra("data_id_notification", 21)
                    startService(intent)
                }
                3 -> {
                    // The name is built from the current time in milliseconds plus ".jpg", so each
                    // pick writes a new file instead of overwriting an earlier one.
                    photoFileName = System.currentTimeMillis().toString() + ".jpg"
                    photoPath = OtherUtils.getAssistiveIconDir(this) + "/" + photoFileName
                    val sourceUri: Uri? = data.data
                    // If the picker returned no URI, no crop starts. The fields still keep the new
                    // name and path.
                    if (sourceUri != null) {
                        val destinationUri = Uri.fromFile(File(photoPath))
                        val uCropOptions = UCrop.of(sourceUri, destinationUri)
                        // UCrop bounds the output to 256×256 pixels, and the 1:1 aspect ratio
                        // forces a square crop.
                        uCropOptions.withMaxResultSize(256, 256)
                        uCropOptions.withAspectRatio(1f, 1f)
                        uCropOptions.start(this)
                    }
                }
            }
        }
    }



    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The bundle is null on first creation, so the elvis operator keeps the current field
        // values. After recreation the values saved by onSaveInstanceState are restored before any
        // crop result can arrive.
        photoFileName = bundle?.getString("photoFileName") ?: photoFileName
        photoPath = bundle?.getString("photoPath") ?: photoPath
        enableEdgeToEdge()
        setContentView(R.layout.activity_assistive_touch)

        ConstMy.setStatuBarColor(this)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        container = findViewById(R.id.layout_container)
        val imageViewgoback = findViewById<ImageView>(R.id.backbutton)
        imageViewgoback?.setOnClickListener(ClickDispatcher(12,this))
        // An exception thrown while setting up the native ad is caught and ignored, so the
        // settings view below is still added.
        try {
            if(MyLauncherApp.isYandexCountryAllowed(this)){
                val layoutAd : RelativeLayout = findViewById(R.id.layout_ad)
                val nativeAdContainer : FrameLayout = findViewById(R.id.yandex_ad)
                NativeSmallYandex.showNativeBannerYandex(this,layoutAd, nativeAdContainer)
            }else{
                val frameLayout : FrameLayout = findViewById(R.id.fb_frame_view)
                val shimmerLayout : RelativeLayout = findViewById(R.id.shimmer_container)
                UnifiedHelper.showSmallNativeAd(this,frameLayout,shimmerLayout, 1)
            }
        } catch (e: java.lang.Exception) {
        }
        // Sets RatingManager.promptShown to true on every creation of this screen, whichever ad
        // branch ran.
        RatingManager.promptShown = true

        // settingView is inherited from ActivityRequestPer
        settingView = ViewAssistiveTouchUiNew(this)
        settingView?.setDialogPerResult1(this)
        // Width and height of -1 are MATCH_PARENT, so the settings view fills the container.
        container?.addView(
            settingView, -1, -1
        )

    }

    /**
     * Saves the two fields so that a crop result delivered to a recreated activity can still find
     * the file path.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoFileName", photoFileName)
        outState.putString("photoPath", photoPath)
    }

    companion object{
        const val defaultCode = 0
    }
}
