/*
 * Lets the user pick a JPEG or PNG, crop it square with UCrop, and show it in an embedded
 * ViewAssisDisplayNew. openImagePicker starts the pick as request 3. onActivityResult then checks
 * the picked file's size, builds an output file in the assistive icon folder and starts the crop
 * as request 69. When the crop returns, its path is stored through MyShare and passed to the
 * hosted view. onCreate sets up insets, the back button, an ad slot and the hosted view, which
 * receives this activity through setActivity1.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy.ViewAssisDisplayNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.yalantis.ucrop.UCrop
import java.io.File

class DisplaySettingForAtActivity : BaseActivity() {
    private var displayAssist: ViewAssisDisplayNew? = null
    private var outputPath: String?=null
    private var container: LinearLayout? = null
    fun openImagePicker() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(intent, 3)
    }

    /**
     * Works in two stages: code 3 carries the picked image and code 69 the UCrop output. Cancelled
     * or data-less results do nothing, and UCrop failures arrive as RESULT_ERROR and are reported
     * by the last branch.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 3) {
                val imageUri = data.data
                if (imageUri != null) {
                    try {
                        // The file name is the current time in milliseconds, so a time of 1234567
                        // ms gives "1234567.jpg".
                        val destinationFileName = System.currentTimeMillis().toString() + ".jpg"
                        try {
                            // The provider is queried for OpenableColumns.SIZE before cropping.
                            // use closes the cursor, and each return inside it leaves
                            // onActivityResult entirely, so no crop starts.
                            contentResolver.query(imageUri, null, null, null, null)
                                .use { cursor ->
                                    if (cursor != null && cursor.moveToFirst()) {
                                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                                        if (sizeIndex != -1) {
                                            val size = cursor.getLong(sizeIndex)
                                            // Bytes are divided by 1,048,576, so 60,000,000 bytes
                                            // is about 57.2 MB, over 50, and the image is
                                            // rejected. If the provider has no SIZE column, the
                                            // check is skipped and the crop goes ahead.
                                            val sizeInMB = size.toDouble() / (1024 * 1024)
                                            if (sizeInMB > 50) {
                                                Toast.makeText(
                                                    this,
                                                    R.string.image,
                                                    Toast.LENGTH_LONG
                                                ).show()
                                                return
                                            }
                                        }
                                    } else {
                                        // A null or empty cursor counts as unreadable and stops
                                        // the flow.
                                        Toast.makeText(this, R.string.failed_to_get_image_information, Toast.LENGTH_SHORT).show()
                                        return
                                    }
                                }
                        } catch (e: Exception) {
                            // Any exception from the query also stops the flow before a crop
                            // starts.
                            Toast.makeText(this, R.string.canot_check_information_image, Toast.LENGTH_SHORT)
                                .show()
                            return
                        }


                        // This branch only runs for request 3; either way the path is the
                        // assistive icon directory plus the generated name.
                        outputPath = if (requestCode != 3) {
                            OtherUtils.getAssistiveIconDir(this) + "/" + destinationFileName
                        } else {
                            OtherUtils.getAssistiveIconDir(this) + "/" + destinationFileName
                        }
                        val  destinationUri = Uri.fromFile(File(outputPath))
                        val uCrop = UCrop.of(imageUri, destinationUri)
                        // Uses a 1:1 ratio and a 512 px cap, so a 2000×1500 pick becomes a square
                        // no larger than 512×512.
                        uCrop.withAspectRatio(1f, 1f)
                        uCrop.withMaxResultSize(512, 512) // kích thước mong muốn
                        // The crop result returns to this activity under request code 69.
                        uCrop.start(this, 69)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this, getString(R.string.else1) + e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (requestCode == 69) {
                // EXTRA_OUTPUT_URI carries the crop's output file. Its path is saved through
                // MyShare before the view is updated, so the stored path and the shown image
                // match.
                val resultUri = data.getParcelableExtra<Uri?>(UCrop.EXTRA_OUTPUT_URI)
                if (resultUri != null) {
                    Toast.makeText(this, getString(R.string.saved_to) + resultUri.path, Toast.LENGTH_SHORT).show()
                    MyShare.setAssistiveImagePath(this, resultUri.path)
                    val path = resultUri.path
                    if (path != null) {
                        displayAssist?.setImageAssis(path)
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            // UCrop puts the Throwable under EXTRA_ERROR; when it has no message the toast shows
            // "Unknown error".
            val cropError = data.getSerializableExtra(UCrop.EXTRA_ERROR) as Throwable?
            Toast.makeText(
                this,
                getString(R.string.other_error) + (cropError?.message ?: "Unknown error"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_display_setting_for_at)
        ConstMy.setupActivity(this)
        val main = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(
            main,
            MultiListenerHandler(
                10
            )
        )
        container = findViewById<LinearLayout?>(R.id.layoutContainer)
        val back = findViewById<ImageView?>(R.id.icon_back)
        back?.setOnClickListener {
            finish()
        }
        // Ad failures are caught and ignored so the hosted view below is still added.
        try {
            val privacyPreferences = MyLauncherApp.analytics
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                NativeSmallYandex.showNativeBannerYandex(
                    this,
                    findViewById(R.id.viewYandex),
                    findViewById(R.id.yandex_provider)
                )
            } else {
                UnifiedHelper.showSmallNativeAd(
                    this,
                    findViewById(R.id.ad_provider),
                    findViewById(R.id.viewAdmob),
                    1
                )
            }
        } catch (ignored: Exception) {

        }
        // The view is given the activity through setActivity1 before it is added to the container.
        displayAssist = ViewAssisDisplayNew(this)
        displayAssist?.setActivity1(this)
        container?.addView(displayAssist)
    }


    companion object { const val defaultCode = 0 }
}
