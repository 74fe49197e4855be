/*
 * Lists every file in the app's "fonts" asset folder as a row whose "AG" preview is drawn in that
 * font, and a tap hands the row's file name to the FontsResult listener. displayMode 0 inflates
 * item_font and any other value inflates item_font2. Only mode 1 looks up a check icon, and it
 * shows that icon on the row whose index matches the stored "font_position" preference.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.IOException

class AdapterFonts(
    context: Context,
    val listener: FontsResult,
    val displayMode: Int,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The folder is read once, when the adapter is built. An IOException leaves an empty array, so
     * no rows are shown.
     */
    val fontFiles: Array<String>? = try {
        context.assets.list("fonts")
    } catch (e: IOException) {
        emptyArray()
    }
    private val previewText: String = "AG"

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fontNameView: TextView = itemView.findViewById<View>(R.id.font_name) as TextView
        var checkIcon: ImageView? = null
        val adapter = this@AdapterFonts

        init {
            if(displayMode==1){
                checkIcon = itemView.findViewById(R.id.check_icon)
            }
            fontNameView.text = previewText
            fontNameView.setOnClickListener{
                // adapterPosition is read at click time, so the name reported is for the row's
                // current position rather than the position it was bound at.
                fontFiles?.get(adapterPosition)?.let { listener.onFontSelected(it) }
            }
        }
    }

    override fun getItemCount(): Int = fontFiles?.size!!

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as Holder
        val fontName = fontFiles?.get(position)
        // A new Typeface is created from "fonts/<name>" on every bind.
        val typeface = Typeface.createFromAsset(holder.fontNameView.context.assets, "fonts/$fontName")
        holder.fontNameView.typeface = typeface
        if(displayMode==1){
            val pref = MyShare.getPreferences(holder.itemView.context)
            // When nothing is stored, DEFAULT_VALUE is compared instead, so the mark appears only
            // if a row exists at that index.
            val fontPosition = pref.getInt("font_position", DEFAULT_VALUE)
            // Both branches set visibility because holders are recycled; without GONE, a reused
            // row would keep an earlier check mark.
            if(fontPosition==position){
                holder.checkIcon?.visibility=View.VISIBLE
            }else{
                holder.checkIcon?.visibility=View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layout = if(displayMode==0){ R.layout.item_font }else{ R.layout.item_font2 }
        return Holder(LayoutInflater.from(parent.context).inflate(layout,parent,false))
    }

    interface FontsResult{
        fun onFontSelected(font:String)
    }

    companion object{
        const val DEFAULT_VALUE = 61
    }
}
