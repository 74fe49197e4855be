/*
 * Lets the user customize an analog clock preview: tapping a background grid entry stores three
 * gradient colors, and a picked image is cropped to a square and used as the face background
 * instead. Each choice is written to shared preferences, and updateClock rebuilds the
 * ViewAnalogClock only from those preferences, so a value must be saved before
 * startClockCustomUpdate is called. One Handler runnable, kept in a single field, rebuilds the
 * clock every minute; startClockCustomUpdate replaces it and onDestroy removes it. Done sets the
 * done_color flag, which decides whether a later launch shows the saved customization or the fixed
 * default palette.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.OpenableColumns
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.yalantis.ucrop.UCrop

import java.io.File

class CustomizeClockActivity : BaseActivity() {
    private var btnDone: AppCompatButton? = null
    private lateinit var outputPath: String

    private var current_pos = 1
    private var imgBackPreview: ImageView? = null

    private var clockLayout: RelativeLayout? = null
    private var lnr_color_1: RelativeLayout? = null
    private var lnr_color_2: RelativeLayout? = null
    private var lnr_color_3: RelativeLayout? = null
    private var lnr_color_4: RelativeLayout? = null
    private var lnr_color_5: RelativeLayout? = null

    private var rl_analog_left: RelativeLayout? = null
    private var rl_analog_right: RelativeLayout? = null

    private var rcy_background_analog: RecyclerView? = null
    private var itemWidgetAnalog: ItemWidgetAnalog? = null

    private var adapter_analog_background: AdapterAnalogBackground? = null

    /**
     * Holds the one pending per-minute rebuild, either the default loop from onCreate or the
     * custom loop from startClockCustomUpdate, so that either can be cancelled through this field.
     */
    private var runn_digital_widget_update: Runnable? = null

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity.
     */
    private val handler_update = Handler()
    /**
     * Last entry chosen from the background list or a color button; the listener classes also
     * assign it, which is why it is not private.
     */
    var itemBg: ItemBg? = null

    private var viewAnalogClock: ViewAnalogClock? = null

    private var tvCustom: TextView? = null
    private var tvTitle: TextView? = null
    
    companion object {
        const val NO_POSITION = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v_analog_clock_background)
        enableEdgeToEdge()

        // Pads the root by the system bar insets, because edge-to-edge drawing would otherwise put
        // content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_feed_backagain)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        window.addFlags(128)
        window.decorView.systemUiVisibility = 5894

        clockLayout = findViewById(R.id.lnr_clock_widget_handler)
        rcy_background_analog = findViewById(R.id.rcy_background_analog)

        lnr_color_1 = findViewById(R.id.lnr_color_1)
        lnr_color_2 = findViewById(R.id.lnr_color_2)
        lnr_color_3 = findViewById(R.id.lnr_color_3)
        lnr_color_4 = findViewById(R.id.lnr_color_4)
        tvTitle = findViewById(R.id.tvTitle)
        lnr_color_5 = findViewById(R.id.lnr_color_5)
        btnDone = findViewById(R.id.btnDone)
        tvCustom = findViewById(R.id.tvCustomPhoto)
        imgBackPreview = findViewById(R.id.imgBackPreview)
        rl_analog_left = findViewById(R.id.rl_analog_left)
        rl_analog_right = findViewById(R.id.rl_analog_right)

        // A flag of 1 means Done was pressed on an earlier visit, so the stored customization is
        // shown; any other value (default 0) shows the fixed default palette.
        if (MyShare.getPreferences(applicationContext).getInt("done_color", 0) == 1) {
            updateTvCustom()
            startClockCustomUpdate()
        } else {
            val layout = clockLayout!!
            showDefaultClock(layout)
            // Rebuild the default clock every minute
            val clockUpdate = object : Runnable {
                override fun run() {
                    showDefaultClock(layout)
                    handler_update.postDelayed(this, 60000)
                }
            }
            // Storing the default loop here lets a later pick, which calls startClockCustomUpdate,
            // cancel it instead of leaving two loops running.
            runn_digital_widget_update = clockUpdate
            handler_update.postDelayed(clockUpdate, 60000)
        }

        fadeInList()
        setupBackgroundList()

        // Both side panels start at scale 0 and grow to full size over 600 ms.
        rl_analog_left?.setScaleX(0f)
        rl_analog_left?.setScaleY(0f)
        rl_analog_left?.animate()
            ?.scaleX(1f)
            ?.scaleY(1f)
            ?.setDuration(600)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
            
        rl_analog_right?.setScaleX(0f)
        rl_analog_right?.setScaleY(0f)
        rl_analog_right?.animate()
            ?.scaleX(1f)
            ?.scaleY(1f)
            ?.setDuration(600)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()

        btnDone?.setOnClickListener {
            // Done makes the full-screen clock and the editors show the saved customization.
            MyShare.getPreferences(applicationContext).edit().putInt("done_color", 1).apply()
            overridePendingTransition(com.google.android.material.R.anim.abc_popup_enter, com.google.android.material.R.anim.abc_popup_exit)
            finish()
        }

        tvCustom?.setOnClickListener {
            selectImage()
        }

        // Each color button resets all tints so that only the tapped one shows the accent. It then
        // selects the adapter's first entry, which throws if that list is empty. Only itemBg and
        // the checked row change; the clock is not rebuilt.
        lnr_color_1?.setOnClickListener {
            tintColorLayouts()
            lnr_color_1?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.colorAccent)))
            (rcy_background_analog?.adapter as? AdapterAnalogBackground)?.let {
                val itemBgs = it.items
                itemBg = itemBgs[0]
                it.setCurrentPosition(0)
                it.notifyDataSetChanged()
            }
        }

        lnr_color_2?.setOnClickListener {
            tintColorLayouts()
            lnr_color_2?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.colorAccent)))
            (rcy_background_analog?.adapter as? AdapterAnalogBackground)?.let {
                val displayItems = it.displayItems
                itemBg = displayItems[0]
                it.setCurrentPosition(0)
                it.notifyDataSetChanged()
            }
        }

        lnr_color_3?.setOnClickListener {
            tintColorLayouts()
            lnr_color_3?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.colorAccent)))
            (rcy_background_analog?.adapter as? AdapterAnalogBackground)?.let {
                val displayItems2 = it.displayItems
                itemBg = displayItems2[0]
                it.setCurrentPosition(0)
                it.notifyDataSetChanged()
            }
        }

        lnr_color_4?.setOnClickListener {
            tintColorLayouts()
            lnr_color_4?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.colorAccent)))
            (rcy_background_analog?.adapter as? AdapterAnalogBackground)?.let {
                val displayItems3 = it.displayItems
                itemBg = displayItems3[0]
                it.setCurrentPosition(0)
                it.notifyDataSetChanged()
            }
        }

        lnr_color_5?.setOnClickListener {
            tintColorLayouts()
            lnr_color_5?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.colorAccent)))
            (rcy_background_analog?.adapter as? AdapterAnalogBackground)?.let {
                val displayItems4 = it.displayItems
                itemBg = displayItems4[0]
                it.setCurrentPosition(0)
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the pending rebuild; without this the runnable keeps reposting itself every minute
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        runn_digital_widget_update?.let { handler_update.removeCallbacks(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window.addFlags(128)
        window.decorView.systemUiVisibility = 5894
    }

    /**
     * Gives all five color buttons the dark tint, so the caller can then highlight just one.
     */
    fun tintColorLayouts() {
        lnr_color_1?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.background_material_dark)))
        lnr_color_2?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.background_material_dark)))
        lnr_color_3?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.background_material_dark)))
        lnr_color_4?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.background_material_dark)))
        lnr_color_5?.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.background_material_dark)))
    }

    /**
     * Builds the clock from a fixed font and colors and never reads preferences; any earlier clock
     * view is removed first so that only one sits in the layout.
     */
    fun showDefaultClock(layout: RelativeLayout) {
        if (layout.getChildCount() > 0) {
            layout.removeAllViews()
        }
        itemWidgetAnalog = ItemWidgetAnalog("")
        itemWidgetAnalog?.fontName = "f86.ttf"
        itemWidgetAnalog?.firstColor = Color.parseColor("#d99ec9")
        itemWidgetAnalog?.secondColor = Color.WHITE
        itemWidgetAnalog?.thirdColor = Color.parseColor("#f6f0c4")
        itemWidgetAnalog?.textColor = Color.WHITE
        itemWidgetAnalog?.otherColor = Color.parseColor("#fc8884")

        viewAnalogClock = ViewAnalogClock(this)
        viewAnalogClock?.setFace(ImageView(this), itemWidgetAnalog)
        // The two -1 arguments are MATCH_PARENT width and height, so the clock fills the
        // container.
        layout.addView(viewAnalogClock, -1, -1)
        viewAnalogClock?.setAnimating(true)
    }

    /**
     * Rebuilds the clock from preferences: style (default 6), font, then either the three stored
     * gradient colors or the stored background image, then text and other colors. The old view is
     * removed first so repeated calls do not stack clocks.
     */
    fun updateClock() {
        val clockContainer = this.clockLayout
        if (clockContainer?.getChildCount()!! > 0) {
            clockContainer?.removeAllViews()
        }

        itemWidgetAnalog = ItemWidgetAnalog("")
        itemWidgetAnalog?.style = MyShare.getPreferences(applicationContext).getInt("clock_style", 6)
        itemWidgetAnalog?.fontName = MyShare.getFontStyle(this)

        val imagePath = MyShare.getClockBackground(applicationContext)
        // An empty Clock_bg means no custom image is set, so the gradient colors are used; a
        // non-empty value is taken as the image path and the colors are left unset.
        if (imagePath.equals("")) {
            itemWidgetAnalog?.firstColor = MyShare.getFirstColor(this)
            // The middle color is read straight from the first2_color key written in
            // setupBackgroundList, with -1 when nothing has been stored.
            itemWidgetAnalog?.secondColor = MyShare.getPreferences(this).getInt("first2_color", -1)
            itemWidgetAnalog?.thirdColor = MyShare.getThirdColor(this)
        } else {
            itemWidgetAnalog?.backgroundImage = MyShare.getClockBackground(applicationContext)
        }

        itemWidgetAnalog?.textColor = MyShare.getTextColor(this)
        itemWidgetAnalog?.otherColor = MyShare.getOtherColor(this)

        viewAnalogClock = ViewAnalogClock(this)
        viewAnalogClock?.setFace(ImageView(this), itemWidgetAnalog)
        clockContainer?.addView(viewAnalogClock, -1, -1)
        viewAnalogClock?.setAnimating(true)
    }

    /**
     * Cancels any earlier loop before rebuilding at once and posting a new one, so repeated picks
     * leave exactly one per-minute runnable. Callers must save their preference change first,
     * since updateClock reads only preferences.
     */
    fun startClockCustomUpdate() {
        runn_digital_widget_update?.let { handler_update.removeCallbacks(it) }
        updateClock()
        // Rebuild the customized clock every minute
        val clockUpdate = object : Runnable {
            override fun run() {
                updateClock()
                handler_update.postDelayed(this, 60000)
            }
        }
        runn_digital_widget_update = clockUpdate
        handler_update.postDelayed(clockUpdate, 60000)
    }

    fun setupBackgroundList() {
        // Four columns, so entries fill the grid row by row, four at a time.
        rcy_background_analog?.setLayoutManager(GridLayoutManager(this, 4))

        val result = object : AdapterAnalogBackground.BackgroundResult {
            override fun onBackgroundSelected(pos: Int, item: ItemBg?) {
                // Position 1 opens the image picker
                if (pos == 1) {
                    val i3 = NO_POSITION
                    selectImage()
                } else {
                    // The entry's start, center and end colors go to first1_color, first2_color
                    // and first3_color; an entry with no colorDefault writes none of them.
                    itemBg = item
                    itemBg?.colorDefault?.let { colorDefault ->
                        MyShare.getPreferences(applicationContext).edit().putInt("first1_color", colorDefault.colorStart).apply()
                    }
                    itemBg?.colorDefault?.let { colorDefault ->
                        MyShare.getPreferences(applicationContext).edit().putInt("first2_color", colorDefault.colorCenter).apply()
                    }
                    itemBg?.colorDefault?.let { colorDefault ->
                        MyShare.getPreferences(applicationContext).edit().putInt("first3_color", colorDefault.colorEnd).apply()
                    }
                    // Clearing the stored image makes updateClock take the gradient branch and
                    // makes updateTvCustom show the select prompt again.
                    MyShare.getPreferences(applicationContext).edit().putString("Clock_bg", "").apply()
                }
                // Runs for position 1 as well, right after the picker is launched and before any
                // image returns, so the clock is rebuilt from the current preferences at that
                // point.
                updateTvCustom()
                startClockCustomUpdate()
            }
        }

        // The adapter reports taps through the result object defined above.
        adapter_analog_background = AdapterAnalogBackground(applicationContext, result, 1)
        rcy_background_analog?.setAdapter(adapter_analog_background)

        // If the adapter's items list differs in size from displayItems, it is refilled from
        // displayItems so color button 1, which reads items, and the others, which read
        // displayItems, start from the same list.
        adapter_analog_background?.let { adapter ->
            val itemBgs = adapter.items
            if (itemBgs.size != adapter.displayItems.size) {
                itemBgs.clear()
                itemBgs.addAll(adapter.displayItems)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Fades the background list from fully transparent to opaque over 800 ms.
     */
    fun fadeInList() {
        rcy_background_analog?.setAlpha(0f)
        rcy_background_analog?.animate()
            ?.alpha(1f)
            ?.setDuration(800)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
    }

    /**
     * Opens a gallery picker limited to JPEG and PNG; the choice arrives in onActivityResult with
     * request code 3.
     */
    fun selectImage() {
        val intent1 = Intent("android.intent.action.PICK")
        intent1.setType("image/*")
        val extraMimetypes = arrayOf("image/jpeg", "image/png")
        intent1.putExtra("android.intent.extra.MIME_TYPES", extraMimetypes)
        startActivityForResult(intent1, 3)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; a cancelled pick or crop, or one with no data, is ignored
        // here.
        if (resultCode == -1 && data != null) {
            if (requestCode == 3) {
                val sourceUri = data.data
                if (sourceUri != null) {
                    try {
                        var canContinue = true
                        // The crop output is named from the current time in milliseconds, such as
                        // <millis>.jpg, so each crop writes a new file.
                        val timestamp = System.currentTimeMillis().toString()
                        val outputName = "$timestamp.jpg"

                        try {
                            // The content resolver is queried only to read the file size before
                            // cropping; a null cursor or one with no rows is treated as an
                            // unusable pick.
                            val cursor = contentResolver.query(sourceUri, null, null, null, null)
                            if (cursor == null) {
                                Toast.makeText(this, R.string.img_select_again, Toast.LENGTH_SHORT).show()
                                canContinue = false
                            } else {
                                cursor.use { c ->
                                    if (c.moveToFirst()) {
                                        // If the provider has no SIZE column, the size check is
                                        // skipped and the image is accepted.
                                        val columnIndex = c.getColumnIndex(OpenableColumns.SIZE)
                                        if (columnIndex != -1) {
                                            val size = c.getLong(columnIndex)
                                            // The limit is 50 MiB, 50 × 1024 × 1024 = 52,428,800
                                            // bytes; a file of exactly that size still passes.
                                            if (size > 50 * 1024 * 1024) {
                                                Toast.makeText(this, R.string.image_too_large, Toast.LENGTH_LONG).show()
                                                canContinue = false
                                            }
                                        }
                                    } else {
                                        // Cursor has no rows
                                        Toast.makeText(this, R.string.img_select_again, Toast.LENGTH_SHORT).show()
                                        canContinue = false
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A failure while querying, for example a provider that refuses
                            // access, stops the flow with a message instead of starting the crop.
                            Toast.makeText(this, R.string.limite_drive_access, Toast.LENGTH_SHORT).show()
                            return
                        }

                        if (!canContinue) return

                        outputPath = if (requestCode == 3) {
                            OtherUtils.getPhotoDir(this) + "/" + outputName
                        } else {
                            OtherUtils.getBackgroundDir(this) + "/" + outputName
                        }

                        val file = File(outputPath)
                        val destinationUri = Uri.fromFile(file)

                        // Crops to a square no larger than 512 × 512 pixels and writes it to the
                        // chosen path; the result returns to this method with UCrop.REQUEST_CROP.
                        val uCrop = UCrop.of(sourceUri, destinationUri)
                        uCrop.withAspectRatio(1f, 1f)
                        uCrop.withMaxResultSize(512, 512)
                        uCrop.start(this, UCrop.REQUEST_CROP)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this, getString(R.string.crop_error_prefix) + e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                val resultUri = UCrop.getOutput(data)
                if (resultUri != null) {
                    Toast.makeText(this, getString(R.string.image_cropped_saved) + resultUri.path, Toast.LENGTH_SHORT).show()
                    val resultPath = resultUri.path
                    // The path must be saved before startClockCustomUpdate, because updateClock
                    // reads Clock_bg to choose the image branch.
                    MyShare.getPreferences(applicationContext).edit().putString("Clock_bg", resultPath).apply()
                    startClockCustomUpdate()
                    // -1 is stored as the color position and the list is redrawn, since a custom
                    // image now replaces the gradient entry.
                    MyShare.getPreferences(applicationContext).edit().putInt("color_position", -1).apply()
                    rcy_background_analog?.adapter?.notifyDataSetChanged()
                    updateTvCustom()
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            // A crop that fails is reported with the library's error message, or a fixed text when
            // it gives none.
            val cropError = UCrop.getError(data)
            Toast.makeText(this, getString(R.string.cropping_failed_prefix) + (cropError?.message ?: "Unknown error"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The prompt and preview icon depend only on whether Clock_bg is empty: empty asks for an
     * image, non-empty offers to change it.
     */
    fun updateTvCustom() {
        if (MyShare.getClockBackground(applicationContext).equals("")) {
            tvCustom?.setText(R.string.select_bg2)
            imgBackPreview?.setImageResource(R.drawable.ic_add_photo_preview)
        } else {
            tvCustom?.setText(R.string.change_custom_image)
            imgBackPreview?.setImageResource(R.drawable.ic_check_square_white)
        }
    }
}
