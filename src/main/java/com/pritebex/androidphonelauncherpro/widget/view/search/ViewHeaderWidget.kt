/*
 * Builds the picker header as three groups of preview cards, stacked vertically and closed by a
 * thin divider; each group is a wide card followed by two square cards side by side. addHeaderItem
 * gives each card the id plus 100 and its label the plain id. Later items pass a label id as
 * below, so each row hangs under the previous label. Card taps reach MultiActionClickListener with
 * the item id, and setTheme recolours every label collected in textViews.
 */
package com.pritebex.androidphonelauncherpro.widget.view.search

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener
import com.pritebex.androidphonelauncherpro.widget.view.setting.PreviewClickResult

class ViewHeaderWidget(context: Context) : RelativeLayout(context) {
    var previewClickResult: PreviewClickResult? = null
    val textViews = ArrayList<TextB>()

    init {
        // ads
        addHeaderItem(27, R.drawable.__picker_widget_w9h16, R.string.ads,277,false,false)
        // This square card sits below the label of item 27. Its partner, 29, uses the same anchor
        // but aligns to the parent end, which puts both in one row.
        addHeaderItem(28, R.drawable.__picker_widget_w5h32, R.string.precise,27,true,false)
        addHeaderItem(29, R.drawable.__picker_widget_w5h33, R.string.completed,27,true,true)
        // weather
        addHeaderItem(30, R.drawable.__picker_widget_weater_small, R.string.weather,28,false,false)
        addHeaderItem(31, R.drawable.__picker_widget_w4h31, R.string.full,30,true,false)
        addHeaderItem(32, R.drawable.__picker_widget_w4h32, R.string.half,30,true,true)
        // g-map
        addHeaderItem(33, R.drawable.__picker_gmap, R.string.full_screen,31,false,false)
        addHeaderItem(34, R.drawable.__picker_gmap_w9h5a, R.string.wide,33,true,false)
        addHeaderItem(35, R.drawable.__picker_w3h30, R.string.weather,33,true,true)
        // division
        val division = View(context)
        division.setBackgroundColor(Color.parseColor("#40333333"))
        val paramsDivision = LayoutParams(LayoutParams.MATCH_PARENT,1)
        val width = context.resources.displayMetrics.widthPixels
        // At 1080 px the margins are 264 px start, 64 px top and 64 px end. The divider sits under
        // label 35, the last label added.
        paramsDivision.setMargins((24.5f*width/100).toInt(), width *6 / 100,width*3 / 50,0)
        paramsDivision.addRule(BELOW,35)
        addView(division,paramsDivision)
    }

    fun addHeaderItem(id:Int,icon:Int,name:Int,below:Int,mWrapContext:Boolean,alignParentEnd:Boolean) {
        val width = context.resources.displayMetrics.widthPixels
        val img = CardView(context,null)
        // Adding 100 to the card id keeps it different from its label's id.
        img.id = id+100
        img.cardElevation = (3.5f*width/100)
        img.radius = (width *5/ 80).toFloat()
        // add icon
        val i = ImageView(context)
        i.scaleType =ImageView.ScaleType.CENTER_CROP
        i.setImageResource(icon)
        img.addView(i,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        //params
        val margin = (6.1f*width/100).toInt()
        val size = (41.3f*width/100).toInt()
        // At 1080 px the margin is 65, a square side is 446 and the wide card is 947 px. Two
        // squares with their outer margins take 1022 px, which leaves a 58 px gap between them.
        val wimg = if (mWrapContext) size else (87.7f*width/100).toInt()
        val params = LayoutParams(wimg,size)
        if (alignParentEnd) {
            params.addRule(ALIGN_PARENT_END)
            params.setMargins(0,margin,margin,0)
        } else {
            params.setMargins(margin,margin,0,0)
        }
        // A value of -1 means no anchor, which keeps the card at the top.
        if (below != -1) {
            params.addRule(BELOW,below)
        }
        addView(img,params)
        //add text
        val t = TextB(context)
        t.id = id
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.4f*width/100)
        t.gravity = Gravity.CENTER_HORIZONTAL
        // A name of 0 marks an ad slot, which shows orange Ad text instead of a string resource.
        if (name != 0) {
            t.setText(name)
            t.setTextColor(Color.BLACK)
        } else {
            //ad
            t.text = "Ad"
            t.setTextColor(Color.parseColor("#EC8C25"))
        }
        // Label height is fixed at 7% of width (75 px at 1080), and the start and end rules make
        // the label span the card's width.
        val paramsT = LayoutParams(LayoutParams.WRAP_CONTENT, width * 7 / 100)
        paramsT.addRule(BELOW,img.id)
        paramsT.addRule(ALIGN_START,img.id)
        paramsT.addRule(ALIGN_END,img.id)
        paramsT.setMargins(0,margin/4,0,0)
        addView(t,paramsT)
        textViews.add(t)
        //set click
        img.setOnClickListener(MultiActionClickListener(id,2,this))
    }
    /**
     * True gives black labels and false gives white; the cards are not changed.
     */
    fun setTheme(theme: Boolean) {
        textViews.forEach {
            if (theme) {
                it.setTextColor(Color.BLACK)
            } else {
                it.setTextColor(Color.WHITE)
            }
        }
    }
}
