/*
 * Builds one row of a permissions or settings list: an icon and a single-line title at the start,
 * plus an optional trailing widget the owner adds later. That widget is an arrow image from
 * addTrailImage or a ViewSwitch from addSwitch, and setModeText adds a status label. setAllow and
 * setStatus do nothing, and status reads false, until the matching add call has run. setModeText
 * creates its label on first use. Switch changes reach the owner through SwitchListener, with this
 * row passed along.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemMode
import com.pritebex.androidphonelauncherpro.view.assistive.utils.AssistiveUtils

class ViewItem(activity: ActivityRequestPer?) : RelativeLayout(activity) {
    val iconImage: ImageView
    val titleText: TextM
    private var trailImage: ImageView? = null
    private var statusText: TextM? = null
    private var switchView: ViewSwitch? = null

    init {
        setBackgroundResource(R.drawable.bg_item_permission)
        val widthScreen = resources.displayMetrics.widthPixels
        // At 1080px this gives 36px margins around the icon and a 154px end margin on the title.
        val leftRightPadding = widthScreen / 30
        val extraPadding = widthScreen / 7

        iconImage = ImageView(activity)
        // This fixed id anchors the title's END_OF rule.
        iconImage.id = 123
        val size = resources.getDimension(R.dimen.size_item_preference).toInt()
        val paramsIcon = LayoutParams(size, size)
        paramsIcon.setMargins(leftRightPadding, 0, leftRightPadding, 0)
        paramsIcon.addRule(CENTER_VERTICAL)
        addView(iconImage, paramsIcon)

        titleText = TextM(context)
        titleText.setSingleLine()
        titleText.ellipsize = TextUtils.TruncateAt.END
        titleText.setTextColor(Color.BLACK)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.size_item_preference_text))
        titleText.typeface = ResourcesCompat.getFont(activity!!, R.font.roboto_regular)

        val paramsText = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        paramsText.addRule(CENTER_VERTICAL)
        paramsText.addRule(END_OF, iconImage.id)
        paramsText.setMargins(0, 0, extraPadding, 0)
        addView(titleText, paramsText)
    }

    fun addTrailImage() {
        val size = resources.getDimension(R.dimen.size_item_trail_image).toInt()
        // This reads the same dimension as the size, so the end margin equals the arrow's side.
        val sizePadding = resources.getDimension(R.dimen.size_item_trail_image).toInt()
        // Each call adds another image, and the field keeps only the latest one for setAllow and
        // imageView.
        trailImage = ImageView(context)
        trailImage!!.setImageResource(R.drawable.ic_arrow_permission_default)

        val paramsImage = LayoutParams(size, size)
        paramsImage.addRule(ALIGN_PARENT_END)
        paramsImage.addRule(CENTER_VERTICAL)
        paramsImage.setMargins(0, 0, sizePadding, 0)
        addView(trailImage, paramsImage)
    }

    fun addSwitch(listener: SwitchListener?, status: Boolean, idType: Int) {
        // The listener goes into the public field, and the callback reads that field when it
        // fires. Reassigning switchListener later therefore redirects events.
        switchListener = listener
        switchView = ViewSwitch(context)
        switchView!!.initView()
        switchView!!.idType = idType
        switchView!!.setStatus(status)
        switchView!!.setStatusResult(object : ViewSwitch.StatusResult {
            override fun onStatusChanged(status: Boolean) {
                val l = switchListener
                if (l != null) {
                    l.onStatusChanged(this@ViewItem, status)
                }
            }
        })

        val width = resources.displayMetrics.widthPixels
        val widthSwitch = (width * 6.3f / 100f).toInt()
        // At 1080px the switch is 68px tall and 68*13.6/8.3 = 111px wide, with a 1080/25/2 = 21px
        // end margin.
        val paramsSwitch = LayoutParams((widthSwitch * 13.6f / 8.3f).toInt(), widthSwitch)
        paramsSwitch.addRule(ALIGN_PARENT_END)
        paramsSwitch.addRule(CENTER_VERTICAL)
        paramsSwitch.setMargins(0, 0, width / 25 / 2, 0)
        addView(switchView, paramsSwitch)
    }

    fun setModeText(id: Int) {
        // Falls back to the do-not-disturb title when no default mode has a matching type; the
        // first match wins.
        var idText = R.string.do_not_disturb
        val list: List<ItemMode> = AssistiveUtils.getDefaultModes()
        for (item in list) {
            if (item.type == id) {
                idText = item.title
                break
            }
        }
        // The label is created and added only once; later calls just change its text.
        if (statusText != null) {
            statusText!!.setText(idText)
        } else {
            val padding = resources.displayMetrics.widthPixels / 25
            statusText = TextM(
                context
            )
            statusText!!.setText(idText)
            // At 1080px the padding is 43/2 = 21 horizontally and 43/8 = 5 vertically, and the
            // text is 35.6px.
            statusText!!.setPadding(padding / 2, padding / 8, padding / 2, padding / 8)
            statusText!!.setTextColor(Color.parseColor("#777777"))
            statusText!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.displayMetrics.widthPixels * 3.3f / 100f
            )
            val statusParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            statusParams.addRule(ALIGN_PARENT_END)
            statusParams.addRule(CENTER_VERTICAL)
            statusParams.setMargins(0, 0, 100, 0)
            addView(statusText, statusParams)
        }
    }

    fun updateStyle(context: Context?, isSelected: Boolean) {
        if (isSelected) {
            // Both branches set font, size and colour, so switching between selected and
            // unselected leaves no old style behind.
            titleText.typeface = ResourcesCompat.getFont(context!!, R.font.roboto_medium)
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.size_circle))
            titleText.setTextColor(resources.getColor(R.color.color_app_start))
        } else {
            titleText.typeface = ResourcesCompat.getFont(context!!, R.font.roboto_regular)
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.size_item_preference_text))
            titleText.setTextColor(resources.getColor(R.color.color_bg_item_default))
        }
    }

    fun setItem(image: Int, title: Int) {
        // The title string resource doubles as the view id, so a listener handed this row can
        // identify it by id.
        id = title
        iconImage.setImageResource(image)
        titleText.setText(title)
    }

    var imageView: ImageView?
        get() = trailImage
        set(imageView) {
            trailImage = imageView
        }

    val status: Boolean
        get() = switchView != null && switchView!!.status

    var switchListener: SwitchListener? = null

    fun setAllow(isAllow: Boolean) {
        if (isAllow) {
            if (trailImage != null) {
                // Only the drawable changes; the size and placement from addTrailImage stay as
                // they were.
                trailImage!!.setImageDrawable(resources.getDrawable(R.drawable.toggle_button_r))
            }
        } else {
            if (trailImage != null) {
                trailImage!!.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_permission_default))
            }
        }
    }

    fun setStatus(status: Boolean) {
        if (switchView != null) {
            switchView!!.setStatus1(status)
        }
    }

    interface SwitchListener {
        /**
         * Receives the row itself, so one listener can serve many rows.
         */
        fun onStatusChanged(item: ViewItem, status: Boolean)
    }
}
