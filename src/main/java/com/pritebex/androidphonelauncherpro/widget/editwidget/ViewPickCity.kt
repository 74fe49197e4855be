/*
 * Shows a full-screen overlay with a lower panel for picking a time zone, built entirely in the
 * constructor and sized in fractions of the screen width. The panel holds a title, a search row
 * with an icon and a clear button, a "view" button, and a RecyclerView backed by AdapterTimezone.
 * A worker thread fills adapter.allZones, and a main-thread handler then sets zonesLoaded and
 * filters the list. Each keystroke filters adapter.zones once loading is done. The view is removed
 * from anchorView either by dismiss after a slide-down animation or by the ScrollOverRv end
 * callback.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.work.impl.b
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.ScrollOverRv
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterTimezone
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ClockSetting
import editwidget.PickCityClickListener
import java.util.Locale

/**
 * The lint suppression is needed because only a Context constructor exists, so the view cannot be
 * inflated from XML and has to be created in code.
 */
@SuppressLint("ViewConstructor")
class ViewPickCity(context: Context) : RelativeLayout(context) {

    val panel: RelativeLayout
    val searchInput: EditText
    val clearButton: ImageView
    val adapter: AdapterTimezone
    /**
     * The view is detached from this parent. If it is null, neither dismiss nor the scroll-end
     * callback removes the overlay.
     */
    var anchorView: ViewOrg? = null
    var clockSetting: ClockSetting? = null
    /**
     * This flag is written only by the main-thread handler. Until it is set, typing changes only
     * the clear button.
     */
    private var zonesLoaded = false

    init {
        // The root listener gets code NONE (0). The view button and the clear button get codes 1
        // and 2.
        setOnClickListener(PickCityClickListener(this, NONE))

        val screenWidth = resources.displayMetrics.widthPixels
        // For a 1080 px wide screen this gives 48 px, because 48.6 is truncated.
        val padding = (4.5f * screenWidth / 100).toInt()

        // Panel chọn thành phố
        panel = RelativeLayout(context)
        // The corner radius on a 1080 px screen is 226 px (integer division of 226800 by 100).
        panel.background = OtherUtils.createTopRoundedDrawable(Color.parseColor("#1c1c1e"), screenWidth * 21 / 100)
        val params = LayoutParams(-1, -1)
        // The top margin of 26% of the width (280 px at 1080) leaves the top of the overlay
        // uncovered by the panel.
        params.setMargins(0, screenWidth * 26 / 100, 0, 0)
        addView(panel, params)

        // Tiêu đề
        val title = TextM(context).apply {
            id = 343
            setText(R.string.select_city)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.2f * screenWidth / 100)
            val layoutParams = LayoutParams(-2, -2)
            layoutParams.setMargins(0, screenWidth / 50, 0, screenWidth / 25)
            layoutParams.addRule(CENTER_HORIZONTAL)
            panel.addView(this, layoutParams)
        }

        // Nút chọn view cũ
        val viewButton = TextM(context).apply {
            id = 344
            setOnClickListener(PickCityClickListener(this@ViewPickCity, 1))
            setText(R.string.view)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * screenWidth / 100)
            setTextColor(Color.parseColor("#e6a651"))
            setPadding(padding, padding / 2, padding, padding / 2)
            val layoutParams = LayoutParams(-2, -2)
            layoutParams.addRule(ALIGN_PARENT_END)
            layoutParams.addRule(RelativeLayout.BELOW, title.id)
            panel.addView(this, layoutParams)
        }

        val viewOld = RelativeLayout(context)
        viewOld.isFocusableInTouchMode = true
        viewOld.setBackground(OtherUtils.createScaledRoundRect(screenWidth * 13.5f / 100f, Color.parseColor("#30ffffff")))
        val layoutParams2 = LayoutParams(-1, -1)
        // The search row matches the parent but is clipped by these rules to the view button's top
        // and bottom and to its start edge. This puts it on the same line as the button and at the
        // same height. The button must carry its id before these rules are added.
        layoutParams2.addRule(RelativeLayout.ALIGN_TOP, viewButton.id)
        layoutParams2.addRule(RelativeLayout.START_OF, viewButton.id)
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, viewButton.id)
        layoutParams2.setMargins(padding, 0, 0, 0)
        panel.addView(viewOld, layoutParams2)

        // Icon tìm kiếm
        val searchIcon = ImageView(context).apply {
            id = 345
            setImageResource(R.drawable.ic_search)
            setColorFilter(Color.parseColor("#a0a0a7"))
            setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
            viewOld.addView(this, padding * 2, -1)
        }

        // Nút xoá
        clearButton = ImageView(context).apply {
            setOnClickListener(PickCityClickListener(this@ViewPickCity, 2))
            visibility = GONE
            setImageResource(R.drawable.xic_clear_text)
            setColorFilter(Color.parseColor("#a0a0a7"))
            id = 346
            visibility = INVISIBLE
            setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
            val layoutParams3 = LayoutParams(padding * 2, -1)
            layoutParams3.addRule(ALIGN_PARENT_END)
            viewOld.addView(this, layoutParams3)
        }

        // Ô nhập tìm kiếm
        searchInput = EditText(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.8f * screenWidth / 100)
            gravity = Gravity.CENTER_VERTICAL
            setHintTextColor(Color.parseColor("#a0a0a7"))
            setHint(R.string.search_city_hint)
            val layoutParams4 = LayoutParams(-1, -1)
            // Ids 345 and 346 are assigned before this point, so the field sits between the icon
            // and the clear button.
            layoutParams4.addRule(END_OF, searchIcon.id)
            layoutParams4.addRule(START_OF, clearButton.id)
            viewOld.addView(this, layoutParams4)
        }

        // Danh sách múi giờ
        val resultList = RecyclerView(context, null)
        adapter = AdapterTimezone(object : AdapterTimezone.TimezoneResult {
            // This hands the adapter a reference back to this picker.
            override val pickCity = this@ViewPickCity
        })
        resultList.adapter = adapter
        resultList.layoutManager = LinearLayoutManager(getContext())
        val layoutParamsList = LayoutParams(-1, -1)
        layoutParamsList.addRule(RelativeLayout.BELOW, viewButton.id)
        layoutParamsList.setMargins(0, padding, 0, 0)
        this@ViewPickCity.panel.addView(resultList, layoutParamsList)
        // Reaching the scroll end removes the overlay at once, without the animation or the
        // keyboard hiding that dismiss does.
        ScrollOverRv(resultList, panel, true, object : ScrollOverRv.EndResult {
            override fun onEnd() {
                anchorView?.removeView(this@ViewPickCity)
            }

        })

        // Logic tìm kiếm
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(seq: CharSequence, start: Int, before: Int, count: Int) {
                // INVISIBLE keeps the button's width, so the text field does not shift when text
                // appears.
                clearButton.visibility = if (seq.toString().isEmpty()) INVISIBLE else VISIBLE
                // A query typed before loading finishes is not lost, because the handler re-runs
                // the filter with the current text.
                if (zonesLoaded) filterCountries(seq.toString())
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // androidx.work.impl.b kind 11 reads the zones of assets/country.json into allZones on a
        // worker thread and sends message 1 when done; the list then shows what the query matches.
        val handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) {
                // This runs on the main looper, so the adapter lists change only on the UI thread.
                zonesLoaded = true
                filterCountries(searchInput.text.toString())
            }
            // Returning true marks every message as handled. Only what == 1 has an effect.
            true
        }
        // Loading starts as soon as the view is constructed and is not tied to attachment.
        Thread(b(this, adapter.allZones, handler, 11)).start()
    }

    /**
     * Rebuilds adapter.zones in place from allZones. A row matches if the query is a
     * substring of its name, country, city or zone id, ignoring case in the default locale. An
     * empty query matches every row. For example, "ho" keeps a row whose city is "Ho Chi Minh".
     */
    private fun filterCountries(query: String) {
        val lowerQuery = query.lowercase(Locale.getDefault())
        // The variable is an alias for the adapter's list, not a copy. Clearing and refilling it
        // changes what the adapter shows, and an empty result leaves the list blank.
        val filtered = adapter.zones
        filtered.clear()
        for (show in adapter.allZones) {
            if (show.getNameCountry().lowercase(Locale.getDefault()).contains(lowerQuery)
                || show.getAlpha3().lowercase(Locale.getDefault()).contains(lowerQuery)
                || show.shortName.lowercase(Locale.getDefault()).contains(lowerQuery)
                || show.timeZoneId.lowercase(Locale.getDefault()).contains(lowerQuery)
            ) {
                filtered.add(show)
            }
        }
        // A full refresh is used because the whole list may change.
        adapter.notifyDataSetChanged()
    }

    fun dismiss(){
        searchInput?.let {  ActionUtils.hideKeyboard(context, it) }
        // The slide distance equals the anchor's height, which moves the panel fully below it
        // before removal. Scale is animated back to 1.
        anchorView?.let { anchor ->
            panel.animate()
                .scaleX(1f).scaleY(1f)
                .translationY(anchor.height.toFloat())
                .setDuration(350)
                .setInterpolator(DecelerateInterpolator(1.3f))
                .withEndAction { anchorView?.removeView(this@ViewPickCity) }
                .start()
        }

    }

    companion object {
        const val NONE: Int = 0
    }
}
