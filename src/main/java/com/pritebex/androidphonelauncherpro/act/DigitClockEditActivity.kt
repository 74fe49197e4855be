/*
 * Edits the look of a five-cell digital clock preview: a font taken from the clockfont asset
 * folder and a five-colour palette. onCreate hides the system bars, starts a once-per-second loop
 * on the main looper that writes the current HH:mm time into the cells, and fills one horizontal
 * list from six fixed palettes and another from the asset font names. It then applies the font and
 * colours loaded from Storage. Tapping a palette recolours the cells through applyColors, and
 * onPause writes fontName and selectedColors back as JSON under a preference key.
 */
package com.pritebex.androidphonelauncherpro.act

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.model.DigitClockData
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.myAdapter.AdapterColorForled
import com.pritebex.androidphonelauncherpro.myAdapter.FontAdapterForClock
import com.pritebex.androidphonelauncherpro.other.Storage
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DigitClockEditActivity : BaseActivity() {

    /**
     * Holds a file name inside assets/clockfont, taken from the saved data in onCreate and written
     * back in onPause.
     */
    var fontName: String? = null

    /**
     * The five cells map one-to-one to the five characters of an "HH:mm" string, so the third cell
     * always shows the colon.
     */
    private var digitView1: MyLanguageTextView? = null
    private var digitView2: MyLanguageTextView? = null
    private var digitView3: MyLanguageTextView? = null
    private var digitView4: MyLanguageTextView? = null
    private var digitView5: MyLanguageTextView? = null
    var storage: Storage? = null
    /**
     * Holds a five-entry palette whose index i goes to cell i+1. It stays null until Storage
     * supplies one.
     */
    var selectedColors: IntArray? = null
    private var fontRecycler: RecyclerView? = null
    private var colorRecycler: RecyclerView? = null

    var fontNames: Array<String>? = null
    private var fontAdapter: FontAdapterForClock? = null
    private  var colorAdapter:AdapterColorForled? = null


    /**
     * onCreate adds six palettes here, each with exactly five entries, which applyColors needs.
     */
    val colorPalettes = mutableListOf<IntArray>()
    /**
     * Reads indices 0 to 4, so an array shorter than five throws ArrayIndexOutOfBoundsException;
     * for example, the colon cell always takes colors[2].
     */
    private fun applyColors(colors: IntArray) {
        digitView1?.setTextColor(colors[0])
        digitView2?.setTextColor(colors[1])
        digitView3?.setTextColor(colors[2])
        digitView4?.setTextColor(colors[3])
        digitView5?.setTextColor(colors[4])
    }

    /**
     * Applies the same Typeface to all five cells, so digits and colon change together.
     */
    fun applyTypeface(typeface: Typeface) {
        digitView1?.typeface = typeface
        digitView2?.typeface = typeface
        digitView3?.typeface = typeface
        digitView4?.typeface = typeface
        digitView5?.typeface = typeface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Giữ màn hình sáng
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Ẩn thanh trạng thái và thanh điều hướng
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        setContentView(R.layout.activity_clock_view)
        enableEdgeToEdge()
        val main = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(
            main,
            MultiListenerHandler(
                9
            )
        )

        // Storage is created before any load; onPause later writes through its editor.
        storage = Storage(this)
        digitView1 = findViewById(R.id.digitView1)
        digitView2 = findViewById(R.id.digitView2)
        digitView3 = findViewById(R.id.digitView3)
        digitView4= findViewById(R.id.digitView4)
        digitView5 = findViewById(R.id.digitView5)
        fontRecycler = findViewById(R.id.font_view)
        colorRecycler = findViewById(R.id.color_select)

        findViewById<RelativeLayout>(R.id.btnBack)?.setOnClickListener {
          finish()
        }


        // Hiện giờ và bắt đầu vòng lặp cập nhật
        val handler = Handler(Looper.getMainLooper())
        // The runnable reposts itself every 1000 ms, so the first update runs on the next
        // main-looper pass and the digits visibly change once a minute. At 09:05 the cells read
        // "0", "9", ":", "0", "5". Locale.ENGLISH keeps the digits ASCII whatever the device
        // locale.
        handler.post(object : Runnable {
            override fun run() {
                try {
                    val now = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date())
                    digitView1?.text = now.substring(0, 1)
                    digitView2?.text = now.substring(1, 2)
                    digitView3?.text = now.substring(2, 3)
                    digitView4?.text = now.substring(3, 4)
                    digitView5?.text = now.substring(4, 5)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The isDestroyed check ends the loop once the activity is gone; without it the
                // runnable would keep reposting and keep the activity reachable from the handler.
                if (!isDestroyed) handler.postDelayed(this, 1000)
            }
        })

        // Khởi tạo bảng màu
        colorPalettes.add(
            intArrayOf(
                resources.getColor(R.color.color1),
                resources.getColor(R.color.color2),
                resources.getColor(R.color.color3),
                resources.getColor(R.color.color4),
                resources.getColor(R.color.color5)
            )
        )
        // Palettes stay in the order they are added. The colour adapter is given this same list
        // object below, so its items follow this order.
        colorPalettes.add(
            intArrayOf(
                resources.getColor(R.color.color11),
                resources.getColor(R.color.color12),
                resources.getColor(R.color.color13),
                resources.getColor(R.color.color14),
                resources.getColor(R.color.color15)
            )
        )
        colorPalettes.add(
            intArrayOf(
                resources.getColor(R.color.color21),
                resources.getColor(R.color.color22),
                resources.getColor(R.color.color23),
                resources.getColor(R.color.color24),
                resources.getColor(R.color.color25)
            )
        )
        colorPalettes.add(
            intArrayOf(
                resources.getColor(R.color.color31),
                resources.getColor(R.color.color32),
                resources.getColor(R.color.color33),
                resources.getColor(R.color.color34),
                resources.getColor(R.color.color35)

            )
        )

        colorPalettes.add(
            intArrayOf(
                resources.getColor(R.color.color41),
                resources.getColor(R.color.color42),
                resources.getColor(R.color.color43),
                resources.getColor(R.color.color44),
                resources.getColor(R.color.color45)
            )
        )

        colorPalettes.add(
            intArrayOf(
                resources.getColor(R.color.color51),
                resources.getColor(R.color.color52),
                resources.getColor(R.color.color53),
                resources.getColor(R.color.color54),
                resources.getColor(R.color.color55)
            )
        )

        // Horizontal and not reversed, so the first palette appears at the start.
        colorRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // This local shadows the property but refers to the same list.
        val colorPalettes = colorPalettes
        val adapter = AdapterColorForled().apply {
            activity = this@DigitClockEditActivity
            colors = colorPalettes
        }
        this@DigitClockEditActivity.colorAdapter = adapter
        colorRecycler?.adapter = adapter

        // lắng nghe click màu
        adapter?.listener = (object : AdapterColorForled.OnItemClickListener {
            // A null payload is ignored; a non-null palette recolours the cells at once.
            override fun onItemClick(colors: IntArray?) {
                if (colors != null) {
                    applyColors(colors)
                }
            }
        })

        // Load dữ liệu đã lưu
        val data = storage?.loadDigitClockData()
        // data?.font is null when nothing has been saved yet.
        fontName = data?.font

        // The asset path is "clockfont/" plus the stored name; a saved "a.ttf" loads
        // assets/clockfont/a.ttf.
        val tf = Typeface.createFromAsset(assets, "clockfont/$fontName")
        applyTypeface(tf)

        // without saved colours the current ones are kept, and whichever is kept is applied
        selectedColors = data?.color ?: selectedColors
        selectedColors?.let { applyColors(it) }


        fontRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Lists the file names in the clockfont asset folder. An IOException is rethrown
        // unchecked, so onCreate does not continue past this point.
        fontNames = try {
            assets.list("clockfont")
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

        // The adapter is built only when the listing is non-null. selectedFont starts empty, so no
        // item is marked until the saved font is assigned below.
        fontAdapter = fontNames?.let {
            FontAdapterForClock().apply {
                activity = this@DigitClockEditActivity
                fontNames = it
                selectedFont = ""
            }
        }

        fontRecycler?.adapter = fontAdapter

        fontAdapter?.listener = (object: FontAdapterForClock.OnFontClick{
            override fun onFontClick(fontName: String?) {
                Toast.makeText(applicationContext, "Font: $fontName", Toast.LENGTH_SHORT).show()
            }

        })

        // gán font đã lưu nếu có
        fontName?.let { savedFont ->
            if (fontAdapter != null) {
                // notifyDataSetChanged rebinds every item so the mark moves to the saved font.
                fontAdapter?.selectedFont = savedFont
                fontAdapter?.notifyDataSetChanged()
            }
        }

    }


    /** The chosen font and colours are stored where StandByActivity and the full-screen clock load them. */
    override fun onPause() {
        super.onPause()
        // Gson serialises a DigitClockData holding both fields, either of which may be null.
        // apply() writes asynchronously, so pausing is not held up by the disk write.
        storage?.editor?.putString("THEME_CUS_DATA2", Gson().toJson(DigitClockData().apply { font = fontName; color = selectedColors }))?.apply()
    }

    /**
     * Reapplies the screen-on flag and the same immersive flags set in onCreate each time window
     * focus changes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    companion object {
        const val defaultCode = 0
    }
}
