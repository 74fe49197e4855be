package com.pritebex.androidphonelauncherpro.view

import android.util.Log
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ViewOrgLoadPost(private val outer: ViewOrgLoadResult, private val list: ArrayList<ItemApplication>?, listHidden: ArrayList<ItemApplication>?): Runnable{
    override fun run() {
        try{
            // Only the main list is arranged. Any exception from arrangeApps is logged.
            outer.outer.owner.arrangeApps(list);

        }catch (e:Exception){
            Log.e("ViewOrgLoadPost", "arrangeApps failed", e)
        }
    }
}
