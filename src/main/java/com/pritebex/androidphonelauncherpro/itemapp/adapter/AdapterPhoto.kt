/*
 * Shows photo paths as rounded thumbnails, each with a remove button in its top end corner, all
 * built in code instead of from a layout. Holder builds its view tree once. It attaches
 * PhotoHolderClickListener with 0 to the remove button and 1 to the photo. removeCallback offers
 * onRemove and onPhotoClick by position. Binding only reloads the image through Glide, so each
 * holder's layout stays the same for its whole life.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R

class AdapterPhoto(val photos: ArrayList<String>, @JvmField val removeCallback: RemovePhoto) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(RelativeLayout(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as Holder
        val photoView: ImageView = holder.photoView

        // Glide decodes to 150×150 px whatever card size Holder computed. It then crops and rounds
        // with a 35 px radius in that bitmap's pixels.
        Glide.with(photoView)
            .load(photos[position])
            .apply(RequestOptions().override(150, 150).transform(CenterCrop(), RoundedCorners(35)))
            .into(photoView)
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    inner class Holder(layout: RelativeLayout) : RecyclerView.ViewHolder(layout) {
        val photoView: ImageView
        /**
         * Gives code holding only the holder, such as the listeners attached below, a field path
         * back to this adapter.
         */
        @JvmField val adapter = this@AdapterPhoto

        init {
            // Sizes scale with screen width. At 1080 px the margin is 43, the card 172.0, and the
            // outer square 2 × 43 + 172 = 258 px.
            val widthPixels = layout.resources.displayMetrics.widthPixels
            val margin = widthPixels / 25
            val cardSize = ((widthPixels * 4) / 25).toFloat()
            val layoutSize = (2 * margin).toLong() + cardSize.toLong()
            layout.setLayoutParams(ViewGroup.LayoutParams(layoutSize.toInt(), layoutSize.toInt()))
            val relativeLayout = RelativeLayout(layout.context)
            // -1 is MATCH_PARENT, so the inner layout fills the outer square and the card sits one
            // margin in from each edge.
            layout.addView(relativeLayout, -1, -1)
            val cardView = CardView(layout.context, null)
            // Elevation is 1% of the width. The corner radius in the example above is 172 × 42 /
            // 180 ≈ 40.1 px.
            cardView.setCardElevation((widthPixels / 100).toFloat())
            cardView.setRadius(cardSize * 42.0f / 180.0f)
            val layoutParams =
                RelativeLayout.LayoutParams(cardSize.toInt(), cardSize.toInt())
            layoutParams.setMargins(margin, margin, margin, margin)
            relativeLayout.addView(cardView, layoutParams)
            photoView = ImageView(layout.context)
            cardView.addView(photoView, -1, -1)
            // Remove button in the top end corner
            val imageView = ImageView(layout.context)
            imageView.setImageResource(R.drawable.vector_1239)
            imageView.setBackgroundResource(R.drawable.vector_6499)
            // At 1080 px the button is 64 px square and inset by 14 px. It is added to the outer
            // layout, not the card, so it overlaps the card's corner, which starts 43 px in.
            val buttonSize = margin * 3 / 2
            val layoutParams2 =
                RelativeLayout.LayoutParams(buttonSize, buttonSize)
            val buttonMargin = margin / 3
            layoutParams2.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin)
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END)
            layout.addView(imageView, layoutParams2)
            imageView.setOnClickListener(PhotoHolderClickListener(this, 0))
            photoView.setOnClickListener(PhotoHolderClickListener(this, 1))
        }
    }

    interface RemovePhoto {
        fun onRemove(position: Int)

        fun onPhotoClick(position: Int)
    }
}
