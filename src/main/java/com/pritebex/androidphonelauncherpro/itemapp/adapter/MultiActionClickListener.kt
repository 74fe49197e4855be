/*
 * Handles clicks for several unrelated lists through one listener type. kind picks which adapter
 * or view target must be; the branch casts target to it, reads the entry at position, and updates
 * selection state, an activity or a callback. A caller must pair each kind with the matching
 * target type, or the cast throws ClassCastException, and any kind outside 0 to 6 falls to the
 * language branch. Most branches end with notifyDataSetChanged so that the highlight moves to the
 * clicked row.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.ChangedAppIconSaveTask
import com.pritebex.androidphonelauncherpro.model.LanguageModel
import com.pritebex.androidphonelauncherpro.myAdapter.AdapterIamgeForInfo
import com.pritebex.androidphonelauncherpro.myAdapter.AdapterColorForled
import com.pritebex.androidphonelauncherpro.myAdapter.FontAdapterForClock
import com.pritebex.androidphonelauncherpro.myAdapter.WallpaperAdapter
import com.pritebex.androidphonelauncherpro.myAdapter.LanguageAdapter
import com.pritebex.androidphonelauncherpro.ui.library.AdapterSelectCat
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.pritebex.androidphonelauncherpro.widget.view.search.ViewHeaderWidget

/** [kind] tells which adapter or view [target] is and what a click on [position] does. */
class MultiActionClickListener(
    val position: Int,
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A local copy, so the offset added below affects only this click and never builds up on
        // the stored position.
        var position = position
        when (kind) {
            2 -> {
                // Row 3, for example, reaches onPageClick as 103. Nothing happens when the header
                // has no previewClickResult.
                position += 100
                val headerWidget = target as ViewHeaderWidget
                headerWidget.previewClickResult?.onPageClick(position)
            }

            1 -> {
                val adapterSelectCat = target as AdapterSelectCat
                val category = adapterSelectCat.categories[position]
                // The selection is stored as the category's own value rather than the row index.
                // It is mirrored into the item click listener's ins when a listener is set.
                adapterSelectCat.selectedId = category.category
                val id = adapterSelectCat.selectedId
                val itemClickListener = adapterSelectCat.itemClickListener
                if (itemClickListener != null) {
                    itemClickListener.ins.selectedIndex = id
                }
                adapterSelectCat.notifyDataSetChanged()
            }

            0 -> {
                val adapterIconPick = target as AdapterIconPick
                val listener = adapterIconPick.listener
                if (listener != null) {
                    val icon = adapterIconPick.iconIds[position]
                    listener.dialog.dismiss()
                    val activity = listener.activity
                    // The icon is saved on a new background thread after the dialog closes. The
                    // toast shows at once and does not wait for the save to finish.
                    Thread(ChangedAppIconSaveTask(activity, icon, listener.app, listener.appPosition, 1)).start()
                    Toast.makeText(activity, 2131951837, Toast.LENGTH_SHORT).show()
                }
            }

            3 -> {
                val adapterIamgeForInfo = target as AdapterIamgeForInfo
                val listener = adapterIamgeForInfo.listener
                if (listener != null) {
                    // With 4 pages, a click on page 3 scrolls to page 0 and a click on page 1
                    // scrolls to page 2; the dots follow the same index.
                    val item = listener.pages.size - 1
                    val dotsView = listener.dotsView
                    val recyclerView = listener.recyclerView
                    val activity = listener.activity
                    // the last page wraps around to the first
                    if (position == item) {
                        activity.scrollToPositionSafe(recyclerView, 0)
                        dotsView.setSelectedPosition(0)
                    } else {
                        activity.scrollToPositionSafe(recyclerView, position + 1)
                        dotsView.setSelectedPosition(position + 1)
                    }
                }
                return
            }

            4 -> {
                val adapterColorForled = target as AdapterColorForled
                val listener = adapterColorForled.listener
                if (listener != null) {
                    val activity = adapterColorForled.activity
                    activity.selectedColors = activity.colorPalettes[position]
                    listener.onItemClick(activity.colorPalettes[position])
                    val applicationContext = activity.applicationContext
                    // The chosen palette index is written to shared preferences under
                    // put_digital_color, so it is kept after the app restarts.
                    MyShare.getPreferences(applicationContext).edit().putInt("put_digital_color", position).apply()
                }
                adapterColorForled.notifyDataSetChanged()
            }

            5 -> {
                val fontAdapterForClock = target as FontAdapterForClock
                val listener = fontAdapterForClock.listener
                if (listener != null) {
                    val activity = fontAdapterForClock.activity
                    // If activity.fontNames is null, fontName becomes null, the listener receives
                    // null, and the asset path becomes clockfont/null.
                    activity.fontName = activity.fontNames?.get(position)
                    listener.onFontClick(activity.fontName)
                    val typeface = Typeface.createFromAsset(
                        activity.assets,
                        "clockfont/" + activity.fontNames?.get(position)
                    )
                    activity.applyTypeface(typeface!!)
                }
                // The adapter's highlight follows its own fontNames list and is updated even when
                // no listener is set.
                fontAdapterForClock.selectedFont = fontAdapterForClock.fontNames[position]
                fontAdapterForClock.notifyDataSetChanged()
            }

            6 -> {
                val wallpaperAdapter = target as WallpaperAdapter
                val listener = wallpaperAdapter.listener
                if (listener != null) {
                    val activity = wallpaperAdapter.activity
                    MyLauncherApp.logEvent(activity, "WallpaperListActivity", "WallpapersClick")
                    // The event is logged before ScreenIntentHandler.showInterstitial is given the action
                    // that opens the wallpaper.
                    ScreenIntentHandler.showInterstitial(activity) { listener.onItemClick(position, wallpaperAdapter.wallpapers[position]) }
                }
            }

            else -> {
                // Every kind not matched above lands here, so target must be a LanguageAdapter.
                // The selected code is set before the listener runs, and the rows redraw after it.
                val languageAdapter = target as LanguageAdapter
                val languageModel: LanguageModel = languageAdapter.languages.get(position)
                languageAdapter.selectedCode = languageModel.langCode
                languageAdapter.listener.onItemClick(languageModel)
                languageAdapter.notifyDataSetChanged()
            }
        }
    }
}
