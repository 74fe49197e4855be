/*
 * Builds a white settings card with two rounded rows near the bottom of the inherited layout rl.
 * The lower wallpaper row has an icon that opens image selection, and the unit row above it has a
 * C°/F° label that switches temperature units; a grey info text sits above both rows. Both
 * tappable views pass this card and a mode constant to WeatherSettingClickListener. refreshState
 * redraws the label and icon from stored preferences and the animation folder, and refresh asks
 * the listener to go back only once changed is true.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.datastore.preferences.protobuf.a_2

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

import app.clicklisteners.WeatherSettingClickListener

import java.io.File

class WeatherSetting(context: Context) : BaseSetting(context) {
    /**
     * Nothing in this class sets changed; refresh reads it to decide whether to go back.
     */
    var changed: Boolean = false
    val weatherIcon: ImageView
    val unitText: TextB
    companion object{
        /**
         * SELECT_IMAGE and DEFAULT_STATE share the value 0, so a listener comparing against either
         * one sees the same mode.
         */
        const val SELECT_IMAGE = 0
        const val DEFAULT_STATE = 0
        const val SELECT_TEMPERATURE = 1
    }
    init {
        // set background
        setCardBackgroundColor(Color.WHITE)
        // set text color
        tvTitle.setTextColor(Color.BLACK)
        //size
        val width = context.resources.displayMetrics.widthPixels
        // All dimensions scale with screen width. At 1080 px, after truncation, height and corner
        // size are 133 px, padding is 39 px and the bottom margin is 266 px.
        val roundSize = 12.4f*width/100
        val height = 12.4f*width/100
        val padding = 3.7f*width/100
        val marginH = 24.7f* width/100
        // wallpaper
        val wallpaper = LinearLayout(context)
        // Fixed ids 300 and 301 let the unit row and the info text anchor to these rows through
        // RelativeLayout rules.
        wallpaper.id = 300
        wallpaper.background = OtherUtils.createScaledRoundRect(roundSize,Color.parseColor("#e5e5e5"))
        wallpaper.orientation =LinearLayout.HORIZONTAL
        wallpaper.gravity = Gravity.CENTER_VERTICAL
        val params =a_2.e(RelativeLayout.LayoutParams.MATCH_PARENT,height.toInt(), RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.setMargins(padding.toInt(),padding.toInt(),padding.toInt(),marginH.toInt())
        rl.addView(wallpaper,params)
        // unit
        val unit = LinearLayout(context)
        unit.id = 301
        unit.background = OtherUtils.createScaledRoundRect(roundSize,Color.parseColor("#e5e5e5"))
        unit.orientation =LinearLayout.HORIZONTAL
        unit.gravity = Gravity.CENTER_VERTICAL
        val params2 =RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height.toInt())
        params2.addRule(RelativeLayout.ABOVE,wallpaper.id)
        params2.setMargins(padding.toInt(),0,padding.toInt(),0)
        rl.addView(unit,params2)
        // select wallpaper
        val title1 = TextM(context)
        title1.setText(R.string.select_image)
        title1.setTextColor(Color.BLACK)
        title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding)
        val params3 =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        params3.setMargins(padding.toInt(),0,0,0)
        wallpaper.addView(title1,  params3)

        val img = ImageView(context)
        // Horizontal padding is two thirds of the truncated padding, e.g. 39*2/3 = 26 px.
        img.setPadding(padding.toInt()*2/3,padding.toInt(),padding.toInt()*2/3,padding.toInt())
        img.setOnClickListener(WeatherSettingClickListener(this,SELECT_IMAGE))
        wallpaper.addView(img,height.toInt(),LayoutParams.MATCH_PARENT)
        weatherIcon = img
        // select unit
        val t2 =TextM(context)
        t2.setText(R.string.change_default)
        t2.setTextColor(Color.BLACK)
        t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding)
        val params4 =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        params4.setMargins(padding.toInt(),0,padding.toInt(),0)
        unit.addView(t2, params4)

        unitText = TextB(context)
        unitText.setOnClickListener(WeatherSettingClickListener(this,SELECT_TEMPERATURE))
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding)
        unitText.gravity = Gravity.CENTER_VERTICAL
        unitText.setTextColor(Color.parseColor("#4b9cf0"))
        // This is a placeholder; refreshState at the end of init replaces it with the stored unit.
        unitText.text = "C°"
        unitText.setPadding(padding.toInt(), 0, padding.toInt(), 0)
        unit.addView(unitText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)

        //tv info
        val tvInfo = TextM(context)
        tvInfo.gravity = Gravity.CENTER_VERTICAL
        tvInfo.setText(R.string.change_default_info)
        tvInfo.id = 122
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.8f*width/100)
        tvInfo.setTextColor(Color.parseColor("#8e8e8f"))
        val paramsI = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // The info text fills the space between the view with id 121 in rl and the unit row.
        paramsI.addRule(RelativeLayout.BELOW, 121)
        paramsI.addRule(RelativeLayout.ABOVE, unit.id)
        paramsI.setMargins(padding.toInt(),0,0,0)

        rl.addView(tvInfo, paramsI)
        // This call must come last because it writes to weatherIcon and unitText, which are
        // assigned only above it.
        refreshState()
    }

   fun refreshState() {
       //temperature
       val t = MyShare.isTempValue(context)
       if (t) {
           unitText.text = "C°"
       } else {
           unitText.text = "F°"
       }
       //wallpaper icon
       val file = File(OtherUtils.getAnimDir(context))
       // listFiles gives null when the folder is missing or unreadable. haveBg is then null; it is
       // true for an empty folder and false only when files exist.
       val haveBg = file.listFiles()?.isEmpty()
       // Only a non-empty folder shows the on/off icon from the anim_weather flag, which defaults
       // to false. A null or empty result falls back to the select-image icon.
       if (haveBg == false) {
           val isOn = MyShare.getPreferences(context).getBoolean("anim_weather", false)
           if (isOn) {
               weatherIcon.setImageResource(R.drawable.full_set_on)
           } else {
               weatherIcon.setImageResource(R.drawable.full_set_off)
           }
       } else {
           weatherIcon.setImageResource(R.drawable.img_select)
       }
   }
    override fun refresh() {
       // Leaves through onWidgetSetting only when changed is true; otherwise it does nothing.
       if (changed) {
           onWidgetSetting?.onBack()
       }
    }

    override var _viewWidget: ViewWidget?
        get() = super._viewWidget
        set(mViewWidget) {
            // A null widget is not passed to setViewWidget1, and the info row is updated only when
            // the widget has apps.
            if (mViewWidget!=null) {
                super.setViewWidget1(mViewWidget)
            }
            val apps = mViewWidget?.apps
            if (apps!=null) {
                setInfo(R.drawable.img_weather,R.string.change_group_icon,apps.label)
            }
        }
}
