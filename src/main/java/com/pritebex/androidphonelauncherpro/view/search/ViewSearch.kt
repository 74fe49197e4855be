/*
 * Builds the home screen's search page in code, and every edit of its field goes through
 * onTextChanged. An empty field hides the app, contact and web sections and shows the suggestions
 * only when suggestView has some. Any other text hides the suggestions and fills the three result
 * sections. A contact with several numbers comes back through onResult, which lays a ViewShowPhone
 * card over the page; only one card exists at a time, and onEnd removes it.
 */
package com.pritebex.androidphonelauncherpro.view.search

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import app.click.ClickDispatcher
import app.launcher.callbacks.CallbackDispatcher
import app.launcher.callbacks.SearchActionRunnable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemPhone
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.library.ViewLibrary
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemAppSearch
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemViewPhone
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchApp
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchContact
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchText
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSuggest
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.text.Normalizer
import java.util.Locale

/**
 * The home screen's search: a field on top and, below it, the suggestions while the field is
 * empty, or the apps, contacts and web searches matching the text typed.
 */
@SuppressLint("ViewConstructor")
class ViewSearch(context: Context) : RelativeLayout(context), TextWatcher, ViewSearchContact.ContactResult,
    ViewShowPhone.ShowPhoneResult {
    val searchEdit: EditText
    val suggestView = ViewSuggest(context)
    val searchApp = ViewSearchApp(context)
    val searchContact = ViewSearchContact(context)
    val searchText = ViewSearchText(context)
    var libraries = ArrayList<ViewLibrary>()
    private var showPhone: ViewShowPhone? = null
    /**
     * Setting it passes the same receiver on to suggestView and searchApp, so both sections hold
     * one receiver.
     */
    var searchResult: SearchResult? = null
        set(value) {
            field = value
            suggestView.setSearchResult(value)
            searchApp.searchResult = value
        }

    init {
        // Every size below is a fraction of the screen width. On a 1080 px wide screen the bar is
        // 133 px high (12.4%) and the icon padding is 42 px (3.9%).
        val width = resources.displayMetrics.widthPixels
        val height = (12.4f * width / 100).toInt()
        val padding = (3.9f * width / 100).toInt()
        val bar = RelativeLayout(context)
        // Generated ids are needed because the RelativeLayout rules below (END_OF, START_OF,
        // BELOW) refer to these views by id.
        bar.id = generateViewId()
        bar.background = OtherUtils.createScaledRoundRect(17f * width / 100, resources.getColor(R.color.transparent_black))
        val icon = ImageView(context)
        icon.id = generateViewId()
        icon.setImageResource(R.drawable.ic_search)
        icon.setPadding(padding, padding, padding, padding)
        bar.addView(icon, height, height)
        val clear = ImageView(context)
        clear.id = generateViewId()
        clear.setImageResource(R.drawable.ic_clear)
        clear.setPadding(padding, padding, padding, padding)
        // The clear button's tap goes to ClickDispatcher with code 3 and this view.
        clear.setOnClickListener(ClickDispatcher(3, this))
        bar.addView(clear, LayoutParams(height, height).apply { addRule(ALIGN_PARENT_END) })
        searchEdit = EditText(context)
        searchEdit.setTextColor(Color.WHITE)
        searchEdit.setHintTextColor(Color.parseColor("#eaffffff"))
        searchEdit.setHint(R.string.search)
        searchEdit.isSingleLine = true
        searchEdit.setBackgroundColor(Color.TRANSPARENT)
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.2f * width / 100)
        // From here on every text change reaches onTextChanged, including setText calls made in
        // code.
        searchEdit.addTextChangedListener(this)
        bar.addView(searchEdit, LayoutParams(-1, -2).apply {
            addRule(CENTER_VERTICAL)
            addRule(END_OF, icon.id)
            addRule(START_OF, clear.id)
        })
        // With 1080 px, margin is 75 px, so the bar sits 75 px in from each side, 150 px from the
        // top and 37 px above the results.
        val margin = 7 * width / 100
        addView(bar, LayoutParams(-1, height).apply { setMargins(margin, 2 * margin, margin, margin / 2) })

        val scroll = ScrollView(context)
        scroll.isVerticalScrollBarEnabled = false
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(0, 0, 0, width / 5)
        scroll.addView(content, -1, -2)
        // The order here is the on-screen order: suggestions, apps, contacts, web searches.
        for (v in arrayOf(suggestView, searchApp, searchContact, searchText)) {
            content.addView(v, LinearLayout.LayoutParams(-1, -2).apply { setMargins(width / 50, width / 50, width / 50, 0) })
        }
        addView(scroll, LayoutParams(-1, -1).apply { addRule(BELOW, bar.id) })
        // Overscroll state changes go to CallbackDispatcher with code 0 and this view.
        OverScrollDecoratorHelper.setUpOverScroll(scroll).setOverScrollStateListener(CallbackDispatcher(0, this))
        searchContact.setContactResult(this)
        // Starts with only suggestView able to show; the result sections appear once text is
        // typed.
        hideViews()
    }

    /** The suggestions come from the library without a category, the app results from the others. */
    fun setData(list: ArrayList<ViewLibrary>) {
        libraries = list
        searchApp.setData(list)
        // Only the first library without a category feeds the suggestions, copied into a new list;
        // with no such library the suggestions get an empty list.
        suggestView.setData(ArrayList(list.firstOrNull { it.itemCategory == null }?.apps ?: ArrayList()))
    }

    /**
     * suggestView is left alone here, so callers set its visibility themselves.
     */
    fun hideViews() {
        searchApp.visibility = GONE
        searchContact.visibility = GONE
        searchText.visibility = GONE
    }

    /** Fades out, then clears the field and reports the end (SearchActionRunnable). */
    fun hideSearch() {
        ActionUtils.hideKeyboard(context, searchEdit)
        // The 200 ms fade runs first; the runnable with TEXT_CHANGE runs only when the fade ends.
        animate().alpha(0f).setDuration(200).withEndAction(SearchActionRunnable(this, SearchActionRunnable.TEXT_CHANGE)).start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach restarts from transparent, so reopening the page fades it in again over 300
        // ms.
        alpha = 0f
        animate().alpha(1f).setDuration(300).start()
        // Clearing the field goes through onTextChanged with empty text, which resets the page to
        // the suggestions.
        searchEdit.setText("")
        searchContact.loadContacts(true)
        searchEdit.requestFocus()
        // The 300 ms delay is the same length as the fade-in above.
        postDelayed(SearchActionRunnable(this, 0), 300)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace is trimmed first, so "  " counts as empty and " cafe " filters as "cafe".
        val text = s?.toString()?.trim() ?: ""
        if (text.isEmpty()) {
            hideViews()
            // Suggestions show only when there are some, so with none the page stays blank.
            suggestView.visibility = if (suggestView.suggestions.isNullOrEmpty()) GONE else VISIBLE
            return
        }
        suggestView.visibility = GONE
        filterApps(text)
        searchContact.filterContacts(text)
        searchText.title = text
        for (item in arrayOf(searchText.firstItem, searchText.secondItem, searchText.thirdItem)) item.setTextSearch(text)
        searchText.visibility = VISIBLE
    }

    /** Fills the ten app rows with the apps whose name holds the text, with or without accents. */
    private fun filterApps(text: String) {
        // The key is lowercased but keeps its accents. So "café" finds only labels that have the
        // accent, while "cafe" finds both.
        val key = text.lowercase(Locale.getDefault())
        val found = searchApp.allItems.filter { matches(it.label, key) || matches(it.labelChange, key) }
        for ((i, view) in searchApp.itemViews.withIndex()) {
            // Rows past the number of matches get null, so with 2 matches every row from index 2
            // on is bound empty.
            val app: ItemApplication? = found.getOrNull(i)
            // The row's category name comes from the recentApps entry with the app's category. The
            // last argument of bind keeps rows 0 to 2 shown always, and the rest only when
            // searchApp is expanded.
            val category = searchApp.recentApps?.firstOrNull { it.category == app?.category }?.name
            (view as ItemAppSearch).bind(app, category, i < 3 || searchApp.expanded)
        }
        // The more button appears only when rows are hidden behind it, that is with more than
        // three matches.
        searchApp.moreButton.visibility = if (found.size > 3) VISIBLE else GONE
        searchApp.visibility = if (found.isEmpty()) GONE else VISIBLE
    }

    private fun matches(label: String?, key: String): Boolean {
        if (label == null) return false
        // NFD splits an accented letter into its base letter and a combining mark, and removing
        // \p{M} drops the marks, so "Café" becomes "Cafe".
        val plain = Normalizer.normalize(label, Normalizer.Form.NFD).replace("\\p{M}".toRegex(), "")
        // The label matches if either its original form or its accent-free form, lowercased,
        // contains the key.
        return label.lowercase(Locale.getDefault()).contains(key) || plain.lowercase(Locale.getDefault()).contains(key)
    }

    /** A contact with several numbers: they show in a card at the message button, each sends an SMS. */
    override fun onResult(data: ArrayList<ItemPhone>?, x: Int, y: Int) {
        // A second result while a card is open is dropped. onEnd clears showPhone so that the next
        // card can show.
        if (data == null || showPhone != null) return
        val show = ViewShowPhone(context)
        show.showPhoneResult = this
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val padding = resources.displayMetrics.widthPixels / 25
        list.setPadding(0, padding / 2, 0, padding / 2)
        for (phone in data) {
            val row = ItemViewPhone(context)
            row.setPhone(phone)
            row.setPadding(0, padding / 2, 0, padding / 2)
            list.addView(row, -1, -2)
        }
        show.card.addView(list, -1, -2)
        val loc = IntArray(2)
        getLocationInWindow(loc)
        show.card.translationX = (resources.displayMetrics.widthPixels / 4).toFloat()
        // y minus this view's top in the window places the card at the tapped height inside this
        // view: y 900 with the view at 100 gives 800.
        show.card.translationY = (y - loc[1]).toFloat()
        // The pivot at two thirds of the width on the top edge is where the scale-up grows from.
        show.card.pivotX = (resources.displayMetrics.widthPixels * 2 / 3).toFloat()
        show.card.pivotY = 0f
        addView(show, -1, -1)
        showPhone = show
        // The card animates to full size and full opacity over 300 ms.
        show.card.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start()
    }

    override fun onEnd() {
        // Removing the card and nulling showPhone together is what lets onResult open a new card.
        showPhone?.let { removeView(it) }
        showPhone = null
    }
}
