/*
 * Shows a cancelable dialog listing the widget providers of one app: the app's icon and label sit
 * above a horizontal list whose adapter gets the preview's providers and a click object that
 * carries this dialog. All views are looked up in onCreate after setContentView, so the non-null
 * assertions hold only while the layout keeps those ids.
 */
package com.pritebex.androidphonelauncherpro.widget.System_widget

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.dialog.BaseDialog
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterPreview
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.view.setting.ItemWidgetPreview

class DialogChooseWidget(
    c: Context,
    val preview: ItemWidgetPreview, val resultListener: ChooseWidgetResult?
) : BaseDialog(c) {
    init {
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing saved state is swapped for an empty Bundle, so the parent never receives null.
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.dialog_choosewidget)
        val content = findViewById<LinearLayout>(R.id.content_dialog_choose)!!
        content.background =
            OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)
        findViewById<View>(R.id.btn_prefen_setting)!!.setOnClickListener(SwitchClickListener(18, this))
        val appIcon = findViewById<ImageView>(R.id.app_dg_widget)!!
        // The icon size is 12.5 percent of the screen width, so a 1080 px wide screen gives 135
        // px.
        OtherUtils.loadAppIconAsync(
            appIcon,
            preview.app, (context.resources.displayMetrics.widthPixels * 12.5f / 100f).toInt()
        )
        val appLabel = findViewById<TextM>(R.id.name_app_dg_wiget)!!
        appLabel.text = preview.app.label
        val list = findViewById<RecyclerView>(R.id.list_preview)!!
        list.adapter = AdapterPreview(
            preview.providers,
            object : AdapterPreview.PreviewItemClick {
                // The adapter reaches this dialog only through this click object, not through a
                // constructor argument.
                override val dialog = this@DialogChooseWidget
            }
        )
        // A horizontal, non-reversed layout makes the provider previews scroll sideways.
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /** Told which of the app's providers was tapped. */
    fun interface ChooseWidgetResult {
        fun onWidgetChosen(info: AppWidgetProviderInfo)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
