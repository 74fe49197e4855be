/*
 * Builds a clickable row for one phone number: a column with the type label above a grey number,
 * followed by a blue phone icon, all sized from the screen width. setPhone stores the ItemPhone in
 * phone, which Java callers read as a plain field, and fills in both texts. Clicks go through
 * ClickDispatcher with this row.
 */
package com.pritebex.androidphonelauncherpro.view.search.custom

import app.click.ClickDispatcher

import android.content.Context
import android.graphics.Color
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemPhone

class ItemViewPhone(context:Context):LinearLayout(context){

    val typeLabel: TextM
    val numberText: TextM
    @JvmField
    var phone: ItemPhone?=null

    init {
        orientation= HORIZONTAL
        gravity= Gravity.CENTER_VERTICAL

        val width=resources.displayMetrics.widthPixels
        val linearLayout=LinearLayout(context)
        linearLayout.orientation=LinearLayout.VERTICAL
        // A zero width with weight 1 gives the text column all the space the icon does not take.
        // On a 1080 px screen the margin is 43 px.
        val params=LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f)
        val margin=width/25
        params.setMargins(margin,0,0,0)
        addView(linearLayout,params)
        val image= ImageView(context)
        image.setImageResource(R.drawable.ic_contact_phone_blue)
        image.setPadding(margin,0,margin,0)
        // The icon box is 135 by 48 px on a 1080 px screen (12.5% and 4.5% of the width).
        addView(image,(width*12.5/100).toInt(),(width.toFloat()*4.5f/100).toInt())
        typeLabel= TextM(context)
        typeLabel.setSingleLine()
        typeLabel.setTextColor(Color.WHITE)
        typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,width.toFloat()*3.3f/100)
        linearLayout.addView(typeLabel,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        numberText= TextM(context)
        numberText.setSingleLine()
        numberText.setTextColor(Color.parseColor("#b8b8b8"))
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX,width.toFloat()*2.8f/100)
        linearLayout.addView(numberText,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)

        setOnClickListener(ClickDispatcher(5,this))
    }

    fun setPhone(itemPhone: ItemPhone){
        phone=itemPhone
        // Maps the contact phone type to a framework string resource, so typeLabel shows the
        // localized type name. Calling setText with an Int resolves that resource.
        val stringTmp=ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(itemPhone.phoneType)
        typeLabel.setText(stringTmp)
        numberText.text=itemPhone.phoneNumber
    }
}
