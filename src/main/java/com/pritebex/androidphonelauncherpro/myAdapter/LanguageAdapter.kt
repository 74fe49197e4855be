/*
 * Lists languages with a name, a flag and a check mark, and shows the check only on the row whose
 * code equals selectedCode. The secondary constructor fills all four lateinit fields. With the
 * empty primary constructor, the caller must set them before the list is shown. A row click builds
 * a MultiActionClickListener with the position, the number 7 and this adapter.
 */
package com.pritebex.androidphonelauncherpro.myAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener
import com.pritebex.androidphonelauncherpro.model.LanguageModel
import kotlin.text.contains

class LanguageAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var languages : ArrayList<LanguageModel>
    lateinit var context : Context
    /**
     * The check marks are not redrawn by themselves: after changing selectedCode, the caller must
     * notify the adapter.
     */
    lateinit var selectedCode : String
    lateinit var listener: OnItemClickListener

    constructor(context: Context, languages: ArrayList<LanguageModel>, selectedCode: String?, listener: OnItemClickListener) : this() {
        this.context = context
        this.languages = languages
        // A null code is stored as an empty string, so the lateinit String is always set and the
        // bind-time comparison needs no null check.
        this.selectedCode = selectedCode ?: ""
        this.listener = listener
    }
    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.nameText.text = languages[position].langName
        viewHolder.flagView.setImageResource(languages[position].langImage)
        // This is an equality test. With selectedCode "zh_TW", only the "zh_TW" row shows the
        // check, so one row at most looks selected.
        if (selectedCode == languages[position].langCode) {
            viewHolder.checkView.visibility = View.VISIBLE
        }else {
            // GONE, unlike INVISIBLE, also removes the check's space from the row layout.
            viewHolder.checkView.visibility = View.GONE
        }
        viewHolder.itemView.setOnClickListener(MultiActionClickListener(position, 7, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.row_language, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.nameText = view.findViewById(R.id.text)
        viewHolder.flagView = view.findViewById(R.id.flag)
        viewHolder.checkView = view.findViewById(R.id.check)
        return viewHolder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var nameText : TextView
        lateinit var flagView: ImageView
        lateinit var checkView: ImageView
    }
    interface OnItemClickListener {
        fun onItemClick(languageModel: LanguageModel?)
    }
}
