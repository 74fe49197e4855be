/*
 * Supplies background choices for a RecyclerView from visibleItems, which is built once in init.
 * It draws on two sources: the default gradient colors, unless skipColorDefaults is set, and the
 * color_clock integer array. A null entry stands for an icon slot rather than a background. A tap
 * reports the adapter position and the entry at that position, which may be null, to
 * BackgroundResult.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock

class AdapterBackground(
    context: Context,
    skipColorDefaults: Boolean,
    val resultListener: BackgroundResult
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface BackgroundResult {
        fun onBackgroundSelected(position: Int, bg: ItemBg?)
    }

    /**
     * Dánh sách ban đầu có hình ảnh background và màu chuyển động default
     */
    val allItems = arrayListOf<ItemBg?>()

    /**
     * Danh sách item hiển thị
     */
    val visibleItems = arrayListOf<ItemBg?>()

    val colorItems = arrayListOf<ItemBg?>()

    /**
     * Order matters. With defaults on, visibleItems starts with one null, then the default colors,
     * then the array colors, so position 0 is the album slot. With skipColorDefaults set, it
     * starts directly with the array colors and has no null slot. allItems gets two leading nulls
     * and colorItems one.
     */
    init {
        // image bg default
        allItems.add(null)

        // image bg bg tu chon
        allItems.add(null)

        colorItems.add(null)

        if (!skipColorDefaults) {
            //image bg bg tu chon
            visibleItems.add(null)
            val listItemDefault = UtilsColorClock.getDefaultColors()
            for (colorDef in listItemDefault) {
                // The cast requires every entry from getDefaultColors to be an ItemColorDefault;
                // any other type throws.
                val bg = ItemBg(colorDef as ItemColorDefault, null)
                allItems.add(bg)
                visibleItems.add(bg)
            }
        }

        val arrInt = context.resources.getIntArray(R.array.color_clock)
        for (item in arrInt) {
            // Three separate ItemBg objects are made for each color, so changing an entry in one
            // list leaves the others as they were.
            allItems.add(ItemBg(ItemColorDefault(item), null))
            colorItems.add(ItemBg(ItemColorDefault(item), null))
            visibleItems.add(ItemBg(ItemColorDefault(item), null))
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.item_background_image)
        val adapter = this@AdapterBackground

        init {
            val imCenter = itemView.findViewById<ImageView>(R.id.item_background_image_center)
            imageView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // A tap on a row that is no longer laid out reports nothing.
                    resultListener.onBackgroundSelected(position, visibleItems[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_background, parent, false)

        return Holder(view)
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val iv = holder.imageView
        // Position 0 is drawn as the album icon when its entry is null. Position 1 shows
        // the add icon only when its entry is null.
        if (position != 0 || visibleItems[position] != null) {
            if (position == 1 && visibleItems[position] == null) {
                iv.setBackgroundColor(Color.TRANSPARENT)
                iv.setImageResource(R.drawable.im_add_light)
            } else {
                val item = visibleItems[position]
                if (item?.name == null) {
                    if (item?.colorDefault != null) {
                        val c = item.colorDefault!!
                        // A white center and end mean a flat color. For example, start red with
                        // center and end white paints a solid red background and clears the image.
                        if (c.colorCenter == Color.WHITE && c.colorEnd == Color.WHITE) {
                            iv.setImageResource(0)
                            iv.setBackgroundColor(c.colorStart)
                            return
                        }
                    }
                    // Cleared so a reused holder does not keep the flat background from an earlier
                    // bind.
                    iv.setBackgroundColor(Color.TRANSPARENT)

                    var gd: GradientDrawable? = null
                    if (item?.colorDefault != null) {
                        val c = item.colorDefault!!
                        val startC = c.colorStart
                        val endC = c.colorEnd
                        val centerC = c.colorCenter
                        // A white center counts as no center. Red, white and blue draws a two-stop
                        // red-to-blue gradient, while any other center gives three stops, running
                        // top-left to bottom-right. When the entry has no color, gd stays null and
                        // the image is cleared.
                        if (centerC != Color.WHITE) gd = GradientDrawable(
                            GradientDrawable.Orientation.TL_BR, intArrayOf(
                                startC,
                                centerC,
                                endC
                            )
                        )
                        else gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(
                            startC,
                            endC
                        ))
                    }

                    iv.setImageDrawable(gd)
                } else {
                    iv.setBackgroundColor(Color.TRANSPARENT)
                    // An entry with a name is treated as an image source and loaded by Glide.
                    Glide.with(iv.context).load(item.name).into(iv)
                }
            }
        } else {
            iv.setBackgroundColor(Color.TRANSPARENT)
            iv.setImageResource(R.drawable.ic_album_light)
        }
    }
}
