/*
 * Builds the assistive-button display settings: a live ViewStartAssis preview, a size slider, a
 * transparency slider, and a card holding an emoji strip, a color strip and a custom image picker.
 * Each control writes its value to preferences and starts the service with a coded intent: 22 for
 * size and transparency, 21 for icon changes. It then refreshes the preview with new layout params
 * or loadCustomIcon. The init order matters: container, assisView and size must exist before
 * updateSize first runs, and recyclerViewI must exist before setupEmojiList.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.DisplaySettingForAtActivity
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterColorHome
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmojiNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.ColorResult
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.EmojiResult
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis
import java.io.File
import app.clicklisteners.ActionClickListener
import ui.assistive.AssisDisplayClickListener

class ViewAssisDisplayNew(activity: DisplaySettingForAtActivity) : BaseSetting(activity) {
    /**
     * This fixed box holds the preview. Inside init, a local val of the same name declared later
     * refers to the inflated size-slider row instead.
     */
    val sizeLayout: LinearLayout
    /**
     * The smallest preview side is a tenth of the screen width, and the size slider's progress is
     * added to it.
     */
    val baseSize: Int
    /**
     * The current preview side in pixels; updateSize saves it as assistive_size on every call.
     */
    private var size: Int
    val container: LinearLayout
    val assisView: ViewStartAssis
    /**
     * The side in pixels of the box around the preview: a fixed 250, not scaled by screen width or
     * density.
     */
    var newSize = 250
    private var alpha = 0f
    /**
     * This field is separate from the constructor argument, which is what init uses. It stays null
     * until setActivity1 is called.
     */
    var activity: DisplaySettingForAtActivity? = null
    fun setActivity1(activity: DisplaySettingForAtActivity?) {
        this.activity = activity
    }

    lateinit var recyclerView: RecyclerView
    lateinit var imgSelect: ImageView
    lateinit var currentImg : ImageView
    lateinit var txtName: MyLanguageTextView
    lateinit var btnChange: AppCompatButton
    lateinit var btnDefault: AppCompatButton
    lateinit var ll_changeImage : RelativeLayout


    /**
     * Mode 0 clears the custom image and turns the circle look off. Mode 1 clears the image and
     * turns the circle look on. Both modes show the color strip. Any other mode hides the strip
     * and stores extra as the custom image. Every mode then reloads the preview icon, starts the
     * service with intent 21, and reloads the icon once more.
     */
    fun applyMode(mode: Int, extra: String) {
        when (mode) {

            DEFAULT_MODE -> {
                MyShare.setCustomAssistive(context, "")
                MyShare.setAssistiveCircle(context, false)

                recyclerView.visibility = View.VISIBLE
            }

            1 -> {
                MyShare.setCustomAssistive(context, "")      // không dùng ảnh
                MyShare.setAssistiveCircle(context,true)
                recyclerView.visibility = View.VISIBLE
            }

            else -> {
                recyclerView.visibility = View.GONE
                MyShare.setCustomAssistive(context, extra)
            }
        }

        assisView.loadCustomIcon()
        context.startService(createServiceIntent(21))
        assisView.loadCustomIcon()
    }


    lateinit var recyclerViewI: RecyclerView
    /**
     * Installs a new emoji adapter on each call, so calling it again, as setImageAssis does,
     * rebuilds the strip. recyclerViewI must already be assigned.
     */
    fun setupEmojiList() {
        recyclerViewI.adapter = AdapterEmojiNew(context, ViewAssisDisplayNewEmojiListener(this))
        recyclerViewI.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }


    init {
        hideTitle()
        val width = resources.displayMetrics.widthPixels
        val pd = width / 25

        // --- SizeLayout ---
        sizeLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        sizeLayout.layoutParams = LinearLayout.LayoutParams(newSize, newSize).apply {
            setMargins(0, pd, 0, pd)
        }

        // --- Size ---
        baseSize = width / 10
        size = MyShare.getAssistiveSize(activity)
        container = createCardLayout().apply { gravity = Gravity.CENTER_HORIZONTAL }

        assisView = ViewStartAssis(activity)
        // The first call attaches assisView to sizeLayout and sizeLayout to container, so it must
        // follow the creation of both. It also saves the size and starts the service.
        updateSize()

        // Title
        val title = TextM(activity).apply {
            setText(R.string.size)
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen._14sdp).toFloat())
            typeface = ResourcesCompat.getFont(activity, R.font.bold)
            setPadding(pd, 0, pd, 0)
        }
        container.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // SeekBar size
        val inflater = LayoutInflater.from(context)
        // This shadows the sizeLayout field: from here to the end of init, the name means this
        // slider row.
        val sizeLayout = inflater.inflate(R.layout.layout_size, null, false) as RelativeLayout
        val seekBarSize = sizeLayout.findViewById<SeekBar>(R.id.size_seekbar)
        // Both sliders are inflated from the same layout with the same id, so each gets its own id
        // here.
        seekBarSize.id = 123
        // The slider range is 8 percent of screen width above baseSize. At 1080px, baseSize is 108
        // and max is 86, so the side runs from 108 to 194px. The starting progress is the saved
        // size minus baseSize.
        seekBarSize.max = width * 8 / 100
        seekBarSize.progress = size - baseSize
        seekBarSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                size = baseSize + progress
                updateSize()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        container.addView(sizeLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Alpha
        alpha = MyShare.getAssistiveAlpha(activity)
        val title2 = TextM(activity).apply {
            setText(R.string.transparency)
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen._14sdp).toFloat())
            typeface = ResourcesCompat.getFont(activity, R.font.bold)
            setPadding(pd, 0, pd, 0)
        }
        container.addView(title2, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val alphaV = inflater.inflate(R.layout.layout_size, null, false) as RelativeLayout
        val alphaS = alphaV.findViewById<SeekBar>(R.id.size_seekbar)
        alphaS.id = 124
        // Progress 0..60 maps to alpha 0.2..0.8, so progress 30 gives 0.5. The starting progress
        // inverts that mapping from the saved alpha, truncating toward zero.
        alphaS.max = 60
        alphaS.progress = ((alpha - 0.2f) * 100).toInt()
        alphaS.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each move applies the alpha to the preview, saves it as assistive_alpha, and
                // starts the service with intent 22.
                alpha = .2f + progress / 100f
                assisView.setAlpha(alpha)
                MyShare.getPreferences(context).edit().putFloat("assistive_alpha", alpha).apply()
                context.startService(createServiceIntent(22))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        container.addView(alphaV, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // --- Column ảnh tự chọn ---
        val prefs = MyShare.getPreferences(context)
        // The default is non-null, so the !! cannot fail here. An empty result decides the color
        // strip's visibility at the end of init.
        val currentPath = prefs.getString("custom_assistive", "")!!

        val column = createCardLayout()

        recyclerViewI = RecyclerView(context, null)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f).apply {
            setMargins(0, 0, 0, 0)
        }
        setupEmojiList()
        column.addView(recyclerViewI, params)

        recyclerView = RecyclerView(activity, null).apply {
            adapter = AdapterColorHome(activity, object : ColorResult {
                override fun onColorSelected(icd: ItemColorDefault?) {
                    MyLauncherApp.logCustomEvent(activity, "LayoutColorChange", "ColorItemClick")
                    // Stores the chosen color item as JSON under assistive_color, then starts the
                    // service with intent 21 and reloads the preview icon.
                    MyShare.getPreferences(this@ViewAssisDisplayNew.context)
                        .edit().putString("assistive_color", Gson().toJson(icd)).apply()
                    this@ViewAssisDisplayNew.context.startService(createServiceIntent(21))
                    assisView.loadCustomIcon()
                }
            }, 1)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setMargins(0, 0, 0, 10)
            }
            column.addView(this, lp)
        }


        val customView = LayoutInflater.from(context).inflate(R.layout.item_assis_custom, null, false)
                as RelativeLayout

        imgSelect = customView.findViewById(R.id.img_select)
        currentImg = customView.findViewById(R.id.current_img)
        txtName = customView.findViewById(R.id.txtName)
        btnChange = customView.findViewById(R.id.btnChange)
        btnDefault = customView.findViewById(R.id.btn_default)
        ll_changeImage = customView.findViewById(R.id.ll_changeImage)

        // A saved image path is re-applied through setImageAssis, which also resets the icon
        // position and starts the service.
        if (MyShare.getPreferences(context).getString("assis_image_path", null) != null) {
            MyShare.getPreferences(context).getString("assis_image_path", null)?.let { setImageAssis(it) }
        }

        imgSelect.setOnClickListener(AssisDisplayClickListener(activity,this))
        btnChange.setOnClickListener(ActionClickListener(4,this))
        btnDefault.setOnClickListener(AssisDisplayClickListener(this,activity))

        column.addView(customView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Toggle
        recyclerView.visibility = if (currentPath.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Saves size, then builds square params of that side with width/25 vertical margins. While
     * sizeLayout is not yet in container, which happens only on the first call from init, it
     * attaches assisView and adds the 250px box. Later calls only replace assisView's params. The
     * method always ends by starting the service with intent 22, so every slider step triggers it.
     */
    fun updateSize() {
        MyShare.getPreferences(context).edit()
            .putInt("assistive_size", size).apply()

        val width = resources.displayMetrics.widthPixels
        val pd = width / 25
        val lp = LinearLayout.LayoutParams(size, size).apply {
            setMargins(0, pd, 0, pd)
        }

        if (container.indexOfChild(sizeLayout) == -1) {
            sizeLayout.addView(assisView, lp)
            container.addView(sizeLayout, LinearLayout.LayoutParams(newSize, newSize))
        } else {
            assisView.setLayoutParams(lp)
        }

        context.startService(createServiceIntent(22))
    }

    /**
     * The thumbnail loads from the stored assis_image_path preference, not from path; the name
     * label and the stored custom image use path. Only the file name is shown, so a/b/icon.png
     * shows icon.png. The icon position is set to -1, the preview reloads around the intent-21
     * service start, and the emoji strip is rebuilt.
     */
    fun setImageAssis(path: String) {
        Glide.with(context).load(MyShare.getPreferences(context).getString("assis_image_path", null))
            .apply(RequestOptions().transform(RoundedCorners(30)))
            .into(imgSelect)
        ll_changeImage.visibility  =View.VISIBLE
        currentImg.visibility  =View.VISIBLE
        txtName.text = File(path).name
        MyShare.setCustomAssistive(context, path)
        MyShare.setAssistiveIconPosition(-1,context)
        assisView.loadCustomIcon()
        context.startService(createServiceIntent(21))
        assisView.loadCustomIcon()
        setupEmojiList()
    }

    companion object {
        /**
         * The applyMode value for the plain look, with no circle and no image.
         */
        const val DEFAULT_MODE = 0
    }
}
