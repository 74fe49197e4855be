/*
 * One row of the city list: a single-line city label, cut with an ellipsis when too long, followed
 * by a drag handle. Touches on the handle and clicks on the label go to listener objects built
 * with this row, and the owning ViewFourCity gets drag start and end through actionDrag.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.clicklisteners.ActionClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchTouchListener
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

class ViewItemCity(context: Context) : LinearLayout(context) {

    private val cityName : TextM
    /**
     * Set only by setNameCity and null until then; ViewFourCity skips its result while any row is
     * still null.
     */
    var itemTimeShow : ItemTimeShow? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val w = context.resources.displayMetrics.widthPixels
        cityName = TextM(context)
        cityName.setTextColor(Color.parseColor("#e6a651"))
        cityName.setTextSize(TypedValue.COMPLEX_UNIT_PX,4f*w/100)
        cityName.gravity = Gravity.CENTER_VERTICAL
        cityName.setSingleLine()
        cityName.ellipsize = TextUtils.TruncateAt.END
        val paramsName = LayoutParams(0,-1,1f)
        paramsName.setMargins((4.4f * w/100).toInt(),0,0,0)
        addView(cityName,paramsName)

        val dragView = View(context)
        dragView.setBackgroundResource(R.drawable.ic_drag_item)
        val paramsDrag = LayoutParams((12.4f * w/100).toInt(),-1)
        paramsDrag.setMargins(0,0,w/100,0)
        addView(dragView,paramsDrag)
        dragView.setOnTouchListener(SwitchTouchListener(6,this))
        cityName.setOnClickListener(ActionClickListener(1,this))
    }

    interface ActionDrag{
        fun onDragStart(item: ViewItemCity)
        fun onDragEnd(item: ViewItemCity)
    }
    var actionDrag : ActionDrag? = null

    fun setNameCity(timeShow: ItemTimeShow){
        // Stores a new ItemTimeShow built from the argument rather than the argument itself, and
        // shows it as short name, comma, country name.
        itemTimeShow = ItemTimeShow(timeShow)
        cityName.text = "${timeShow.shortName}, ${timeShow.getNameCountry()}"
    }
}
