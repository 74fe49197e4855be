/*
 * Builds one theme preview: a rounded, elevated CardView sized from the screen's short side. It
 * stacks a wallpaper ImageView, a ViewContent, a row of widget previews and a white rounded
 * outline drawn on top. setItemSetting refreshes every layer from an ItemSetting: it rebuilds the
 * widget row, hands the setting to the content, keeps or frees the content's background bitmap,
 * and picks the wallpaper from an image path, a colour gradient or nothing. setBgWallpaper sets
 * the wallpaper directly from a drawable.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBackground
import com.pritebex.androidphonelauncherpro.item.ItemSetting
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewContent
import app.tasks.BackgroundTask

class ViewItemChoose(context: Context): RelativeLayout(context) {
    private val background: ImageView
    private val content: ViewContent
    private val widgetRow: ViewShowWidget

    init {
        // Card width is half the short side and height is width*195/96; a 1080 px short side gives
        // a 540 x 1096 card with 54 px margins.
        val size: Int = OtherUtils.getScreenShortSide(context) / 2
        val padding: Int = OtherUtils.getScreenShortSide(context) * 5 / 100
        val cardView = CardView(context, null)
        cardView.setRadius(size / 7f)
        cardView.setCardElevation(size / 25f)
        var params = LayoutParams(size, size * 195 / 96)
        params.setMargins(padding, padding, padding, padding)
        addView(cardView, params)

        val layout = RelativeLayout(context)
        // -1 is MATCH_PARENT, so this layer and the full-size ones below fill the card.
        cardView.addView(layout, -1, -1)

        background = ImageView(context)
        background.setScaleType(ImageView.ScaleType.CENTER_CROP)
        layout.addView(background, -1, -1)

        content = ViewContent(context)
        content.setId(544)
        layout.addView(content, -2)

        widgetRow = ViewShowWidget(context)
        widgetRow.setOrientation(LinearLayout.HORIZONTAL)
        widgetRow.setGravity(Gravity.CENTER)

        // The widget row starts 53.2% of the card width down and is 23% of it tall: for size 540,
        // top 287 and height 124.
        val widgetTop = 53.2f * size / 100
        params = LayoutParams(-1, 23 * size / 100)
        params.setMargins(0, widgetTop.toInt(), 0, 0)
        layout.addView(widgetRow, params)

        // Added last so it draws over every other layer; with size 540 its corner radius is about
        // 69.2 and the white stroke 17 px.
        val card = View(context)
        val cardRadius = size / 7.8f
        layout.addView(card, -1, -1)

        val gradient = GradientDrawable()
        gradient.shape = GradientDrawable.RECTANGLE
        gradient.setCornerRadius(cardRadius)
        gradient.setStroke((cardRadius / 4).toInt(), Color.WHITE)
        gradient.setColor(Color.TRANSPARENT)
        card.setBackground(gradient)
    }

    fun setBgWallpaper(drawable: Drawable?) {
        // The image is always shown here; a null drawable falls back to ic_not_found.
        background.setVisibility(View.VISIBLE)
        if (drawable != null) {
            background.setImageDrawable(drawable)
        } else {
            background.setImageResource(R.drawable.ic_not_found)
        }
    }

    fun setItemSetting(itemSetting: ItemSetting) {
        val size: Int = OtherUtils.getScreenShortSide(getContext()) / 2
        // ViewShowWidget's removeAllViews also empties its widget list, so each call starts the
        // row from scratch.
        widgetRow.removeAllViews()
        val widgets: ArrayList<Int>? = itemSetting.widgets
        if (widgets != null && !widgets.isEmpty()) {
            for (type in widgets) {
                widgetRow.addWidget(type, itemSetting.color, size)
            }
        }

        content.setVisibility(VISIBLE)
        content.size = size
        content.setItemSetting(itemSetting)

        val contentSetting: ItemSetting? = content.itemSetting
        val itemContent: ItemBackground? = contentSetting?.itemBackground
        val emojis: ArrayList<String>? = itemContent?.emojis
        // The content keeps a background bitmap only for type 4 with a non-empty emoji list; in
        // that case each call starts a new thread running a BackgroundTask, otherwise any old
        // bitmap is recycled and the field cleared.
        if (itemContent == null || emojis == null || emojis.size <= 0 || contentSetting == null || contentSetting.type != 4) {
            val bm = content.backgroundBitmap
            if (bm != null) {
                bm.recycle()
            }
            content.backgroundBitmap = null
        } else {
            Thread(BackgroundTask(0, content, itemContent)).start()
        }

        val itemBackground: ItemBackground? = itemSetting.itemBackground
        // Wallpaper order: the first path loaded by Glide, else a gradient from colors, angle and
        // radian, else hidden; a missing ItemBackground hides it at once.
        if (itemBackground == null) {
            background.setVisibility(GONE)
            return
        }
        val paths: ArrayList<String>? = itemBackground.paths
        if (paths != null && paths.size > 0) {
            background.setVisibility(VISIBLE)
            Glide.with(getContext()).load(paths.get(0)).into(background)
        } else {
            val colors: ArrayList<Int>? = itemBackground.colors
            if (colors != null && colors.size > 0) {
                background.setVisibility(VISIBLE)
                var d: Drawable? = null
                if (colors != null) {
                    d = OtherUtils.createColorGradient(itemBackground.angle, colors, itemBackground.radian)
                }
                background.setImageDrawable(d)
            } else {
                background.setVisibility(GONE)
            }
        }
    }
}
