/*
 * Builds a color-settings screen for the assistive home panel as two vertical columns added in
 * turn to this setting view. The first column holds a rounded card with a live ViewHome preview,
 * filled from the saved home item list and the saved home color. The second holds a grid of color
 * choices. Picking one repaints the preview with the same one-color-or-gradient rule used at
 * start, stores the choice as JSON under assistive_color_home, and starts the service with the
 * intent built from code 20.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_color

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.ColorSettingForAtActivity
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterColorHome
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.ColorResult
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewHome

class LayoutColorChange(activity: ColorSettingForAtActivity) : BaseSetting(activity) {

    val previewHome: ViewHome

    init {
        hideTitle()
        val width = resources.displayMetrics.widthPixels
        // The margin scales with screen width: a 1080px-wide screen gives 43px above and below the
        // card.
        val margin = width / 25

        // --- Column 1 ---
        val column1 = createColumn()

        // Tạo CardView bo góc chứa ViewHome
        val card = CardView(context, null).apply {
            setCardBackgroundColor(Color.TRANSPARENT)
            // The corner radius follows screen width too: at 1080px it is about 77px.
            radius = width / 14f
            cardElevation = 0f
        }
        // The card is a square whose side is 72 percent of the screen width, truncated to an
        // integer: 1080*72/100 gives 777.
        val cardSize = width * 72 / 100
        val cardParams = LinearLayout.LayoutParams(cardSize, cardSize).apply {
            setMargins(0, margin, 0, margin)
            gravity = Gravity.CENTER
        }
        column1.addView(card, cardParams)

        // ViewHome bên trong CardView
        previewHome = ViewHome(activity)
        previewHome.layoutItems(MyShare.getHomeAssistiveList(context))
        val icd = MyShare.getAssistiveHomeColor(context)
        val colors = icd.getColors()
        // A single stored color is drawn flat; any other count becomes a top-left to bottom-right
        // gradient through the colors in order.
        if (colors.size == 1) {
            previewHome.setBackgroundColor(colors[0])
        } else {
            previewHome.background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR, colors
            )
        }
        card.addView(previewHome, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // --- Column 2: Color list ---
        val column2 = createColumn()

        val recyclerView = RecyclerView(activity, null).apply {
            adapter = AdapterColorHome(activity, object : ColorResult {
                override fun onColorSelected(icd: ItemColorDefault?) {
                    MyLauncherApp.logCustomEvent(activity, "LayoutColorChange", "ColorItemClick")
                    icd?.let {
                        val arrColor = it.getColors()
                        previewHome.apply {
                            // Uses the same rule as the initial paint, so the preview matches what
                            // is saved next.
                            if (arrColor.size == 1) setBackgroundColor(arrColor[0]) else background = GradientDrawable(
                                GradientDrawable.Orientation.TL_BR, arrColor
                            )
                        }
                        // This runs only for a non-null item, so a null selection changes neither
                        // the preview, the preference nor the service.
                        MyShare.getPreferences(this@LayoutColorChange.context).edit().putString("assistive_color_home", Gson().toJson(it)).apply()
                        this@LayoutColorChange.context.startService(createServiceIntent(20))
                    }
                }
            }, 0)
            // Five equal columns, scrolling vertically.
            layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        }

        val rvParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            setMargins(0, 0, 0, 0)
        }
        column2.addView(recyclerView, rvParams)
    }

    /**
     * Creates a vertical column, appends it to this view at full width with _8sdp side margins,
     * and returns it for the caller to fill, so columns appear in the order they are created.
     * Padding is a raw 10px left and right and 15px top and bottom, not scaled by density.
     */
    fun createColumn(): LinearLayout {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val pd = 10
        val pdT = 15
        val width = resources.displayMetrics.widthPixels
        val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            val m = resources.getDimensionPixelSize(R.dimen._8sdp)
            setMargins(m, 0, m, 0)
        }
        layout.setPadding(pd, pdT, pd, pdT)
        addView(layout, param)
        return layout
    }
}
