/*
 * Shows a list of color gradients for picking the digital clock color, and draws each IntArray as
 * a left-to-right GradientDrawable. The caller must set colors, activity and listener before the
 * RecyclerView asks for a count or a view, because all three are lateinit. Each bind reads the
 * saved index from the activity's preferences to decide which row is highlighted, so after a new
 * choice is saved the list must be refreshed for the frame to move. A row click goes to a
 * MultiActionClickListener built with the position, the number 4 and this adapter.
 */
package com.pritebex.androidphonelauncherpro.myAdapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.DigitClockEditActivity
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener
import com.pritebex.androidphonelauncherpro.utils.MyShare

class AdapterColorForled : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var colors: MutableList<IntArray>
    lateinit var activity: DigitClockEditActivity
    lateinit var listener: OnItemClickListener
    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors[position] as IntArray?)
        viewHolder.colorView.setImageDrawable(gd)
        viewHolder.itemView.setOnClickListener(MultiActionClickListener(position, 4 , this))

        val pref = MyShare.getPreferences(activity)

        // The stored value is compared with the row position, so it is an index rather than a
        // color; with nothing saved, the default 0 highlights the first gradient.
        val selectedColor = pref!!.getInt("put_digital_color", 0)
        val selectionFrame =viewHolder.selectionFrame
        if (selectedColor == position) {
            selectionFrame.background = activity.resources.getDrawable(R.drawable.bg_border_item_theme)
        } else {
            selectionFrame.background = null
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.row_color_type_1, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.colorView = view.findViewById(R.id.color_view)
        viewHolder.selectionFrame = view.findViewById(R.id.frame_select)
        return viewHolder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var colorView: ImageView
        lateinit var selectionFrame: ConstraintLayout
    }

    interface OnItemClickListener {
        fun onItemClick(colors: IntArray?)
    }
}
