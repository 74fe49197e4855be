/*
 * Lists clock fonts, and shows each row's text in a typeface loaded by file name from the app's
 * assets under clockfont/. The caller must set fontNames, activity, selectedFont and listener
 * first, because all are lateinit. The row whose name equals selectedFont is drawn in solid white
 * and the others in half-transparent white, so changing the selection means updating selectedFont
 * and rebinding. A tap builds a MultiActionClickListener with the position, the number 5 and this
 * adapter.
 */
package com.pritebex.androidphonelauncherpro.myAdapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.DigitClockEditActivity
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener

class FontAdapterForClock : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var fontNames: Array<String>
    lateinit var activity: DigitClockEditActivity
    lateinit var selectedFont: String
    lateinit var listener: OnFontClick
    override fun getItemCount(): Int {
        return fontNames.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder

        // A new Typeface is read from assets on every bind. A name with no matching file makes
        // createFromAsset throw.
        val typeface = Typeface.createFromAsset(activity.assets, "clockfont/" +fontNames[position])
        viewHolder.fontView.typeface =typeface
        viewHolder.fontView.setOnClickListener(MultiActionClickListener(position, 5, this))

        if (selectedFont == fontNames[position]) {
            viewHolder.fontView.setTextColor(Color.WHITE)
        }else  viewHolder.fontView.setTextColor(Color.parseColor("#80FFFFFF"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.row_fonts_for_clock, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.fontView = view.findViewById(R.id.font_view)
        return viewHolder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var fontView: TextView
    }

    interface OnFontClick {
        fun onFontClick(fontName: String?)
    }
}
