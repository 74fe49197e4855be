/*
 * Edits a color-clock widget: choices from the base editor's callbacks are written into
 * widgetItem, and each change redraws imPreview with a bitmap from UtilsColorClock. A bind method
 * must run first, because every handler works on widgetItem and does nothing while it is null.
 * refresh then pushes widgetItem into the bound view's apps with copyFrom and asks the
 * ViewWidgetBitmap to update its image.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterStyleClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock

import tasks.ImageDownloadTask

class CustomWidgetColorClock(context: Context) : ViewCustomWidget(context) {
    var widgetItem: ItemWidgetColorClock? = null
    var styleAdapter: AdapterStyleClock? = null

    override fun onDateSelected(key: Int) {
        super.onDateSelected(key)
        if (key == R.string.style) {
            if (styleAdapter == null) {
                // Built once, on first use; if widgetItem or itemWidget is still null the adapter
                // stays null and the next style selection tries again.
                styleAdapter = widgetItem?.let { item ->
                    itemWidget?.let { widget ->
                        AdapterStyleClock(item, widget.area, object : AdapterStyleClock.StyleResult {
                            override fun onStyleSelected(style: Int) {
                                widgetItem?.style = style
                                refreshPreview()
                            }
                        })
                    }
                }
            }
            rv?.adapter = styleAdapter
            // Area 8 gets two columns; any other area gets three.
            rv?.layoutManager = if (itemWidget?.area == 8) GridLayoutManager(context, 2) else GridLayoutManager(context, 3)
        }
    }

    override fun refresh() {
        super.refresh()
        if (viewWidget != null) {
            // Both casts assume the bound view is a ViewWidgetBitmap whose apps is an
            // ItemWidgetColorClock; any other type throws ClassCastException.
            widgetItem?.let { (viewWidget?.apps as ItemWidgetColorClock).copyFrom(it) }
            (viewWidget as ViewWidgetBitmap).updateImage()
        }
    }

    override fun onBackgroundSelected(key: Int, itemBg: ItemBg?) {
        super.onBackgroundSelected(key, itemBg)
        if (itemBg != null) {
            val bgColor = itemBg.colorDefault
            // Branches on the tab key held by the base class, not on the key parameter.
            when (this.key) {
                R.string.background -> {
                    val imageUrl = widgetItem?.backgroundImage
                    // The old image url is cleared and handed to ImageDownloadTask on a new
                    // thread. If the new choice has neither a name nor a colorDefault,
                    // backgroundImage is left empty.
                    if (!imageUrl.isNullOrEmpty()) {
                        widgetItem?.backgroundImage = ""
                        Thread(ImageDownloadTask(imageUrl, 4)).start()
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
        // font_name sets the main font; any other tab, such as second_font, sets the secondary
        // font.
        if (key == R.string.font_name) {
            widgetItem?.fontName = font
        } else {
            widgetItem?.secondaryFont = font
        }
        refreshPreview()
    }

    override fun bindItemWidget(itemObject: ItemWidget?) {
        super.bindItemWidget(itemObject)
        widgetItem = itemObject as ItemWidgetColorClock
        refreshPreview()
        // Calls the base version, so the background tab is selected without running this class's
        // style handling.
        super.onDateSelected(R.string.background)
    }

    override fun bindViewWidget(viewWidget: ViewWidget) {
        super.bindViewWidget(viewWidget)
        // Edits go to the ItemWidgetColorClock built here from the view's apps; refresh later
        // writes them back with copyFrom.
        widgetItem = ItemWidgetColorClock(viewWidget.apps as ItemWidgetColorClock)
        refreshPreview()
        super.onDateSelected(R.string.background)
    }

    fun refreshPreview() {
        imPreview?.setImageBitmap(
            widgetItem?.let { item -> UtilsColorClock.createDefaultClockBitmap(context, item.area, item) }
        )
    }

    companion object
}
