/*
 * Edit card for a system app widget, built on ClockSetting's layout: it relabels the inherited
 * time and date texts, adds a dark rounded bar holding a clock label and an expand/collapse icon,
 * puts tvTime above the bar and an edit button under it. It keeps two widget slots: _viewWidget is
 * redirected to the private viewWidget2, while viewWidget stores into the parent's slot and fills
 * the icon, name and toggle icon. refresh reads _viewWidget, so it acts on what was put in
 * viewWidget2, not on the value given to viewWidget.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.clicklisteners.SystemSettingClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem

class SystemSetting(context: Context) : ClockSetting(context) {
    val expandIcon : ImageView
    init {
        tvTime.setText(R.string.system_e)
        tvDate.setText(R.string.classic_s2)
        val w = resources.displayMetrics.widthPixels
        // Row height and base margin from screen width; with w = 1080, h is 133 px and margin is
        // 39 px.
        val h = (w*12.4f/100).toInt()
        val margin = (w*3.7f/100).toInt()

        val llClock = LinearLayout(context)
        llClock.id = 1343
        llClock.orientation = LinearLayout.HORIZONTAL
        llClock.gravity = Gravity.CENTER_VERTICAL
        llClock.background = OtherUtils.createScaledRoundRect((w*12.4f/100), Color.parseColor("#2c2c2e"))
        val params = RelativeLayout.LayoutParams(-1,h)
        // A bottom margin of 41.6% of width (449 px at w = 1080) sets how high the bar sits; the
        // edit button's margin is derived from it.
        params.setMargins((w*3.8f/100).toInt(),0,(w*3.8f/100).toInt(),(41.6f*w/100).toInt())
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl.addView(llClock,params)

        val tvClock = TextM(context)
        tvClock.setText(R.string.clock_s)
        tvClock.setTextColor(Color.parseColor("#3478f6"))
        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_PX,4f*w/100)
        tvClock.gravity = Gravity.CENTER_VERTICAL
        tvClock.setSingleLine()
        val padding = (4.4f*w/100).toInt()
        tvClock.setPadding(padding,0,padding,0)
        // Width 0 with weight 1 lets the label take all the width left of the square icon.
        val paramsClock = LinearLayout.LayoutParams(0,-2,1f)
        llClock.addView(tvClock,paramsClock)

        expandIcon = ImageView(context)
        expandIcon.setPadding(margin*2/3,margin,margin*2/3,margin)
        expandIcon.setOnClickListener(SystemSettingClickListener(this,0))
        llClock.addView(expandIcon,h,h)

        val paramsTime = RelativeLayout.LayoutParams(-2,-2)
        paramsTime.addRule(RelativeLayout.ABOVE,llClock.id)
        paramsTime.setMargins((w*8.2f/100).toInt(),0,0,(w*2.2f/100).toInt())
        rl.addView(tvTime,paramsTime)

        val ivEdit = ImageView(context)
        ivEdit.setImageResource(R.drawable.edit_setting)
        ivEdit.setOnClickListener(SystemSettingClickListener(this,1))
        val paramsEditButton = RelativeLayout.LayoutParams(h,h)
        // The bar's bottom margin minus h minus margin/4 puts the button just under the bar: at w
        // = 1080 that is 449 - 133 - 9 = 307 px, leaving a 9 px gap.
        paramsEditButton.setMargins(0,0,(w*3.8f/100).toInt(),(41.6f*w/100).toInt()-h-margin/4)
        paramsEditButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        paramsEditButton.addRule(RelativeLayout.ALIGN_PARENT_END)
        rl.addView(ivEdit,paramsEditButton)
    }

    private var viewWidget2 : ViewWidget? = null
    override var _viewWidget: ViewWidget?
        get() = viewWidget2
        set(value) {
            viewWidget2 = value
        }

    var viewWidget: ViewWidget?
        get() = super._viewWidget
        set(widget) {
            super._viewWidget = widget
            // Stops when the stored widget or its apps is null; only ItemWidgetSystem items change
            // the view.
            val w = viewWidget?.run { apps } ?: return
            if(w is ItemWidgetSystem){
                var icon: Bitmap? = null
                // look up the installed app shown by this widget
                viewOrg?.run {
                    // The first item with the same package name supplies the icon; with no match
                    // or no viewOrg, icon stays null and the default icon is used with the label.
                    items.firstOrNull { it.packageName == w.packageName }?.run {
                        icon = loadIcon(context)
                    }
                }
                val name = w.label
                if(icon != null){
                    ivIcon.setImageBitmap(icon)
                    tvName.text = name
                    tvTitle.setText(R.string.app)
                } else setInfo(R.drawable.default_icon,R.string.app,name)

                // The icon shows the state: collapse while the background is hidden, expand while
                // it is shown.
                if(!w.isShowBackground) expandIcon.setImageResource(R.drawable.ic_collapse)
                else expandIcon.setImageResource(R.drawable.ic_expand)
            }
        }

    override fun refresh() {
        (_viewWidget as ViewWidgetSystem).refreshBackground()
    }
}
