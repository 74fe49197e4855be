/*
 * Presents a fixed palette of replacement icons for ChangedAppIconActivity: two generated entries
 * followed by drawable resources, shown in the order they are added. Binding turns each entry into
 * a bitmap, or into a Glide load, sized to 15% of the screen width. Corners are rounded at the
 * same 42/180 ratio as AdapterForShowApp. Every icon gets a MultiActionClickListener carrying its
 * position and this adapter. listener is lateinit and has to be assigned before anything reads it.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.ChangedAppIconActivity
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class AdapterIconPick(context: ChangedAppIconActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity: ChangedAppIconActivity
    val iconIds: ArrayList<Int>
    lateinit var listener: IconPickLisnter

    /**
     * Nothing in this class changes iconIds after init, so the count and the position of each
     * entry stay fixed.
     */
    init {
        activity = context
        iconIds = ArrayList()
        iconIds.clear()
        // 1 and 2 select the generated clock and calendar icons, the rest are drawable ids
        iconIds.add(1)
        iconIds.add(2)
        iconIds.add(2131231247)
        iconIds.add(2131230932)
        iconIds.add(2131230934)
        iconIds.add(2131230936)
        iconIds.add(2131230964)
        iconIds.add(2131230967)
        iconIds.add(2131231016)
        iconIds.add(2131231017)
        iconIds.add(2131231031)
        iconIds.add(2131231033)
        iconIds.add(2131231035)
        iconIds.add(2131231037)
        iconIds.add(2131231038)
        iconIds.add(2131231039)
        iconIds.add(2131231043)
        iconIds.add(2131231090)
        iconIds.add(2131231102)
        iconIds.add(2131231133)
        iconIds.add(2131231139)
        iconIds.add(2131231147)
        iconIds.add(2131231148)
        iconIds.add(2131231156)
        iconIds.add(2131231175)
        iconIds.add(2131231176)
        iconIds.add(2131231178)
        iconIds.add(2131231185)
        iconIds.add(2131231186)
        iconIds.add(2131231193)
        iconIds.add(2131231195)
        iconIds.add(2131231197)
        iconIds.add(2131231199)
        iconIds.add(2131231217)
        iconIds.add(2131231223)
        iconIds.add(2131231226)
        iconIds.add(2131231232)
        iconIds.add(2131231235)
        iconIds.add(2131231238)
        iconIds.add(2131231239)
        iconIds.add(2131231283)
        iconIds.add(2131231286)
        iconIds.add(2131231290)
        iconIds.add(2131231454)
        iconIds.add(2131231542)
        iconIds.add(2131231574)
        iconIds.add(2131231589)
        iconIds.add(2131231623)
        iconIds.add(2131231626)
        iconIds.add(2131231628)
        iconIds.add(2131231636)
        iconIds.add(2131231648)
        iconIds.add(2131231652)
        iconIds.add(2131231674)
        iconIds.add(2131231675)
        iconIds.add(2131231681)
        iconIds.add(2131231682)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(activity)
            .inflate(R.layout.item_icon_pick, parent, false)
        val holder = ViewHolder(inflate)
        holder.iconView = inflate.findViewById<ImageView>(R.id.image_icon1)
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: ViewHolder = viewHolder as ViewHolder

        val item: Int = iconIds[position]
        val iconView = holder.iconView
        // The clock uses 15% of the width, so 1080 px gives 162 px and a radius of 162 × 42 / 180
        // = 37.8 px.
        if (item == 1) {
            val iconSize =
                activity.resources.displayMetrics.widthPixels * 15 / 100
            val radius = iconSize * 42.0f / 180.0f
            iconView.setImageBitmap(
                UtilsClock.createClockBitmap(
                    activity,
                    iconSize,
                    radius
                )
            )
        } else if (item == 2) {
            val iconSize: Int =
                activity.resources.displayMetrics.widthPixels * 15 / 100
            iconView.setImageBitmap(
                OtherUtils.createCalendarIconBitmap(
                    iconSize,
                    activity
                )
            )
        } else {
            // widthPixels * 3 / 20 is the same 15% as above. The integer radius iconSize * 42 /
            // 180 truncates, so 162 px gives 37, not 37.8.
            val iconSize: Int =
                activity.resources.displayMetrics.widthPixels * 3 / 20
            // Glide treats an Int model as a resource id. It sizes the image to an iconSize
            // square, then center-crops it before rounding the corners.
            Glide.with(activity)
                .load(item)
                .apply(
                    RequestOptions().override(iconSize, iconSize)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(iconSize * 42 / 180)
                        )
                )
                .into(iconView)
        }
        // Generated and resource entries share one click path. The listener gets the position and
        // this adapter, from which the chosen entry in iconIds can be read.
        iconView.setOnClickListener(
            MultiActionClickListener(
                position,
                0,
                this@AdapterIconPick
            )
        )
    }

    override fun getItemCount(): Int {
        return iconIds.size
    }

    /** The icon dialog's owner: a pick closes [dialog] and saves the icon for [app]. */
    interface IconPickLisnter {
        val dialog: Dialog
        val activity: ChangedAppIconActivity
        val app: ItemApplication
        val appPosition: Boolean
    }

    /**
     * inflate must be non-null, and iconView is assigned in onCreateViewHolder before binding.
     */
    inner class ViewHolder(inflate: View?) : RecyclerView.ViewHolder(inflate!!) {
        lateinit var iconView: ImageView
    }
}
