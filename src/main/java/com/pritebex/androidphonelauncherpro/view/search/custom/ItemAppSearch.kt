/*
 * Builds one search-result row for an app: an icon at the start, a single-line title, grey detail
 * text at the end, and a one-pixel divider under the title area. bind stores the ItemApplication,
 * chooses the title text and starts the icon load. setVisibility then shows or hides the row, but
 * never shows it while no app is bound.
 */
package com.pritebex.androidphonelauncherpro.view.search.custom

import app.click.CommonUtils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ItemAppSearch(context:Context):RelativeLayout(context){

    val titleText: TextM
    val icon: ImageView
    val detailText: TextM
    var app: ItemApplication?=null

    init {
        val width=resources.displayMetrics.widthPixels
        icon= ImageView(context)
        // Fixed ids let the other children's RelativeLayout rules refer to the icon and the detail
        // text.
        icon.id=44
        // The icon box is 15% of the width, so a 1080 px screen gives a 162 px square with 45 px
        // margins (1080/24).
        var tmp=width*15/100
        var params=LayoutParams(tmp,tmp)
        val margin=width/24
        params.setMargins(margin,margin,margin,margin)
        addView(icon,params)

        detailText= TextM(context)
        detailText.id=45
        detailText.setTextColor(Color.parseColor("#aaffffff"))
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX,width.toFloat()*2.5f/100f)
        detailText.gravity=Gravity.CENTER_VERTICAL
        params=LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
        val margin2=width/25
        params.setMargins(0,0,margin2,0)
        params.addRule(ALIGN_PARENT_END)
        params.addRule(ALIGN_TOP,icon.id)
        params.addRule(ALIGN_BOTTOM,icon.id)
        addView(detailText,params)

        titleText = TextM(context)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,width.toFloat()*3.5f/100f)
        titleText.setTextColor(Color.WHITE)
        titleText.setPadding(0,0,margin2,0)
        titleText.setSingleLine()
        titleText.ellipsize = TextUtils.TruncateAt.END
        titleText.gravity=Gravity.CENTER_VERTICAL
        // The title sits between the icon and the detail text at the icon's height, so a long
        // label is cut with an ellipsis before it reaches the detail.
        params=LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(START_OF,detailText.id)
        params.addRule(ALIGN_TOP,icon.id)
        params.addRule(ALIGN_BOTTOM,icon.id)
        params.addRule(END_OF,icon.id)
        addView(titleText,params)

        val view= View(context)
        view.setBackgroundColor(resources.getColor(2131099920))
        params= LayoutParams(LayoutParams.MATCH_PARENT,1)
        CommonUtils.alignToView(icon, params, END_OF, BELOW)
        params.setMargins(0,0,margin2,0)
        addView(view,params)
    }

    fun bind(itemApplication: ItemApplication?,category:String?,showCategory:Boolean){
        app=itemApplication
        // A null app hides the row and skips all text and icon updates.
        if(app==null){
            visibility=View.GONE
            return
        }
        visibility= if(showCategory) View.VISIBLE else View.GONE
        // labelChange is used only when it is non-empty. A null or empty value falls back to
        // label.
        app?.labelChange?.also {
            if(it.isNullOrEmpty()){
                titleText.text=app?.label
            }else{
                titleText.text=app?.labelChange
            }
        }?:kotlin.run {
            titleText.text=app?.label
        }
        detailText.text=category
        // This is non-null here because the null case returned above. The load size matches the
        // 15% icon box.
        OtherUtils.loadAppIconAsync(icon,itemApplication!!,resources.displayMetrics.widthPixels*15/100)
    }

    fun setVisibility(show: Boolean) {
        visibility = if(show && app!=null) View.VISIBLE else View.GONE
    }
}
