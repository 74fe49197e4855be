/*
 * Shows colour swatches for the assistive-touch screen and marks the one whose index is saved in
 * preferences. The list is built once in init: a dark colour first, then the defaults from
 * UtilsColorClock, then the amber_color resource array. Each bind paints a one-entry swatch flat
 * and a multi-entry swatch as a diagonal gradient. It then shows or hides the check mark by
 * comparing the row to the saved index for the current mode.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock

class AdapterColorHome(
    activity: BaseActivity,
    val colorCallback: ColorResult,
    val mode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The saved positions index into this combined list, so any change to its order or to the
     * items before a swatch moves the stored selection.
     */
    val colors = UtilsColorClock.getDefaultColors()

    init {
        // Inserting at 0 shifts every default colour down by one, so saved index 0 always means
        // this dark swatch.
        colors.add(0, ItemColorDefault(Color.parseColor("#fe222222")))
        val cl: IntArray =
            activity.getResources().getIntArray(R.array.amber_color)

        // Resource colours are appended after the defaults, one single-colour entry per integer.
        for (i in cl)
            colors.add(ItemColorDefault(i))
    }

    override fun getItemCount() = colors.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val params = (holder as Holder)
        val icd = colors.get(position)
        val arr = icd.getColors()
        // Each entry yields an int array. One value becomes a plain background, and two or more
        // become a top-left to bottom-right GradientDrawable.
        if (arr.size == 1) {
            params.colorView.setBackgroundColor(arr[0])
        } else {
            val utils: OtherUtils = OtherUtils
            val gd = GradientDrawable(
                GradientDrawable.Orientation.TL_BR, arr
            )
            params.colorView.setBackground(gd)
        }

        // Mode 0 reads the background selection and mode 1 the icon-colour selection. Both default
        // to 0 (the dark swatch) when nothing is saved. For any other mode the check icon keeps
        // the visibility it was inflated or recycled with.
        if (mode == 0) {
            if (position == MyShare.getPreferences(holder.itemView.context)
                    .getInt("AssisBgPosition", 0)
            ) params.checkIcon.setVisibility(View.VISIBLE)
            else params.checkIcon.setVisibility(View.GONE)
        } else if (mode == 1) {
            if (position == MyShare.getPreferences(holder.itemView.context)
                    .getInt("AssisIconColorPosition", 0)
            ) params.checkIcon.setVisibility(
                View.VISIBLE
            )
            else params.checkIcon.setVisibility(View.GONE)
        }


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color1, parent, false)
        return Holder(view)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: ImageView
        val checkIcon: ImageView
        val adapter = this@AdapterColorHome

        init {
            // Both views come from item_color1; the swatch image itself is the click target, not
            // the whole row.
            colorView = view.findViewById<ImageView>(R.id.color)
            checkIcon = view.findViewById<ImageView>(R.id.checkIcon)
            // Reports the colour and saves its position for the check mark (ActionClickListener 6).
            colorView.setOnClickListener(app.clicklisteners.ActionClickListener(6, this))
        }
    }
}
