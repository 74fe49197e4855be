/*
 * Edits a countdown widget. Beyond the shared background, style, font and text-color handling, it
 * adds an icon tab and three buttons laid out on rlRun: an avatar action button, a rename button
 * and a date button. A bind method sets widgetItem, redraws the preview and loads the avatar into
 * the action button. Every later handler then writes into widgetItem and calls refreshPreview. All
 * three buttons send their clicks to onViewClick, which debounces them and dispatches by view
 * identity or id.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.dialog.DialogRenameWidget
import com.pritebex.androidphonelauncherpro.dialog.NameResult
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterIcon
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterStyleClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.widget.W_countdown.utils.UtilsCountdown
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.ArrayList
import java.util.Calendar

import customwidget.DispatchHandlerCallback
import tasks.ImageDownloadTask

class CustomWidgetCountdown(context: Context) : ViewCustomWidget(context) {
    var widgetItem: ItemWidgetCountdown? = null
    var styleAdapter: AdapterStyleClock? = null
    var iconAdapter: AdapterIcon? = null
    /**
     * This starts at construction time, so clicks in the first 1300 ms after the view is built are
     * also ignored.
     */
    var lastClickTime = System.currentTimeMillis()
    /**
     * Circle button that shows the avatar; refreshPreview makes it visible only for styles 2 and
     * 5.
     */
    val actionButton: ImageView

    init {
        imIcon?.setImageResource(R.drawable.ic_widget_countdown)
        tvIcon?.setText(R.string.countdown_timer)
        llAdd?.setBackgroundResource(R.drawable.bg_item_widget_add_red)
        // The style and icon tabs get their lists in onDateSelected; the font and color keys are
        // read later by the selection callbacks.
        setTextToTab(intArrayOf(R.string.background, R.string.style, R.string.icon, R.string.font_name, R.string.second_font, R.string.text_color))
        val screenWidth = resources.displayMetrics.widthPixels
        // Each button is a square at 9% of screen width. On a 1080 px wide screen that is 9720 /
        // 100 = 97 px, with margins of 1080 / 50 = 21 px.
        val buttonSize = screenWidth * 9 / 100
        actionButton = ImageView(context).apply {
            setBackgroundResource(R.drawable.d_btn_circle_red_bg)
            setOnClickListener(::onViewClick)
            val params = RelativeLayout.LayoutParams(buttonSize, buttonSize).apply {
                setMargins(screenWidth / 50, 0, 0, screenWidth / 50)
                // The button is placed above viewTab only when viewTab exists.
                viewTab?.id?.let { addRule(RelativeLayout.ABOVE, it) }
            }
            rlRun?.addView(this, params)
        }
        val renameButton = ImageView(context).apply {
            // onViewClick recognizes this button by id 5444 and opens the rename dialog.
            id = 5444
            setPadding(screenWidth / 90, screenWidth / 90, screenWidth / 90, screenWidth / 90)
            setImageResource(R.drawable.ic_edit)
            setOnClickListener(::onViewClick)
            val params = RelativeLayout.LayoutParams(buttonSize, buttonSize).apply {
                setMargins(screenWidth / 50, screenWidth / 50, 0, 0)
                // Anchored below the view with id 600; the date button uses the same anchor at the
                // opposite edge.
                addRule(RelativeLayout.BELOW, 600)
            }
            rlRun?.addView(this, params)
        }
        val dateButton = ImageView(context).apply {
            // onViewClick does not match id 5445; this button reaches the date picker through the
            // else branch.
            id = 5445
            setPadding(screenWidth / 90, screenWidth / 90, screenWidth / 90, screenWidth / 90)
            setImageResource(R.drawable.ic_unview)
            setOnClickListener(::onViewClick)
            val params = RelativeLayout.LayoutParams(buttonSize, buttonSize).apply {
                setMargins(0, screenWidth / 50, screenWidth / 50, 0)
                addRule(RelativeLayout.BELOW, 600)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            rlRun?.addView(this, params)
        }
    }

    override fun onDateSelected(key: Int) {
        super.onDateSelected(key)
        when (key) {
            R.string.style -> {
                if (styleAdapter == null) {
                    // Created once; it stays null while widgetItem or itemWidget is unbound, so
                    // the next style selection retries.
                    styleAdapter = widgetItem?.let { widget ->
                        itemWidget?.let { item ->
                            AdapterStyleClock(widget, item.area, object : AdapterStyleClock.StyleResult {
                                override fun onStyleSelected(style: Int) {
                                    widgetItem?.style = style
                                    refreshPreview()
                                }
                            })
                        }
                    }
                }
                rv?.adapter = styleAdapter
                rv?.layoutManager = if (itemWidget?.area == 8) GridLayoutManager(context, 2) else GridLayoutManager(context, 3)
            }
            R.string.icon -> {
                if (iconAdapter == null) {
                    // Created on the first icon tab selection and then reused; each loaded icon
                    // list replaces widgetItem.icons.
                    iconAdapter = AdapterIcon(context, object : AdapterIcon.IconResult {
                        override fun onIconsLoaded(icons: ArrayList<ItemPaths>?) {
                            widgetItem?.icons = icons
                            refreshPreview()
                        }
                    })
                }
                rv?.adapter = iconAdapter
                rv?.layoutManager = GridLayoutManager(context, 6)
            }
        }
    }

    override fun refresh() {
        super.refresh()
        if (viewWidget != null) {
            // Both casts assume itemWidget is an ItemWidgetCountdown and viewWidget is a
            // ViewWidgetBitmap; otherwise they throw ClassCastException.
            widgetItem?.let { (itemWidget as ItemWidgetCountdown).copyFrom(it) }
            (viewWidget as ViewWidgetBitmap).updateImage()
        }
    }

    override fun onAvatarSelected(avatarFile: String?) {
        super.onAvatarSelected(avatarFile)
        // A null file changes nothing; a new avatar updates both the action button and the
        // preview.
        if (avatarFile != null) {
            widgetItem?.avatar1 = avatarFile
            loadIcon()
            refreshPreview()
        }
    }

    override fun onBackgroundSelected(key: Int, itemBg: ItemBg?) {
        super.onBackgroundSelected(key, itemBg)
        if (itemBg != null) {
            val bgColor = itemBg.colorDefault
            when (this.key) {
                R.string.background -> {
                    val imageUrl = widgetItem?.backgroundImage
                    // The old image url is cleared and passed to ImageDownloadTask on its own
                    // thread. A choice with neither a name nor a colorDefault then leaves
                    // backgroundImage empty.
                    if (!imageUrl.isNullOrEmpty()) {
                        widgetItem?.backgroundImage = ""
                        Thread(ImageDownloadTask(imageUrl, 5)).start()
                    }
                    val name = itemBg.name
                    if (!name.isNullOrEmpty()) {
                        widgetItem?.backgroundImage = name
                    } else if (bgColor != null) {
                        widgetItem?.let {
                            it.firstColor = bgColor.colorStart
                            it.secondColor = bgColor.colorCenter
                            it.thirdColor = bgColor.colorEnd
                        }
                    }
                }
                R.string.text_color -> if (bgColor != null) widgetItem?.textColor = bgColor.colorStart
            }
            refreshPreview()
        }
    }

    override fun onFontSelected(font: String?) {
        // font_name sets the main font; every other tab, such as second_font, sets the secondary
        // one.
        if (key == R.string.font_name) {
            widgetItem?.fontName = font
        } else {
            widgetItem?.secondaryFont = font
        }
        refreshPreview()
    }

    override fun bindItemWidget(itemObject: ItemWidget?) {
        super.bindItemWidget(itemObject)
        widgetItem = itemObject as ItemWidgetCountdown
        refreshPreview()
        super.onDateSelected(R.string.background)
        loadIcon()
    }

    override fun bindViewWidget(viewWidget: ViewWidget) {
        super.bindViewWidget(viewWidget)
        // Edits go to the new ItemWidgetCountdown built here from the view's apps; refresh copies
        // them into itemWidget.
        widgetItem = ItemWidgetCountdown(viewWidget.apps as ItemWidgetCountdown)
        refreshPreview()
        super.onDateSelected(R.string.background)
        loadIcon()
    }

    fun onViewClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks within 1300 ms of the previous one
        if (currentTime - lastClickTime < 1300) return
        // Only accepted clicks move the window. With lastClickTime at 10000, a click at 11000 (gap
        // 1000) is dropped, and one at 11400 (gap 1400) passes.
        lastClickTime = currentTime
        when {
            // The action button calls requestPer with 300 and the widget area; nothing happens
            // while itemWidget is unbound.
            view == actionButton -> itemWidget?.area?.let { requestPer(300, it) }
            view.id == 5444 -> widgetItem?.content?.let { content ->
                DialogRenameWidget(context, content, object : NameResult {
                    override fun onNameChosen(name: String) {
                        // Names longer than 23 characters keep their first 23, so a 30-character
                        // name becomes 23 characters.
                        val safeContent = if (name.length > 23) name.substring(0, 23) else name
                        widgetItem?.content = safeContent
                        refreshPreview()
                    }
                }, 0).show()
            }
            else -> {
                // Any other view, including the button with id 5445, opens a date picker
                // preselected on today. Its result goes to a DispatchHandlerCallback wrapping this
                // view.
                DatePickerDialog.newInstance(
                    DispatchHandlerCallback(this),
                    Calendar.getInstance()
                ).apply {
                    // The earliest date that can be picked is one day ahead of now.
                    Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_YEAR, 1)
                    }.let {
                        setMinDate(it)
                    }
                    setAccentColor(Color.parseColor("#FF5722"))
                    setOkColor(Color.parseColor("#FF5722"))
                    setCancelColor(Color.parseColor("#FF5722"))
                    // The context must be a HomeActivity to supply the fragment manager; any other
                    // context makes the cast throw.
                    show((this@CustomWidgetCountdown.context as HomeActivity).supportFragmentManager, "Datepickerdialog")
                }
            }
        }
    }

    fun loadIcon() {
        val requestOptions = RequestOptions().transform(CircleCrop())
        // A missing or empty avatar1 falls back to the imvt drawable; otherwise Glide loads it
        // circle-cropped into the action button.
        if (widgetItem?.avatar1?.isNotEmpty() == true) {
            Glide.with(context).load(widgetItem?.avatar1).apply(requestOptions).into(actionButton)
        } else {
            actionButton.setImageResource(R.drawable.imvt);
        }
    }

    fun refreshPreview() {
        // The bitmap is null unless both area and widgetItem are set, which clears the preview.
        imPreview?.setImageBitmap(
            itemWidget?.area?.let { area ->
                widgetItem?.let { item -> UtilsCountdown.renderCountdown(context, area, item) }
            }
        )
        // Visibility is reset from the style each time the preview is redrawn.
        actionButton.visibility = if (widgetItem?.style == 2 || widgetItem?.style == 5) View.VISIBLE else View.GONE
    }

    companion object
}
