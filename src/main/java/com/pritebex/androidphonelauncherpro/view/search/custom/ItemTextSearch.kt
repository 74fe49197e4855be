/*
 * Builds a horizontal text row: a leading icon, a single-line label and a trailing phone icon. The
 * label is created in init but is only added to the row by setData, and setTextSearch can update
 * its text at any time.
 */
package com.pritebex.androidphonelauncherpro.view.search.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM

class ItemTextSearch(context:Context):LinearLayout(context){

    val label: TextM

    init {
        gravity= Gravity.CENTER_VERTICAL
        label=TextM(context)
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.displayMetrics.widthPixels.toFloat()*3.5f/100)
        label.setSingleLine()
        // Ellipsizing at the start keeps the end of long text visible.
        label.ellipsize= TextUtils.TruncateAt.START
    }

    /**
     * Adds all three children, so it must run only once: a second call would try to add label to a
     * parent it already has.
     */
    fun setData(drawableId:Int){
        val screenWidth=resources.displayMetrics.widthPixels

        val icon= ImageView(context)
        val size=screenWidth*7/100
        val padding=(screenWidth.toFloat()*2.8f/100).toInt()
        icon.setImageResource(drawableId)
        var params= LayoutParams(size,size)
        params.setMargins(padding,padding,padding,padding)
        addView(icon,params)
        // A zero width with weight 1 lets the label take all the space left between the two icons.
        params= LayoutParams(0,LayoutParams.WRAP_CONTENT,1f)
        addView(label,params)
        val padding2=(screenWidth.toFloat()*4.5f/100).toInt()
        val view= ImageView(context)
        view.setPadding(padding2,0,padding2,0)
        view.setImageResource(R.drawable.ic_contact_phone)
        params= LayoutParams((screenWidth.toFloat()*10.9f/100).toInt(),screenWidth*6/100)
        addView(view,params)
    }

    fun setTextSearch(text:String?){
        label.text=text
    }
}
