/*
 * Shows a full-screen overlay for picking a contact, using the same panel, search row and sizing
 * as the city picker but backed by AdapterPickContact. Filtering runs synchronously in the text
 * watcher against adapter.allContacts, so there is no loading step or flag. Matches are written
 * into adapter.contacts, which the list displays. The overlay leaves anchorView either through
 * dismiss's slide-down animation or when ScrollOverRv reports the scroll end.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterPickContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ContactSetting
import editwidget.PickContactClickListener
import java.util.Locale

/**
 * With only a Context constructor this view cannot be inflated from XML, which is why the lint
 * warning is suppressed.
 */
@SuppressLint("ViewConstructor")
/**
 * Custom view cho việc chọn liên hệ trong Edit Widget, có giao diện bo tròn và hỗ trợ tìm kiếm
 */
class ViewPickContact(context: Context) : RelativeLayout(context) {

    val panel: RelativeLayout
    val searchInput: EditText
    val clearButton: ImageView
    val adapter: AdapterPickContact
    /**
     * This is the parent the overlay removes itself from. If it is never set, the overlay stays
     * attached.
     */
    var anchorView: ViewOrg? = null
    var contactSetting: ContactSetting? = null

    init {
        // The root gets code NONE (0). The view button and the clear button pass 1 and 2.
        setOnClickListener(PickContactClickListener(this, NONE))

        val screenWidth = resources.displayMetrics.widthPixels
        // Every size is scaled from screen width. At 1080 px, padding is 48 px and the panel's top
        // margin is 280 px.
        val padding = (4.5f * screenWidth / 100).toInt()

        // Panel chọn liên hệ
        panel = RelativeLayout(context)
        panel.background = OtherUtils.createTopRoundedDrawable(
            Color.parseColor("#1c1c1e"),
            screenWidth * 21 / 100
        )

        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        params.setMargins(0, screenWidth * 26 / 100, 0, 0)
        addView(panel, params)

        // Tiêu đề
        val title = TextM(context).apply {
            id = 343
            setText(R.string.contact_pick_title)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.2f * screenWidth / 100)
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, screenWidth / 50, 0, screenWidth / 25)
            layoutParams.addRule(CENTER_HORIZONTAL)
            panel.addView(this, layoutParams)
        }

        // Nút chọn view cũ
        val viewButton = TextM(context).apply {
            id = 344
            setOnClickListener(
                PickContactClickListener(
                    this@ViewPickContact,
                    1
                )
            )
            setText(R.string.view)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * screenWidth / 100)
            setTextColor(Color.parseColor("#e6a651"))
            setPadding(padding, padding / 2, padding, padding / 2)
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(ALIGN_PARENT_END)
            layoutParams.addRule(RelativeLayout.BELOW, title.id)
            panel.addView(this, layoutParams)
        }

        // The search row stretches between the panel's start margin and the view button. It is
        // aligned to the button's top and bottom so both share one line.
        val viewOld = RelativeLayout(context)
        viewOld.isFocusableInTouchMode = true
        viewOld.background = OtherUtils.createScaledRoundRect(
            screenWidth * 13.5f / 100f,
            Color.parseColor("#30ffffff")
        )
        val layoutParams2 = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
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
            // The icon is a fixed square-ish cell of twice the padding (96 px at 1080) at the
            // row's start.
            viewOld.addView(this, padding * 2, LayoutParams.MATCH_PARENT)
        }

        // Nút xoá
        clearButton = ImageView(context).apply {
            setOnClickListener(
                PickContactClickListener(
                    this@ViewPickContact,
                    2
                )
            )
            // The clear button starts INVISIBLE rather than GONE. Its width stays reserved, so the
            // input's START_OF rule is stable.
            visibility = GONE
            setImageResource(R.drawable.xic_clear_text)
            setColorFilter(Color.parseColor("#a0a0a7"))
            id = 346
            visibility = INVISIBLE
            setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
            val layoutParams3 = LayoutParams(
                padding * 2,
                LayoutParams.MATCH_PARENT
            )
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
            val layoutParams4 = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            // Ids 345 and 346 are set earlier, so these rules place the field between the icon and
            // the clear button.
            layoutParams4.addRule(END_OF, searchIcon.id)
            layoutParams4.addRule(START_OF, clearButton.id)
            viewOld.addView(this, layoutParams4)
        }

        // Danh sách liên hệ
        val resultList = RecyclerView(context, null)
        adapter = AdapterPickContact(context, object : AdapterPickContact.ContactResult {
            // This gives the adapter a reference back to this picker.
            override val pickContact = this@ViewPickContact
        })
        resultList.adapter = adapter
        resultList.layoutManager = LinearLayoutManager(getContext())
        val layoutParamsList = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        layoutParamsList.addRule(RelativeLayout.BELOW, viewButton.id)
        layoutParamsList.setMargins(0, padding, 0, 0)
        this@ViewPickContact.panel.addView(resultList, layoutParamsList)
        // A scroll past the end removes the overlay immediately, skipping the animation and
        // keyboard hiding done by dismiss.
        ScrollOverRv(resultList, panel,true, object : ScrollOverRv.EndResult{
            override fun onEnd() {
                anchorView?.removeView(this@ViewPickContact)
            }

        })

        // Logic tìm kiếm
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(seq: CharSequence, start: Int, before: Int, count: Int) {
                // The clear button is visible exactly while the field holds text.
                clearButton.visibility = if (seq.toString().isEmpty()) INVISIBLE else VISIBLE
                // The query is lowercased once per keystroke in the default locale. Each name is
                // lowercased the same way before the substring test.
                val query = seq.toString().lowercase(Locale.getDefault())
                // The comparison with true turns a null entry or null name into no match. Such
                // contacts are dropped even for an empty query, which matches every non-null name.
                // For example, "AN" becomes "an" and keeps "Anna" and "Joan".
                val filtered = adapter.allContacts.filter {
                    it?.name?.lowercase(Locale.getDefault())?.contains(query) == true
                }

                // The filtered list is a new list, so clearing contacts first does not empty it
                // before it is copied back.
                adapter.contacts.clear()
                adapter.contacts.addAll(filtered)
                // A full refresh is needed because any number of rows may have changed.
                adapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    fun dismiss(){
        searchInput?.let {  ActionUtils.hideKeyboard(context, it) }
        // Nothing happens without an anchor. Otherwise the panel slides down by the anchor's
        // height over 350 ms and is removed when the animation ends.
        anchorView?.let { anchor ->
            panel.animate()
                .scaleX(1f).scaleY(1f)
                .translationY(anchor.height.toFloat())
                .setDuration(350)
                .setInterpolator(DecelerateInterpolator(1.3f))
                .withEndAction { anchorView?.removeView(this@ViewPickContact) }
                .start()
        }

    }

    companion object {
        /**
         * This is the code given to the root click listener.
         */
        const val NONE: Int = 0
    }
}
