/*
 * Keeps the ordered ItemApplication list of a 2 by 2 widget, which Gson saves under arrCollectApp,
 * and cuts that list to the count the widget's area allows.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetCollectApp(str: String) :
    ItemWidget(2, 2, System.currentTimeMillis(), str) {
    @SerializedName("arrCollectApp")
    private val applications = ArrayList<ItemApplication>()

    /**
     * Returns the live list, so changes made by the caller alter what is saved.
     */
    fun getApplications(): ArrayList<ItemApplication> = applications
    
    fun setApplications(arrayList: ArrayList<ItemApplication>) {
        // Because the list is cleared first, passing in the list returned by getApplications
        // leaves it empty.
        applications.clear()
        applications.addAll(arrayList)
    }

    // Drops the apps that no longer fit the widget's area
    fun trimApplications() {
        when {
            area == 4 -> {
                if (applications.isNotEmpty()) {
                    val first = applications[0]
                    applications.clear()
                    applications.add(first)
                }
            }
            // Keeps at most the first four entries and skips nulls, so with six apps only indices
            // 0 to 3 remain. Any area other than 4 or 8 leaves the list unchanged.
            area == 8 -> {
                val list = ArrayList<ItemApplication>()
                for (i in 0 until 4) {
                    if (i < applications.size) {
                        applications[i]?.let { list.add(it) }
                    }
                }
                applications.clear()
                applications.addAll(list)
            }
        }
    }
}
