/*
 * Shows a row of rendered style previews for one widget, where the adapter position doubles as the
 * style index passed to the renderer. The widget's type picks both how many previews exist and
 * which utility draws them. Color clocks, countdowns and day counters use their own bitmap
 * builders with the given size, and everything else is drawn as an analog clock. A check mark
 * marks the row equal to the style_position preference, and a tap hands the row to StyleResult and
 * then rebinds every row so the check mark is reread.
 */
package com.pritebex.androidphonelauncherpro.adapterstandbyclock

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.utils.AnalogClockUtils
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock
import com.pritebex.androidphonelauncherpro.widget.W_countdown.utils.UtilsCountdown
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils.UtilsDaysCounter

class AdapterAnalogStyle(private val itemWidget: ItemWidget,private val size:Int,
                         private val listener:StyleResult) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface StyleResult{
        fun onStyleItemClicked(position: Int,view: View)
    }

    /**
     * Fixed preview counts: 8 for a color clock, 15 for an analog clock and 12 for any other
     * widget type, including countdowns and day counters.
     */
    private val itemCount = when (itemWidget){
        is ItemWidgetColorClock -> 8
        is ItemWidgetAnalog-> 15
        else -> 12
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            val mItem = itemWidget
            val checkColorClock = mItem is ItemWidgetColorClock
            val mStylePreview = styleView
            if (checkColorClock){
                mStylePreview.setImageBitmap(
                    UtilsColorClock.createClockBitmap(
                        mStylePreview.context,
                        size,
                        position,
                        mItem as ItemWidgetColorClock
                    )
                )
            }else when(mItem){
                is ItemWidgetCountdown -> {
                    mStylePreview.setImageBitmap(UtilsCountdown.renderCountdownBitmap(mStylePreview.context,size,position,mItem))
                }
                is ItemWidgetDayCounter ->{
                    mStylePreview.setImageBitmap(UtilsDaysCounter.createWidgetBitmap(mStylePreview.context, size,position,mItem as ItemWidgetDayCounter))
                }
                else -> {
                    // Any widget not matched above must be an ItemWidgetAnalog or this cast
                    // throws; the analog renderer takes no size argument.
                    val bitmap = AnalogClockUtils.renderClock(mStylePreview.context, position,mItem as ItemWidgetAnalog)
                    mStylePreview.setImageBitmap(bitmap)
                }
            }


            // With no stored style_position, row 6 is shown as checked.
            if (MyShare.getPreferences(itemView.context).getInt("style_position",6)==position)
                 checkView.visibility = View.VISIBLE
            else checkView.visibility = View.GONE
            mStylePreview.setOnClickListener {
                listener.onStyleItemClicked(position, itemView)
                // Rebinding all rows rereads style_position after the listener has run, so the
                // check mark moves only if the listener updated that preference.
                notifyDataSetChanged()
            }
        }
    }


    override fun getItemCount(): Int = itemCount

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_style_analog_clock,parent,false)
        val holder = ViewHolder(view)
        // The lateinit views are assigned here, before any bind reads them.
        holder.styleView = view.findViewById(R.id.style_view)
        holder.checkView = view.findViewById(R.id.check_view)
        return holder
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        lateinit var styleView:ImageView
        lateinit var checkView:ImageView
    }
}
