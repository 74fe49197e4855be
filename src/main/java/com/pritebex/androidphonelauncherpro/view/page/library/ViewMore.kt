/*
 * Serves as the overflow tile of a library: setImage shows a composite bitmap on the inherited
 * icon, while category and arr carry the category name and app list.
 */
package com.pritebex.androidphonelauncherpro.view.page.library

import android.content.Context
import android.graphics.Bitmap
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView

class ViewMore(context: Context):
    BaseView(context){

    fun setImage(bitmap: Bitmap?){
        icon.setImageBitmap(bitmap)
    }
    var category : String? = null
    var arr : ArrayList<ItemApplication>?  = null

}
