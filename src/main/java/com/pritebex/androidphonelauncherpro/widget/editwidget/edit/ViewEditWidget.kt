/*
 * Full-screen overlay that opens the edit card for one widget. Callers set widget, viewOrg,
 * settingListener and blurView before it is attached. onAttachedToWindow then picks the card class
 * from the type of the widget's item, places the card scaled down over the widget's card and flips
 * it open to the centre while the widget flips away and the dim layer fades in. hide calls the
 * card's refresh and runs the same movement backwards from the values saved in startPosition and
 * endPosition.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import app.clicklisteners.ActionClickListener
import app.search.ViewActionRunnable
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetWeather
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

class ViewEditWidget(context: Context) : RelativeLayout(context) {

    private val dimView = View(context)
    var settingListener : OnWidgetSetting? = null
    /**
     * Side of the square card, 87.8% of screen width: 948 px on a 1080 px wide screen.
     */
    private val settingWidth = (context.resources.displayMetrics.widthPixels * 87.8f / 100).toInt()

    init {
        dimView.setBackgroundColor(Color.parseColor("#60000000"))
        dimView.alpha = 0f
        addView(dimView,-1,-1)
        setOnClickListener(ActionClickListener(0,this))
    }

    var viewOrg : ViewOrg? = null
    var widget : ViewWidget? = null
    var setting : BaseSetting? = null
    var blurView : MyViewBlur? = null

    /**
     * Once attached, the edit card for the widget's kind is made and grows, flipping, out of the
     * widget's card to the middle of the screen; hide() plays this backwards.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val view = widget ?: return
        // If a card already exists, a repeated attach neither builds nor animates a second one.
        if (setting != null) return
        val card: BaseSetting = when (view.apps) {
            is ItemWidgetPhoto -> PhotoSetting(context)
            is ItemWidgetWeather -> WeatherSetting(context)
            is ItemWidgetClock -> ClockSettingCity(context)
            is ItemWidgetContact -> ContactSetting(context)
            is ItemWidgetSystem -> SystemSetting(context)
            else -> return
        }
        card.viewOrg = viewOrg
        card.onWidgetSetting = settingListener
        // SystemSetting takes the widget through viewWidget, which also fills its icon and name;
        // other cards take it through _viewWidget.
        if (card is SystemSetting) card.viewWidget = view else card._viewWidget = view
        setting = card
        card.alpha = 0f
        addView(card, settingWidth, settingWidth)
        // Posted so that the widget's card and this overlay are laid out and report real sizes and
        // window locations.
        post {
            val from = IntArray(2)
            val to = IntArray(2)
            view.cardWidget.getLocationInWindow(from)
            getLocationInWindow(to)
            startPosition[0] = view.cardWidget.width
            startPosition[1] = view.cardWidget.height
            endPosition[0] = from[0] - to[0]
            endPosition[1] = from[1] - to[1]
            // Scaling pivots on the card centre, so the offset is reduced by (settingWidth -
            // size)/2. Example: settingWidth 948 and a widget card 500 wide at x offset 40 give
            // translationX 40 - 224 = -184 and scaleX about 0.527, so the left edge lands at 40.
            card.translationX = (endPosition[0] - (settingWidth - startPosition[0]) / 2).toFloat()
            card.translationY = (endPosition[1] - (settingWidth - startPosition[1]) / 2).toFloat()
            card.scaleX = startPosition[0].toFloat() / settingWidth
            card.scaleY = startPosition[1].toFloat() / settingWidth
            card.rotationY = -180f
            card.animate()
                .translationX(((width - settingWidth) / 2).toFloat())
                .translationY(((height - settingWidth) / 2).toFloat())
                .rotationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(600).setInterpolator(DecelerateInterpolator(1.5f)).start()
            // The widget turns from 0 to 180 degrees while the card turns from -180 to 0, so the
            // two look like the faces of one flipping card.
            view.animate().rotationY(180f).alpha(0f).setDuration(600).start()
            dimView.animate().alpha(1f).setDuration(600).start()
            // Blur is shown only when viewOrg is null or its pageShow is not 0; hide applies the
            // same test.
            if (viewOrg == null || viewOrg!!.pageShow != 0) blurView?.run {
                visibility = VISIBLE
                alpha = 0f
                animate().alpha(1f).setDuration(600).start()
            }
        }
    }

    fun hide(){
        // Pushes the card's edits into the widget before anything moves.
        setting?.run { refresh() }
        dimView.animate().alpha(0f).setDuration(600).start()
        if(viewOrg == null || viewOrg!!.pageShow != 0)
            blurView?.run { animate().alpha(0f).setDuration(600).start() }

        // move the widget back to its place on the page
        widget?.run {
            val x = tranX
            val y = tranY
            animate()
                .translationX(x).translationY(y)
                .scaleX(1f).scaleY(1f).rotationY(0f).alpha(1f)
                .setDuration(600).setInterpolator(DecelerateInterpolator(1.5f)).start()
        }

        // flip and shrink the setting card onto the widget
        setting?.run {
            animate()
                .translationX((endPosition[0]-(settingWidth-startPosition[0])/2).toFloat())
                .translationY((endPosition[1]-(settingWidth-startPosition[1])/2).toFloat())
                .rotationY(-180f)
                .scaleX(startPosition[0].toFloat()/settingWidth)
                .scaleY(startPosition[1].toFloat()/settingWidth)
                .alpha(0f)
                .setDuration(600).withEndAction(ViewActionRunnable(3,this@ViewEditWidget))
                .setInterpolator(DecelerateInterpolator(1.5f)).start()
        }
    }

    /**
     * Width and height of the widget's card, then its offset from this overlay; both stay zero
     * until the posted block in onAttachedToWindow has run, and hide reads them.
     */
    val startPosition = IntArray(2)
    val endPosition = IntArray(2)
}
