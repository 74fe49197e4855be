/*
 * Displays time zones as ItemWorldClock rows with the text "shortName, country". Nothing here
 * fills allZones or zones, so the list stays empty until the caller adds entries and notifies the
 * adapter. Row clicks go to SwitchClickListener with code 24 and the holder, which exposes this
 * adapter.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity

class AdapterTimezone(val listener: TimezoneResult):RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    val allZones = ArrayList<ItemTimeShow>()
    val zones = ArrayList<ItemTimeShow>()

    interface TimezoneResult {
        val pickCity: ViewPickCity
    }

    /**
     * Only zones is counted, so allZones can keep the full set while zones holds what is shown.
     */
    override fun getItemCount(): Int {
        return zones.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as Holder

        val item = zones.get(position)
        // For example, shortName "Paris" and country "France" produce "Paris, France".
        val name = item.shortName + ", " + item.getNameCountry()
        holder.clockView.setTextCity(name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return Holder(ItemWorldClock(context))
    }
    inner class Holder(val clockView: ItemWorldClock):RecyclerView.ViewHolder(clockView){
        val adapter = this@AdapterTimezone
        init {
            clockView.setOnClickListener(SwitchClickListener(24, this))
        }
    }


}
