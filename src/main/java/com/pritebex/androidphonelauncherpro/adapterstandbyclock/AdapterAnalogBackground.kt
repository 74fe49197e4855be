/*
 * Lists background choices for the clock as a grid of swatches. Position 0 is a "no background"
 * placeholder, and later rows are ItemBg entries built first from the default clock colors, then
 * from the colors in the background_standby_clock2 resource array. Binding draws each entry as a
 * solid color, a gradient or a Glide-loaded image. It shows a check mark on the row whose index is
 * stored in shared preferences under a key chosen by colorMode. Taps go out through
 * BackgroundResult, and setCurrentPosition writes the stored index that later binds compare
 * against.
 */
package com.pritebex.androidphonelauncherpro.adapterstandbyclock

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
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock

/**
 * colorMode 1 selects the color_position key and 2 selects font_color_position; any other value
 * falls back to other_color_position, both when saving and when binding.
 */
class AdapterAnalogBackground(private val context: Context, @JvmField val backgroundResult: BackgroundResult, private val colorMode:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Backs getItemCount, clicks and binding; index 0 holds null for the placeholder row, so each
     * color's adapter position equals its index here.
     */
    val items: ArrayList<ItemBg?> = ArrayList()
    /**
     * Holds the same colors as items but is led by two nulls, so its indices run one ahead of
     * items.
     */
    val displayItems:ArrayList<ItemBg?> = ArrayList()
    private val presetColorItems: ArrayList<ItemBg?> = ArrayList()

    companion object {
        const val placeholderType: Int = 0
    }

    init {
        displayItems.add(null)
        displayItems.add(null)
        presetColorItems.add(null)

        items.add(null)
        for (color in UtilsColorClock.getDefaultColors()){
            ItemBg(color,null).also {
                displayItems.add(it)
                items.add(it)
            }
        }
        for (color in context.resources.getIntArray(R.array.background_standby_clock2)){
            displayItems.add(ItemBg(ItemColorDefault(color),null))
            presetColorItems.add(ItemBg(ItemColorDefault(color),null))
            items.add(ItemBg(ItemColorDefault(color),null))
        }
    }

    override fun getItemCount(): Int  = items.size

    // Stores the checked row under the key onBindViewHolder reads for this colorMode
    fun setCurrentPosition(position: Int) {
        val key = if (colorMode == 1) "color_position" else if (colorMode == 2) "font_color_position" else "other_color_position"
        // Only writes the preference; rows already on screen keep their check state until they are
        // rebound.
        MyShare.getPreferences(context).edit().putInt(key, position).apply()
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        @JvmField val colorView:ImageView = view.findViewById(R.id.color_view)
        val checkView:ImageView = view.findViewById(R.id.check_view)

        init {
            // bindingAdapterPosition is read at click time, so the reported index follows the
            // row's current position rather than the one it was first bound at.
            colorView.setOnClickListener {
                backgroundResult.onBackgroundSelected(
                    bindingAdapterPosition,
                    (items!![bindingAdapterPosition]))
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_picker_custom,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            val mColorView = colorView
            val mCheckView = checkView
            // placeholderType is compared as a position here, so row 0 always shows the no-source
            // icon.
            if (position==placeholderType){
                mColorView.setBackgroundColor(Color.TRANSPARENT)
                mColorView.setImageResource(R.drawable.ic_no_source)
            }else{
                val background = items!![position]
                when{
                    // Reached only when items holds null at index 1; an empty stored clock
                    // background shows the add icon, otherwise the saved image is loaded and
                    // marked as checked.
                    position==1&&items[position]==null->{
                        if (MyShare.getClockBackground(itemView.context)==""){
                            mColorView.setBackgroundColor(Color.TRANSPARENT)
                            mColorView.setImageResource(R.drawable.ic_add_bng)
                            mCheckView.visibility = View.GONE
                        }else {
                            mColorView.setBackgroundColor(Color.TRANSPARENT)
                            Glide.with(mColorView.context).load(MyShare.getClockBackground(itemView.context))
                                .into(mColorView)
                            mCheckView.visibility = View.VISIBLE
                        }
                    }else->{
                    if (colorMode==1){
                        // A missing color_position defaults to -1, which matches no row, while the
                        // other two keys default to row 10.
                        if (MyShare.getPreferences(itemView.context).getInt("color_position",-1)==position){
                            mCheckView.visibility = View.VISIBLE
                        }else mCheckView.visibility = View.GONE
                    }else if (colorMode==2){
                        if (MyShare.getPreferences(itemView.context).getInt("font_color_position",10)==position){
                            mCheckView.visibility = View.VISIBLE
                        }else mCheckView.visibility = View.GONE
                    }
                    else{
                        if (MyShare.getPreferences(itemView.context).getInt("other_color_position",10)==position){
                            mCheckView.visibility = View.VISIBLE
                        }else mCheckView.visibility = View.GONE
                    }

                    // A non-null name takes priority: it is loaded as an image by Glide and any
                    // colorDefault is ignored.
                    if (background?.name==null){
                        if(background==null){
                            mColorView.setBackgroundColor(Color.TRANSPARENT)
                        }else if(background.colorDefault!=null) {
                            val item = background.colorDefault
                            // -1 in colorCenter or colorEnd marks an unused stop, and -1 is also
                            // the int value of opaque white. With both unused, the swatch is a
                            // solid colorStart, and setImageResource(0) clears any image left in a
                            // recycled view so the background shows through.
                            if (item!!.colorCenter==-1&&item.colorEnd==-1){
                                mColorView.setImageResource(0)
                                mColorView.setBackgroundColor(item.colorStart)
                            }
                            else{
                                mColorView.setBackgroundColor(Color.TRANSPARENT)
                                // For example, colorStart red, colorCenter -1 and colorEnd blue
                                // give a two-stop red-to-blue gradient from top left to bottom
                                // right; a set center makes it three stops.
                                val drawable = GradientDrawable(
                                    GradientDrawable.Orientation.TL_BR,
                                    if (item.colorCenter!=-1) intArrayOf(item.colorStart,item.colorCenter,item.colorEnd) else intArrayOf(item.colorStart,item.colorEnd)
                                )
                                mColorView.setImageDrawable(drawable)
                            }
                        }else{
                            mColorView.setBackgroundColor(Color.TRANSPARENT)
                            mColorView.setImageDrawable(null)
                        }
                    }else {
                        mColorView.setBackgroundColor(Color.TRANSPARENT)
                        Glide.with(mColorView.context).load(background.name).into(mColorView)
                    }
                }
                }
            }
        }
    }


    /**
     * Receives the tapped adapter position and its items entry, which is null for the placeholder
     * row.
     */
    interface BackgroundResult{
        fun onBackgroundSelected(position:Int,background: ItemBg?)
    }
}
