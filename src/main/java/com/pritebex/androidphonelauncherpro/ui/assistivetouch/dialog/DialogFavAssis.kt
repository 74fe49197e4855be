/*
 * Shows a dialog listing apps in a three-column grid so the user can put one into the chooser
 * layout's selected slot. If the list passed in is empty, it shows a spinner and submits an
 * AppLoadTask to LoadApps.executor with that same list and a main-looper Handler wrapping
 * AnimCallback and this dialog. Otherwise it builds the grid at once. A tap rejects an app that
 * already fills any slot on the page, or else assigns it. Either way it then saves settings and
 * closes the dialog.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.dialog.BaseDialog
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu.LayoutCustomAssisNewAppChoose
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterAllApp
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.ModeAssisClick
import com.pritebex.androidphonelauncherpro.utils.AnimCallback
import com.pritebex.androidphonelauncherpro.utils.AppLoadTask
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class DialogFavAssis(
    context: Context,
    val arrAllApp: ArrayList<ItemApplication>,
    val chooser: LayoutCustomAssisNewAppChoose
) :
    BaseDialog(context) {

    /**
     * Vertical panel that holds the title and then the spinner or the grid; it is a field so
     * updateList can append to it after onCreate.
     */
    var container: LinearLayout? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        MyShare.isThemeLauncher(context)
        val width = context.resources.displayMetrics.widthPixels
        val l = LinearLayout(context)
        l.gravity = Gravity.CENTER
        container = LinearLayout(context)
        container?.orientation = LinearLayout.VERTICAL
        container?.gravity = Gravity.CENTER_HORIZONTAL
        // The panel is 80% of the screen width wide and 110% of it tall, so a width of 1080 px
        // gives 864 × 1188 px.
        l.addView(container, width * 80 / 100, width * 110 / 100)
        setContentView(l)
        // Padding is one thirtieth of the width (36 px at 1080 px) and is reused for the title and
        // the spinner's top margin.
        val pad = width / 30
        val textTitle = TextB(context)
        textTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen._11ssp).toFloat()
        )
        textTitle.setPadding(pad, pad, pad, pad)
        textTitle.typeface = ResourcesCompat.getFont(context, R.font.inter_semibold)
        textTitle.setText(R.string.please_choose_one_app_open)
        container?.addView(textTitle, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container?.background = OtherUtils.createCornerDrawable(50f, Color.parseColor("#eaffffff"))
        textTitle.setTextColor(Color.BLACK)
        if (arrAllApp.size > 0) {
            updateList()
        } else {
            // Only this branch assigns progressBar, so reading the lateinit field after a
            // non-empty start throws UninitializedPropertyAccessException.
            progressBar = ProgressBar(context)
            val progressW = width / 15
            progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor("#000000"))
            val lp = LinearLayout.LayoutParams(progressW, progressW)
            lp.setMargins(0, pad, 0, 0)
            container?.addView(progressBar, lp)
            // The task receives the same arrAllApp object, not a copy.
            LoadApps.executor.submit(
                AppLoadTask(
                    context,
                    arrAllApp,
                    Handler(
                        Looper.getMainLooper(),
                        AnimCallback(1, context, this)
                    ),
                    1
                )
            )
        }
    }

    /**
     * Appends the app grid below the existing children, filling the panel with an _8sdp margin on
     * every side, and routes each tap to slot assignment.
     */
    fun updateList() {
        setCancelable(true)
        val rcv = RecyclerView(context, null)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val m = context.resources.getDimensionPixelSize(R.dimen._8sdp)
        lp.setMargins(m, m, m, m)
        container?.addView(rcv, lp)
        rcv.adapter =
            AdapterAllApp(arrAllApp, object :
                DialogFavAssisUpdateListener {
                override fun onAppSelected(position: Int) {
                    val itemApp: ItemApplication? = arrAllApp[position]
                    if (itemApp != null) {
                        var isError: Boolean = false
                        // This target slot may be null; a non-duplicate pick then changes nothing,
                        // but settings are still saved.
                        val itemChoose = chooser.layout.selectedItem
                        val items = chooser.layout.pageView.items
                        if (items != null) {
                            for (item in items) {
                                // A duplicate needs both the package and the class name to match,
                                // so a different activity of the same package is allowed.
                                if (item.app != null && item.app?.packageName == itemApp.packageName && item.app?.className == itemApp.className) {
                                    isError = true
                                    break
                                }
                            }
                        }
                        if (isError) {
                            Toast.makeText(chooser.layout.context, R.string.error_this_app_is_installed_slot, Toast.LENGTH_SHORT).show()
                        } else if (itemChoose != null) {
                            itemChoose.app = itemApp
                        }
                        // Runs whether the pick was rejected, assigned or ignored.
                        chooser.layout.saveSettings()
                    }
                    // Closes the dialog after every tap.
                    cancel()
                }
            })
        rcv.layoutManager = GridLayoutManager(context, 3)
    }

    lateinit var progressBar: ProgressBar
}
