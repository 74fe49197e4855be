/*
 * Builds a grid of style previews for one clock-type widget. The widget's class sets the cell
 * count, and each bind draws a bitmap with the matching renderer, using the cell position as the
 * variant. Each holder sizes its image from the screen width: style 2 gives wide two-column cells,
 * and any other style gives square three-column cells.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.utils.AnalogClockUtils
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock
import com.pritebex.androidphonelauncherpro.widget.W_countdown.utils.UtilsCountdown
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils.UtilsDaysCounter

class AdapterStyleClock(
    val itemWidget: ItemWidget,
    val style: Int,
    val styleResult: StyleResult?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set once in init and never changed afterwards.
     */
    private var itemCount = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_style_clock, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val isClockColor = itemWidget is ItemWidgetColorClock
        // The position is the variant drawn, and the analog renderer takes no style. Any other
        // widget class reaches the last branch and must be an ItemWidgetAnalog, or its cast throws
        // ClassCastException.
        if (isClockColor) {
            holder.imageView.setImageBitmap(UtilsColorClock.createClockBitmap(holder.imageView.context,style,position,itemWidget as ItemWidgetColorClock))
        }else if (itemWidget is ItemWidgetCountdown){
          holder.imageView.setImageBitmap(UtilsCountdown.renderCountdownBitmap(holder.imageView.context,style,position,itemWidget as ItemWidgetCountdown))
        }
        else if (itemWidget is ItemWidgetDayCounter){
            holder.imageView.setImageBitmap(UtilsDaysCounter.createWidgetBitmap(holder.imageView.context,style,position,itemWidget as ItemWidgetDayCounter))
        }
        else{
            holder.imageView.setImageBitmap(AnalogClockUtils.renderClock(holder.imageView.context,position,itemWidget as ItemWidgetAnalog))
        }
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * This gives 8 cells for a colour clock, 15 for an analog clock and 12 for every other class,
     * countdown and day counter included.
     */
    init {
        if (itemWidget is ItemWidgetColorClock) {
            itemCount = 8
        } else {
            itemCount = if (itemWidget is ItemWidgetAnalog) {
                15
            } else
            {
                12
            }
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        /**
         * Lets code that holds only a holder reach style, itemWidget and styleResult.
         */
        val adapter = this@AdapterStyleClock

        init {
            imageView = itemView.findViewById(R.id.icon)
            val dimen = itemView.resources.getDimension(R.dimen.dp_8).toInt()
            var rs = 0
            // Each cell has dimen on both sides, so two cells across take 4 * dimen off the screen
            // width and three cells take 6 * dimen.
            if (style == 2){
                // two columns, height kept at the 1107:512 preview ratio
                val itemWidth = (itemView.resources.displayMetrics.widthPixels - dimen * 4) / 2
                val widget = itemWidth
                val height = 512
                val baseWidth = 1107
                // With a 1080 px width and a 24 px dimen, (1080 - 96) / 2 = 492, then 492 * 512 /
                // 1107 truncates to 227.
                val heightResult = widget * height / baseWidth
                rs = heightResult
            }else{
                // Other styles get square cells: the same numbers give (1080 - 144) / 3 = 312 px.
                rs = (itemView.resources.displayMetrics.widthPixels - dimen * 6) / 3
            }
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                rs
            )
            params.setMargins(dimen, dimen, dimen, dimen)
            imageView.layoutParams = params
            imageView.setOnClickListener(SwitchClickListener(0, this))
        }
    }

    interface StyleResult {
        fun onStyleSelected(style: Int)
    }
}
