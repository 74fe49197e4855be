/*
 * Shows a row of drawables and loads each one into its ImageView through Glide, with the activity
 * as the request owner. A tap on a picture creates a MultiActionClickListener with the position,
 * the number 3 and this adapter. The nullable listener is a public field that the caller may set.
 * It exposes pages, a dots adapter, a recycler view and the activity. The adapter keeps the passed
 * images list itself, so later changes to that list show only after a notify call.
 */
package com.pritebex.androidphonelauncherpro.myAdapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener

class AdapterIamgeForInfo(
    private val activity: MyHoemAtivity,
    private val images: ArrayList<Drawable>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener : OnItemClickListener? = null
    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Glide ties this request to the activity's lifecycle, and a recycled row gets its image
        // replaced by the new load.
        Glide.with(activity).load(images[position]).into(viewHolder.imageView)
        viewHolder.imageView.setOnClickListener(MultiActionClickListener(position,3,this))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_for_info, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.imageView = view.findViewById(R.id.image)
        return viewHolder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var imageView: ImageView
    }

    /** The slider this adapter pages through: a tap on a picture moves to the next one. */
    interface OnItemClickListener {
        val pages: List<Drawable>
        val dotsView: AdapterIamgeForDots
        val recyclerView: RecyclerView
        val activity: MyHoemAtivity
    }
}
