/*
 * Builds the screen for editing an assistive-touch menu: a title, a square page of item slots and
 * a bottom panel with up, down and choose buttons. After construction, setId picks which list is
 * edited (103 home modes, 104 device modes, anything else favorite apps). It loads that stored
 * list into pageView and records typeVal, which later decides both the picker opened when a slot
 * is tapped and the preference key that saveSettings writes. Tapping a slot stores it in
 * selectedItem and opens a mode or app picker. The picker's callback changes that slot and calls
 * saveSettings, which stores the list as JSON and then starts ServiceControl with a per-list id.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.CustomMenuActivity
import com.pritebex.androidphonelauncherpro.custom.TextL
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.ModeAssisClick
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom.PageViewSettingNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom.ViewUpDown
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.AppResult
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.DialogFavAssis
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.DialogModeAssis
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemMode
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.assistive.item.ItemClickResultAsss
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssisAssss

import app.menu.CustomMenuClickListener

/**
 * Hosted by CustomMenuActivity, which supplies the context and is handed to every button listener;
 * the layout also receives pageView's slot taps.
 */
class LayoutCustomAssisNew(activity: CustomMenuActivity) : LinearLayout(activity), ViewUpDown.UpDownResult, ItemClickResultAsss {

    /**
     * Square grid of slots holding the list being edited; saveSettings and updateSizeText read it
     * back, and it is exposed to Java as a field.
     */
    @JvmField
    val pageView: PageViewSettingNew
    /**
     * Count label taken from the bottom panel; it changes only through updateSizeText.
     */
    val sizeText: MyLanguageTextView
    /**
     * Slot tapped most recently; mode picks are applied to it, and a null tap leaves the previous
     * slot in place.
     */
    var selectedItem: ViewItemAssisAssss? = null

    /**
     * Reset to the current time at the end of init, so the favorites picker ignores taps during
     * the first second after construction.
     */
    var lastClickTime: Long = INITIAL_VALUE.toLong() // Initialize to 0

    companion object {
        const val INITIAL_VALUE = 0
    }

    init {
        orientation = VERTICAL
        // Get screen dimensions
        val screenWidth = resources.displayMetrics.widthPixels
        // One twenty-fifth of screen width, reused for title and page margins; e.g. 1080 px gives
        // 43 px by integer division, and the title's start margin becomes 43 * 3 / 2 = 64 px.
        val margin = screenWidth / 25

        // Add title
        val title = TextL(activity)
        val titleParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity.resources.getDimensionPixelSize(R.dimen.padding_short_20)
        titleParams.setMargins(margin * 3 / 2, 0, margin, 0)
        addView(title, titleParams)

        // Create container for the page view
        val containerLayout = LinearLayout(context).apply {
            orientation = VERTICAL
            setBackgroundResource(R.drawable.bg_layout_item_custom)
        }

        val containerParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            val screenWidth1 = containerLayout.resources.displayMetrics.widthPixels
            // Side and bottom margins of a twentieth of screen width, e.g. 54 px on a 1080 px
            // screen.
            setMargins(screenWidth1 / 20, 0, screenWidth1 / 20, screenWidth1 / 20)
        }

        // Padding is in raw pixels and is not scaled by screen density.
        containerLayout.setPadding(10, 15, 10, 15)
        addView(containerLayout, containerParams)

        // Initialize PageViewSetting
        pageView = PageViewSettingNew(activity).apply {
            // Starting minimum only; setId replaces it with 1 or 3 depending on the list.
            minItem = 1
            // Slot taps on the page come back to onItemClicked.
            itemClickResult = this@LayoutCustomAssisNew
        }

        // Configure page view params
        val pageViewSize = screenWidth * 72 / 100
        // Square page whose side is 72% of screen width, e.g. 1080 * 72 / 100 = 777 px.
        val pageViewParams = LayoutParams(pageViewSize, pageViewSize).apply {
            setMargins(0, margin, 0, 0)
        }
        containerLayout.gravity = Gravity.CENTER
        containerLayout.addView(pageView, pageViewParams)

        // Inflate the bottom control panel
        val bottomPanel = LayoutInflater.from(activity).inflate(R.layout.layout_custom_assis_item, null, false) as ConstraintLayout
        val imgViewUp = bottomPanel.findViewById<ImageView>(R.id.imgUp)
        val imgViewDown = bottomPanel.findViewById<ImageView>(R.id.imgDown)
        sizeText = bottomPanel.findViewById<MyLanguageTextView>(R.id.sizeView)
        val chooseBtn = bottomPanel.findViewById<LinearLayout>(R.id.imgChoose)

        // Set click listeners
        imgViewUp.setOnClickListener(CustomMenuClickListener(activity, this, 0))
        imgViewDown.setOnClickListener(CustomMenuClickListener(activity, this, 1))
        chooseBtn.setOnClickListener(CustomMenuClickListener(activity, this, 2))
        addView(bottomPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lastClickTime = System.currentTimeMillis()
    }

    private fun setTitle(titleRes: Int) {
    }

    var favItems: ArrayList<ItemApplication>? = null
    /**
     * Stores the tapped slot, then branches on typeVal; before setId runs, typeVal is 0, so a tap
     * falls through to the favorites branch.
     */
    override fun onItemClicked(item: ViewItemAssisAssss?) {
        item?.let { selectedItem = it }

        when (typeVal) {
            // Device list: the catalog of mode types offered in the picker; types 12, 18, 22, 25
            // to 29 and 32 are not offered here.
            104 -> {
                val items = arrayListOf<ItemMode>()
                ItemMode(0, R.string.mode_vol_up, R.drawable.asset_vol_up).let { items.add(it) }
                ItemMode(1, R.string.mode_vol_down, R.drawable.asset_vol_down).let { items.add(it) }

                // Add mode items
                ItemMode(2, R.string.mode_shift_screen, R.drawable.asset_screen1).let { items.add(it) }
                ItemMode(3, R.string.mode_show_noti_bar, R.drawable.asset_bar_up).let { items.add(it) }
                ItemMode(4, R.string.mode_show_noti_half, R.drawable.asset_bar_down).let { items.add(it) }
                ItemMode(5, R.string.mode_show_quick_setting, R.drawable.asset_opensetting).let { items.add(it) }
                ItemMode(6, R.string.mode_show_quick_power, R.drawable.asset_quick_power).let { items.add(it) }
                ItemMode(7, R.string.mode_lock_screen, R.drawable.asset_lock).let { items.add(it) }


                ItemMode(8, R.string.mode_calculator, R.drawable.asset_calculator01).let { items.add(it) }
                ItemMode(9, R.string.mode_camera, R.drawable.asset_camera01).let { items.add(it) }
                ItemMode(10, R.string.mode_screen_shot, R.drawable.asset_screen5).let { items.add(it) }
                ItemMode(11, R.string.mode_content_recorder, R.drawable.asset_screen_recorder).let { items.add(it) }


                ItemMode(13, R.string.sticker_nfc, R.drawable.sticker_nfc).let { items.add(it) }
                ItemMode(14, R.string.mode_lock_app, R.drawable.asset_lock_app).let { items.add(it) }
                ItemMode(15, R.string.mode_gyroscope, R.drawable.assetitem_gyrosco).let { items.add(it) }
                ItemMode(16, R.string.mode_data_const, R.drawable.asset_data_const).let { items.add(it) }

                ItemMode(17, R.string.mode_opent_all_app, R.drawable.asset_open_all).let { items.add(it) }


                ItemMode(19, R.string.mode_rulers, R.drawable.asset_rule).let { items.add(it) }

                ItemMode(20, R.string.connect, R.drawable.asset_wifi).let { items.add(it) }


                ItemMode(21, R.string.mode_flash, R.drawable.asset_lighting_light).let { items.add(it) }
                ItemMode(23, R.string.url_open, R.drawable.asset_webview).let { items.add(it) }
                ItemMode(24, R.string.mode_assist, R.drawable.asset_assist).let { items.add(it) }


                ItemMode(30, R.string.sticker_voice, R.drawable.assetitem_google_assistant).let { items.add(it) }

                ItemMode(31, R.string.mode_settings, R.drawable.asset_setting).let { items.add(it) }

                DialogModeAssis(context, items, object : ModeAssisClick {
                    override fun onModeSelected(type: Int) {
                        MyLauncherApp.logCustomEvent(context, "LayoutCustomAssisNew", "ItemModeClick")
                        // Check if this mode is already in the list
                        val items1 = pageView.items

                        if (items1 != null) {
                            for (item1 in items1) {
                                if (type == item1.type) {
                                    // Type 0 may appear in several slots, so a match on 0 only
                                    // ends the search; any other duplicate still calls
                                    // saveSettings before returning, storing the unchanged list.
                                    if (type != 0) {
                                        Toast.makeText(context, R.string.msgModeSame, Toast.LENGTH_SHORT).show()
                                        saveSettings()
                                        return
                                    }
                                    break
                                }
                            }
                        }

                        // Set type and refresh
                        selectedItem?.setType(type)
                        saveSettings()
                    }
                }, 0).show()
            }

            // Home list: the same catalog plus compass (18), translate (22) and custom menu (32).
            103 -> {

                val items = arrayListOf<ItemMode>()
                ItemMode(0, R.string.mode_vol_up, R.drawable.asset_vol_up).let { items.add(it) }
                ItemMode(1, R.string.mode_vol_down, R.drawable.asset_vol_down).let { items.add(it) }

                // Add mode items
                ItemMode(2, R.string.mode_shift_screen, R.drawable.asset_screen1).let { items.add(it) }
                ItemMode(3, R.string.mode_show_noti_bar, R.drawable.asset_bar_up).let { items.add(it) }
                ItemMode(4, R.string.mode_show_noti_half, R.drawable.asset_bar_down).let { items.add(it) }
                ItemMode(5, R.string.mode_show_quick_setting, R.drawable.asset_opensetting).let { items.add(it) }
                ItemMode(6, R.string.mode_show_quick_power, R.drawable.asset_quick_power).let { items.add(it) }
                ItemMode(7, R.string.mode_lock_screen, R.drawable.asset_lock).let { items.add(it) }


                ItemMode(8, R.string.mode_calculator, R.drawable.asset_calculator01).let { items.add(it) }
                ItemMode(9, R.string.mode_camera, R.drawable.asset_camera01).let { items.add(it) }
                ItemMode(10, R.string.mode_screen_shot, R.drawable.asset_screen5).let { items.add(it) }
                ItemMode(11, R.string.mode_content_recorder, R.drawable.asset_screen_recorder).let { items.add(it) }


                ItemMode(13, R.string.sticker_nfc, R.drawable.sticker_nfc).let { items.add(it) }
                ItemMode(14, R.string.mode_lock_app, R.drawable.asset_lock_app).let { items.add(it) }
                ItemMode(15, R.string.mode_gyroscope, R.drawable.assetitem_gyrosco).let { items.add(it) }
                ItemMode(16, R.string.mode_data_const, R.drawable.asset_data_const).let { items.add(it) }

                ItemMode(17, R.string.mode_opent_all_app, R.drawable.asset_open_all).let { items.add(it) }


                ItemMode(19, R.string.mode_rulers, R.drawable.asset_rule).let { items.add(it) }

                ItemMode(20, R.string.connect, R.drawable.asset_wifi).let { items.add(it) }


                ItemMode(18, R.string.mode_compass, R.drawable.asset_compass).let { items.add(it) }
                ItemMode(21, R.string.mode_flash, R.drawable.asset_lighting_light).let { items.add(it) }
                ItemMode(22, R.string.mode_translate_ai, R.drawable.assetitem_translate).let { items.add(it) }
                ItemMode(23, R.string.url_open, R.drawable.asset_webview).let { items.add(it) }
                ItemMode(24, R.string.mode_assist, R.drawable.asset_assist).let { items.add(it) }


                ItemMode(30, R.string.sticker_voice, R.drawable.assetitem_google_assistant).let { items.add(it) }

                ItemMode(31, R.string.mode_settings, R.drawable.asset_setting).let { items.add(it) }
                ItemMode(32, R.string.mode_custom_menu, R.drawable.assetitem_web).let { items.add(it) }


                DialogModeAssis(context, items, object : ModeAssisClick {
                    override fun onModeSelected(mode: Int) {
                        MyLauncherApp.logCustomEvent(context, "LayoutCustomAssisNew", "ItemModeClick")
                        // Same duplicate check as in the device branch: a repeated type other than
                        // 0 shows a toast and leaves the slot unchanged.
                        val item = pageView.items

                        if (item != null) {
                            for (item1 in item) {
                                if (mode == item1.type) {
                                    if (mode != 0) {
                                        Toast.makeText(context, R.string.msgModeSame, Toast.LENGTH_SHORT).show()
                                        saveSettings()
                                        return
                                    }
                                    break
                                }
                            }
                        }


                        selectedItem?.setType(mode)
                        saveSettings()
                    }
                }, 0).show()
            }

            else -> {
                // Prevent multiple rapid clicks
                val currentTime = System.currentTimeMillis()
                // Opens the app picker at most once per second; e.g. taps at 0 ms and 400 ms open
                // one dialog, and a tap at 1000 ms opens another.
                if (currentTime - lastClickTime >= 1000) {
                    lastClickTime = currentTime
                    // Created on first use and kept for the life of the view, so every dialog gets
                    // the same list instance.
                    if (favItems == null) {
                        favItems = ArrayList<ItemApplication>()
                    }
                    // The picker reports its choice through LayoutCustomAssisNewAppChoose, which
                    // is given this layout.
                    favItems?.let { items ->
                        DialogFavAssis(context, items, LayoutCustomAssisNewAppChoose(this@LayoutCustomAssisNew)).show()
                    }
                }
            }
        }
    }

    fun saveSettings() {

        // Each list has its own id: 104 gives 24, 103 gives 23 and anything else 25; the id is
        // sent to ServiceControl after the write.
        val id: Int = if (typeVal == 104) {
            24
        } else if (typeVal == 103) {
            23
        } else {
            25
        }

        if (typeVal == 104) {
            val arrModes = pageView.arrMode
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, so the service started below can already read the new value.
            MyShare.getPreferences(context).edit().putString("arr_device_assistive", Gson().toJson(arrModes)).apply()
        } else {
            if (typeVal == 103) {
                val arrModes = pageView.arrMode
                MyShare.getPreferences(context).edit().putString("arr_home_assistive", Gson().toJson(arrModes)).apply()
            } else {
                // Favorites are serialized from getArrFav rather than arrMode, under their own
                // key.
                val arrFavs = pageView.getArrFav()
                MyShare.getPreferences(context).edit().putString("arr_fav_assistive", Gson().toJson(arrFavs)).apply()
            }
        }

        // Starts ServiceControl with the list's id in data_id_notification, only after the new
        // JSON has been stored.
        context.startService(Intent(context, ServiceControl::class.java).putExtra("data_id_notification", id))
    }

    fun updateSizeText() {
        // Shows the page's current slot count as a plain number.
        sizeText.text = pageView.size.toString()
    }

    /**
     * Stays 0 until setId runs; onItemClicked and saveSettings both branch on it.
     */
    var typeVal = 0
    /**
     * Stores the list kind and loads its saved contents into the page; this also replaces
     * View.setId without calling super.
     */
    override fun setId(type: Int) {
        typeVal = type

        when (type) {
            103 -> {
                // The home list allows a minimum of 1, set after its modes are loaded; the other
                // two lists set a minimum of 3 before loading.
                pageView.setModes(MyShare.getHomeAssistiveList(context))
                pageView.minItem = 1
                setTitle(R.string.mode_title_menu_assis_home)
            }

            104 -> {
                pageView.minItem = 3
                pageView.setModes(MyShare.getDeviceAssistiveList(context))
                setTitle(R.string.mode_title_menu_assis)
            }

            else -> {
                pageView.minItem = 3
                pageView.setFavs(MyShare.getFavoriteAssistiveList(context))
                setTitle(R.string.mode_title_assis)
            }
        }
        // Runs after loading, so the label matches the list just placed in the page.
        updateSizeText()
    }
}
