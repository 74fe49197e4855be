/*
 * Shows a grid of icons, each drawn from an ItemIcon through VectorDrawableCreator. With a
 * non-null context, construction starts a background thread running IconLoadTask. Its results come
 * back through a Handler wrapping ServiceMessageHandler and an AdapterIconLoader that holds this
 * adapter. Because Handler(Callback) binds to the current thread's looper, the adapter has to be
 * built on a thread that has one. With a null context nothing is loaded, and icons stays empty
 * until it is filled.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.VectorDrawableCreator
import com.pritebex.androidphonelauncherpro.widget.icon.GetData
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemIcon
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths
import launcher.icon.IconLoadTask
import java.nio.BufferOverflowException

class AdapterIcon(context: Context?, val callback: IconResult) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val icons = ArrayList<ItemIcon>()

    init {
        if (context != null) {
            val iconResult: GetData.IconResult = AdapterIconLoader(this)
            // Icons are loaded on a background thread and delivered through the handler
            Thread(
                IconLoadTask(
                    context,
                    Handler(ServiceMessageHandler(11, iconResult))
                )
            ).start()
        }
    }

    override fun getItemCount(): Int {
        return icons.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        var itemIcon: ItemIcon? = null
        val holder: Holder = viewHolder as Holder
        var e: BufferOverflowException? = null

        try {
            // If reading the item throws, binding stops and the row keeps whatever drawable it
            // showed before.
            itemIcon = icons[position]
        } catch (err: BufferOverflowException) {
            e = err
            return
        }
        val iconView = holder.iconView
        // A null item or a failed load sets a null drawable, so a recycled row never keeps an
        // earlier icon.
        try {
            val drawable: Drawable?
            if (itemIcon != null) {
                val context: Context = iconView.getContext();
                drawable = VectorDrawableCreator.loadDrawable(context, itemIcon);
            } else {
                drawable = null
            }
            iconView.setImageDrawable(drawable)
        } catch (e1: BufferOverflowException) {
            e = e1
            iconView.setImageDrawable(null)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_icon, viewGroup, false)
        )
    }

    interface IconResult {
        fun onIconsLoaded(iconList: ArrayList<ItemPaths>?)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView
        /**
         * Gives code that receives only the holder, such as the ClickDispatcher attached below, a
         * way back to this adapter.
         */
        val owner = this@AdapterIcon

        init {
            // Each cell takes a sixth of the screen. With 1080 px and pad_item5 at 10 px, the card
            // is 180 − 20 = 160 px, plus 10 px margins on each side, 180 px in all.
            val dimension: Int = view.resources.getDimension(R.dimen.pad_item5).toInt()
            val padding: Int = dimension * 2
            val itemSize: Int = (view.resources.displayMetrics.widthPixels / 6) - padding
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(itemSize, itemSize)
            layoutParams.setMargins(dimension, dimension, dimension, dimension)
            val cardView: CardView = view.findViewById<CardView>(R.id.layout_card)
            cardView.setLayoutParams(layoutParams)
            cardView.setCardBackgroundColor(Color.parseColor("#757575"))
            iconView = view.findViewById<ImageView>(R.id.icon_image)
            // The image is inset by twice the margin, so with those numbers the icon gets 120 px
            // inside the 160 px card.
            iconView.setPadding(padding, padding, padding, padding)
            iconView.setOnClickListener(ClickDispatcher(28, this))
        }
    }
}
