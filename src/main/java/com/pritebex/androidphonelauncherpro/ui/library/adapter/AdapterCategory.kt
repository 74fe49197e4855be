/*
 * Shows one row per app in the library settings list, with the app's icon, its label and the name
 * of its category. Tapping a row opens a dialog in which a new category can be picked. Each Holder
 * looks up its app in apps by position, both when it binds and when it is clicked. On a click it
 * copies the app's category into librarySetting.selectedIndex and inflates dialog_name1 into an
 * AlertDialog. It then fills an AdapterSelectCat with the setting view's categories and hands the
 * setting view, the app and the dialog to the confirm and cancel listeners.
 */
package com.pritebex.androidphonelauncherpro.ui.library.adapter

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickListener
import app.click.CommonUtils
import app.click.TaggedClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.custom.LayoutClick
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItemLibrary
import com.pritebex.androidphonelauncherpro.ui.library.AdapterSelectCat
import com.pritebex.androidphonelauncherpro.ui.library.ViewLibrarySettingNew
import com.pritebex.androidphonelauncherpro.ui.library.ViewLibrarySettingNewOnItemClick
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class AdapterCategory(
    val apps: ArrayList<ItemApplication>,
    private val categories: ArrayList<ItemCategory>,
    val librarySetting: ViewLibrarySettingNew
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ItemCategoryResult

    /**
     * Every row is a new ViewItemLibrary, and viewType is ignored because the adapter has only one
     * kind of row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewItemLibrary(parent.context)
        return Holder(view)
    }

    /**
     * The cast relies on every holder having been made by onCreateViewHolder above.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder?)!!.onBind(position)
    }

    override fun getItemCount(): Int {
        // The row count comes from apps and not from categories, so there is one row per app.
        return apps.size
    }

    inner class Holder(val itemView: ViewItemLibrary) : RecyclerView.ViewHolder(
        itemView
    ) {
        init {
            // The listener is set once per holder in init, and layoutPosition is read at click
            // time. A recycled holder therefore opens the dialog for the app it shows now, not the
            // one it was created for.
            itemView.setLayoutClick(object : LayoutClick {
                override fun onLayoutClick() {
                    val view = librarySetting
                    val pos = layoutPosition
                    val app = apps.get(pos)
                    if (app != null) {
                        // The app's current category is stored on the setting view before the
                        // picker reads view.selectedIndex further down.
                        view.selectedIndex = app.category
                    }
                    val builder = AlertDialog.Builder(view.context)

                    val view1 = LayoutInflater.from(view.context).inflate(R.layout.dialog_name1, null)
                    builder.setView(view1)
                    builder.setCancelable(true)
                    val layout = view1.findViewById<RelativeLayout?>(R.id.background_dialog)
                    val recyclerView = view1.findViewById<RecyclerView?>(R.id.recyclerView)
                    val btnConfirm = view1.findViewById<MyLanguageTextView?>(R.id.btnConfirm)
                    val tvTitle = view1.findViewById<MyLanguageTextView?>(R.id.tvTitle)
                    val imgIcon = view1.findViewById<ImageView?>(R.id.imgIcon)
                    val cancel = view1.findViewById<MyLanguageTextView?>(R.id.btnCancel)

                    if (app != null) {
                        // A custom label is used unless it is null or empty, in which case the
                        // original label is shown. onBind applies the same rule.
                        if (app.labelChange == null || app.labelChange?.isEmpty() == true) {
                            tvTitle!!.text = app.label
                        } else {
                            tvTitle!!.text = app.labelChange
                        }
                        imgIcon!!.setImageBitmap(app.loadIcon(view.context))
                    }
                    recyclerView!!.setLayoutManager(LinearLayoutManager(view.context))
                    // The dialog body gets a white rounded background with a corner radius of 50.
                    layout!!.setBackground(
                        OtherUtils.createCornerDrawable(
                            50f,
                            Color.parseColor("#FFFFFF")
                        )
                    )
                    val dialog = builder.create()
                    val window = dialog.window
                    if (window != null) {
                        // The window can only be styled after create(), and this has to happen
                        // before show(). The step is skipped if the dialog has no window.
                        CommonUtils.setWindowColor(0, window)
                    }

                    val context = view.context
                    val categories = view.categories
                    val selectedIndex = view.selectedIndex
                    val adapterSelectCat = AdapterSelectCat()
                    val list: ArrayList<ItemCategory?> = ArrayList<ItemCategory?>()
                    adapterSelectCat.categories = categories
                    adapterSelectCat.context = context
                    adapterSelectCat.selectedId = selectedIndex
                    recyclerView.setAdapter(adapterSelectCat)
                    // This replaces the selectedIndex copied just above with the app's own
                    // category, and notifyDataSetChanged redraws the rows so the selection mark
                    // follows.
                    if (app != null) {
                        adapterSelectCat.selectedId = app.category
                        adapterSelectCat.notifyDataSetChanged()
                    }

                    // Picks in the list go to a listener that holds the setting view.
                    adapterSelectCat.itemClickListener = ViewLibrarySettingNewOnItemClick(view)

                    // Confirm receives the setting view, the app and the dialog with code 5.
                    // Cancel receives code 22 together with the view and the dialog.
                    btnConfirm!!.setOnClickListener(ActionClickListener(view, app, dialog, 5))
                    cancel!!.setOnClickListener(TaggedClickListener(22, view, dialog))
                    dialog.show()
                }
            })
        }

        fun onBind(pos: Int) {
            val app = apps.get(pos)

            // Both the icon size and padding are 10% of the screen width. For example, 1080 px
            // gives 108. The clock height scales it by 42/180, so 108 gives 25.2.
            val padding = itemView.getResources().getDisplayMetrics().widthPixels * 10 / 100
            val idChange = app.appIconChange
            // A value of 1 draws a clock icon and 2 draws a calendar icon. Any other value loads
            // the app's own icon asynchronously.
            if (idChange == 1) {
                val clock = itemView.iconImage
                val context = itemView.context
                val heightWithValue = padding * 42.0f / 180f
                clock.setImageBitmap(UtilsClock.createClockBitmap(context, padding, heightWithValue))
            } else if (idChange == 2) {
                val clockCalendar = itemView.iconImage
                val context = itemView.context
                clockCalendar.setImageBitmap(OtherUtils.createCalendarIconBitmap(padding, context))
            } else {
                OtherUtils.loadAppIconAsync(itemView.iconImage, app, padding)
            }

            if (app.labelChange == null || app.labelChange!!.isEmpty() == true) {
                itemView.subtitleText.text = app.label
            } else {
                itemView.subtitleText.text = app.labelChange
            }

            // The title is the name of the first category whose id equals app.category. If no
            // category matches, the title keeps whatever text the recycled view had before.
            for (item in categories) {
                if (item!!.category == app.category) {
                    itemView.titleText.text = item.name
                    break
                }
            }
        }
    }
}
