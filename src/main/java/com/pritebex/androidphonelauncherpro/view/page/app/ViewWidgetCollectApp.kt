/*
 * Builds the app-collection widget. setItem constructs a ViewCollectAppMedium with eight app cells
 * in two rows of four, fills its image, text and avatar arrays, applies the theme, passes it the
 * item's data and attaches it to adsContainer. Touches on the collection reach itemTouchResult as
 * an icon click on this widget. updateBadge overrides the card look once the collection exists,
 * and beginDrag drags the whole card.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.custom.AvatarCollectApp
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.BaseViewCollectApp
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom.ViewCollectAppMedium

class ViewWidgetCollectApp(context: Context) : ViewWidgetAds(context) {
    var collectView: ViewCollectAppMedium? = null

    /**
     * super runs first so that its card styling is overridden here. Before setItem creates
     * collectView, only the inherited behaviour applies. The !! throws if cardWidget is null while
     * collectView is set.
     */
    override fun updateBadge(isTheme: Boolean) {
        super.updateBadge(isTheme)
        if (collectView != null) {
            cardWidget!!.cardElevation = 0f
            cardWidget?.setCardBackgroundColor(Color.parseColor("#4D000000"))
        }
    }

    /**
     * The card serves as both the drag shadow and the local state, so drop handlers receive the
     * card view. The clip data carries only an empty plain-text item.
     */
    public override fun beginDrag() {
        startDrag(
            ClipData("",
                arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
                ClipData.Item("")
            ), View.DragShadowBuilder(cardWidget), cardWidget, 0
        )
    }

    /**
     * Returns the content view as its base type; it is null until setItem runs.
     */
    fun getBaseViewCollectApp(): BaseViewCollectApp? {
        return collectView
    }

    /**
     * editable is ignored. item must be a non-null ItemWidgetCollectApp, or the cast throws.
     */
    public override fun setItem(item: BaseItem?, editable: Boolean) {
        super.setItem(item, false)
        val itemWidgetCollectApp = item as ItemWidgetCollectApp
        val contentLayout = ViewCollectAppMedium(context)
        contentLayout.imageViews = emptyArray()
        contentLayout.textViews = emptyArray()
        contentLayout.avatarViews = emptyArray()

        // Half of this count sets the row split below: with 8 cells, indices 0 to 3 go to the top
        // row and 4 to 7 to the bottom.
        val number = 8
        contentLayout.numberOfApp = number
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_VERTICAL

        val widthScreen = contentLayout.resources.displayMetrics.widthPixels

        // Initialize arrays
        contentLayout.imageViews = arrayOfNulls(contentLayout.numberOfApp)
        contentLayout.textViews = arrayOfNulls(contentLayout.numberOfApp)
        contentLayout.avatarViews = arrayOfNulls(contentLayout.numberOfApp)

        val token = LinearLayout(context)
        token.orientation = LinearLayout.HORIZONTAL
        val tokenLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 12 px bottom margin separates the two rows.
        tokenLayout.setMargins(0, 0, 0, 12)
        contentLayout.addView(token, tokenLayout)

        val token2 = LinearLayout(context)
        token2.orientation = LinearLayout.HORIZONTAL
        val token2Layout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout.addView(token2, token2Layout)

        // Icons are square at 13% of screen width, 140 px at 1080 px. Labels use 2.75% text (29.7
        // px) and 21 px side padding.
        val imageWidth = (widthScreen * 13F / 100).toInt()

        val resultClick = contentLayout.phoneClickResult

        for (i in 0 until contentLayout.numberOfApp) {
            val layoutWid = AvatarCollectApp(context)
            layoutWid.orientation = LinearLayout.VERTICAL
            layoutWid.gravity = Gravity.CENTER_HORIZONTAL
            // Every cell shares the content view's phoneClickResult, read once before the loop.
            layoutWid.phoneClickResult = resultClick

            val imageView = ImageView(context)
            // The arrays were just sized to numberOfApp, so every loop index fits and each slot is
            // filled.
            if (contentLayout.imageViews != null && i >= 0 && i < contentLayout.imageViews!!.size) {
                contentLayout.imageViews!![i] = imageView
            }

            val textView = TextB(context)
            textView.isSingleLine = true
            textView.setEllipsize(TextUtils.TruncateAt.END)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.75f * widthScreen / 100)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.WHITE)
            val margin = widthScreen / 50
            textView.setPadding(margin, 3, margin, 0)

            if (contentLayout.textViews != null && i >= 0 && i < contentLayout.textViews!!.size) {
                contentLayout.textViews!![i] = textView
            }

            layoutWid.addView(imageView, imageWidth, imageWidth)
            val layParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutWid.addView(textView, layParam)

            if (contentLayout.avatarViews != null && i >= 0 && i < contentLayout.avatarViews!!.size) {
                contentLayout.avatarViews!![i] = layoutWid
            }

            // First half of the apps goes to the top row, the rest to the bottom row
            if (i < number / 2) {
                // Zero width with weight 1 splits each row's width equally among its cells.
                token.addView(layoutWid, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            } else {
                token2.addView(layoutWid, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }

        val isDark = MyShare.isThemeLauncher(context)
        contentLayout.setTheme(isDark)
        // collectView is assigned before updateBadge runs at the end, so the card override there
        // takes effect.
        collectView = contentLayout

        // Set Data
        contentLayout.setData(itemWidgetCollectApp)

        // Any touch-down inside the collection is reported as a click on this whole widget.
        collectView?.setItemTouchResult(object :
            BaseViewCollectApp.TouchDownView {
            override fun onTouchDown() {
                itemTouchResult?.onIconClicked(this@ViewWidgetCollectApp)
            }
        })
        // The content view is attached only after its tree, theme and data are complete.
        adsContainer.addView(collectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        updateBadge(MyShare.isThemeLauncher(context))
    }

    public override fun onReset() {}
}
