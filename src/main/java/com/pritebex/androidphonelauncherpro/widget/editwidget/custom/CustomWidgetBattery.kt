/*
 * Edits a battery widget by holding the settings in batteryItem, changing them through the
 * background, text colour, font and avatar callbacks, and rebuilding a preview bitmap with
 * UtilsPin.createBatteryBitmap after each change. Binding sets batteryItem, draws the preview and
 * opens the background tab. refresh() later writes batteryItem into itemWidget with copyFrom and
 * updates the placed ViewWidgetBitmap.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.UtilsPin
import tasks.ImageDownloadTask

@SuppressLint("ViewConstructor")
class CustomWidgetBattery(context: Context) : ViewCustomWidget(context) {
    var batteryItem: ItemWidgetBattery? = null

    companion object {
        const val batteryKeyUnused = 0
    }

    /**
     * Works only with a bound viewWidget: the base refresh comes first, then the edited values are
     * copied and the bitmap is updated.
     */
    override fun refresh() {
        super.refresh()
        if (viewWidget != null) {
            val item = batteryItem
            if (item != null) {
                (itemWidget as ItemWidgetBattery).copyFrom(item)
            }
            (viewWidget as ViewWidgetBitmap).updateImage()
        }
    }

    /**
     * A null path leaves both the avatar and the preview as they were.
     */
    override fun onAvatarSelected(path: String?) {
        super.onAvatarSelected(path)
        if (path != null) {
            batteryItem?.avatar = path
            refreshPreview()
        }
    }

    override fun onBackgroundSelected(result: Int, item: ItemBg?) {
        super.onBackgroundSelected(result, item)
        if (item != null) {
            val key = key
            val color = item.colorDefault
            if (key == R.string.background_image) {
                val bgImg = batteryItem?.backgroundImage
                // Any previous image name is cleared and handed to an ImageDownloadTask on a
                // separate thread before the new background is stored.
                if (bgImg != null && bgImg.isNotEmpty()) {
                    batteryItem?.backgroundImage = ""
                    val imgTask = ImageDownloadTask(bgImg, 2)
                    Thread(imgTask).start()
                }
                val name = item.name
                // A named item sets the image, while one without a name writes its colorDefault
                // gradient into the three colours.
                if (name != null && name.isNotEmpty()) {
                    batteryItem?.backgroundImage = name
                } else if (color != null) {
                    batteryItem?.firstColor = color.colorStart
                    batteryItem?.secondColor = color.colorCenter
                    batteryItem?.thirdColor = color.colorEnd
                }

            } else if (key == R.string.text_color) {

                if (color != null) {
                    batteryItem?.textColor = color.colorStart
                }
            }

            // Any non-null ItemBg redraws, whatever tab is active; a null item changes nothing.
            refreshPreview()
        }
    }

    override fun onFontSelected(typeface: String?) {
        // The font is stored without checking which tab is active.
        batteryItem?.fontName = typeface
        refreshPreview()
    }

    // ── Bind existing widget ──────────────────────────────────────────────────

    override fun bindItemWidget(item: ItemWidget?) {
        super.bindItemWidget(item)
        // From here on, edits change the passed item itself.
        batteryItem = item as ItemWidgetBattery
        refreshPreview()
        onTapItemClick(R.string.background_image)
    }

    override fun bindViewWidget(viewWidget: ViewWidget) {
        super.bindViewWidget(viewWidget)
        val item = viewWidget.apps as ItemWidgetBattery
        // A new ItemWidgetBattery is built from the view's item, so the placed widget sees the
        // changes only after refresh.
        batteryItem = ItemWidgetBattery(item)
        refreshPreview()
        onTapItemClick(R.string.background_image)
    }

    // ── Preview ───────────────────────────────────────────────────────────────

    fun refreshPreview() {
        // With no preview image view nothing is drawn; with no item the image is cleared by a null
        // bitmap.
        if (imPreview != null) {
            var bitmap: Bitmap? = null
            if (batteryItem != null) {
               bitmap = UtilsPin.createBatteryBitmap(context, batteryItem!!)
            }
            imPreview?.setImageBitmap(bitmap)
        }
    }
}
