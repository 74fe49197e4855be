/*
 * Shows one dot image per page as a position indicator, with one drawable for the selected index
 * and another for every other row. The list's items are never read; only its size matters.
 * selectedPosition starts at 0 and changes only through setSelectedPosition.
 */
package com.pritebex.androidphonelauncherpro.myAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity

class AdapterIamgeForDots(
    private val activity: MyHoemAtivity,
    private val images: ArrayList<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selectedPosition = 0

    /**
     * Rebinding the whole list clears the selected look from the old dot and gives it to the new
     * one. A position outside 0 until images.size leaves no dot selected.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        if(selectedPosition ==position){
            viewHolder.imageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_protection_style_funny_3))
        }
        else{
            viewHolder.imageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_protection_style_funny_2))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_dots_iamge, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.imageView = view.findViewById(R.id.image)
        return viewHolder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var imageView: ImageView
    }
}
