/*
 * Handles clicks on the clock customizing screen, with one listener class serving several buttons
 * chosen by the action number given at construction. Action 0 walks through the five color layouts
 * by clicking the next one in turn, driven by the activity's selectedIndex counter, and at the
 * last step saves a done flag and finishes. Action 1 opens the image picker. Actions 2 and up each
 * highlight one layout, set the header text, fade in the shared backgroundList and give it its own
 * adapter and grid.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground
import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogStyle
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterFonts
import com.pritebex.androidphonelauncherpro.utils.MyShare

class ClockCustomizeClickListener(
    private val activity: CustomizeClockActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // selectedIndex is read before the increment below, so at index 1 the second
                // layout is clicked and the index becomes 2. At index 5 the flag is saved and the
                // activity finishes. Values outside 1 to 5, including 0, only advance the counter.
                when (activity.selectedIndex) {
                    1 -> activity.secondColorLayout?.performClick()
                    2 -> activity.thirdColorLayout?.performClick()
                    3 -> activity.fourthColorLayout?.performClick()
                    4 -> {
                        activity.fifthColorLayout?.performClick()
                        // Clicking the fifth layout is the last color step, so the button is
                        // relabelled done before the next click, which arrives at index 5.
                        activity.confirmButton?.setText(R.string.done)
                    }
                    5 -> {
                        MyShare.getPreferences(activity.applicationContext).edit().putInt("done_color", 1).apply()
                        activity.finish()
                    }
                }
                activity.selectedIndex++
            }
            1 -> activity.pickImage()
            2 -> {
                // Every branch from here on first calls tintColorLayouts and then tints only its
                // own layout with the same color resource, which marks the active option.
                activity.tintColorLayouts()
                activity.firstColorLayout?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(2131100683))
                activity.headerText?.setText(R.string.k25_hour)
                activity.fadeInList()
                activity.setupBackgroundList()
            }
            3 -> {
                activity.tintColorLayouts()
                activity.secondColorLayout?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(2131100683))
                activity.headerText?.setText(R.string.style)
                activity.fadeInList()
                activity.backgroundList?.let {
                    // If clockItem is null the adapter set below is null, and the list is left
                    // empty.
                    val adapterAnalogStyle = activity.clockItem?.let { clock ->
                        AdapterAnalogStyle(clock, clock.area, AnalogStyleListener(activity))
                    }
                    it.adapter = adapterAnalogStyle
                }
                activity.backgroundList?.layoutManager = GridLayoutManager(activity.applicationContext, 3)
            }
            4 -> {
                activity.tintColorLayouts()
                activity.thirdColorLayout?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(2131100683))
                activity.headerText?.setText(R.string.digital_font)
                activity.fadeInList()
                activity.backgroundList?.let {
                    // The callback applies the font before it stores the path in selectedFontPath.
                    // The trailing 1 is passed to AdapterFonts as it stands.
                    it.adapter = AdapterFonts(activity.applicationContext, { path ->
                        activity.setFont(path)
                        activity.selectedFontPath = path
                    }, 1)
                }
                activity.backgroundList?.layoutManager = GridLayoutManager(activity.applicationContext, 3)
            }
            5 -> {
                activity.tintColorLayouts()
                activity.fourthColorLayout?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(2131100683))
                activity.headerText?.setText(R.string.background)
                activity.fadeInList()
                activity.backgroundList?.let {
                    // The background and color pickers use a one-column grid, while the style and
                    // font lists use three columns.
                    it.layoutManager = GridLayoutManager(activity, 1)
                }
                // A new adapter is built on each click and kept in backgroundAdapter. Its callback
                // force-unwraps clockDrawable, so that field must be set before an item is chosen.
                activity.backgroundAdapter = AdapterAnalogBackground(activity.applicationContext, { drawableRes ->
                    activity.setDrawable(activity.clockDrawable!!, drawableRes)
                }, 2)
                activity.backgroundList?.adapter = activity.backgroundAdapter
                activity.backgroundAdapter?.let {
                    // If the item count differs from the preset list size, the items are replaced
                    // by presetColorItems and the list is redrawn. If the sizes already match,
                    // nothing is reloaded.
                    if (it.items.size != it.presetColorItems.size) {
                        it.items.clear()
                        it.items.addAll(it.presetColorItems)
                        it.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                activity.tintColorLayouts()
                activity.fifthColorLayout?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(2131100683))
                activity.headerText?.setText(R.string.pick_color)
                activity.fadeInList()
                activity.backgroundList?.let {
                    it.layoutManager = GridLayoutManager(activity, 1)
                }
                // This is the same flow as action 5 but passes mode 3 to the adapter. Every action
                // above 5 lands here.
                activity.backgroundAdapter = AdapterAnalogBackground(activity.applicationContext, { colorRes ->
                    activity.setDrawable(activity.clockDrawable!!, colorRes)
                }, 3)
                activity.backgroundList?.adapter = activity.backgroundAdapter
                activity.backgroundAdapter?.let {
                    if (it.items.size != it.presetColorItems.size) {
                        it.items.clear()
                        it.items.addAll(it.presetColorItems)
                        it.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
