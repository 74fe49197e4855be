/*
 * Shows a list dialog for ActivitySetupVideo that reuses the dialog_search layout. It sets the
 * title and wires the cancel button through ActionClickListener with code 2. It then fills a
 * vertical RecyclerView with an AdapterVideoConfig built from position, items and a
 * DialogVideoAdapterResult that wraps this dialog. VideoResult is the callback type through which
 * a caller receives a chosen ItemInt.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicklisteners.ActionClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterVideoConfig
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ActivitySetupVideo
import com.pritebex.androidphonelauncherpro.item.ItemInt

/**
 * Lists items for the given position under a title. Items are passed to the adapter unchanged.
 */
class DialogVideo(
    activity: ActivitySetupVideo, val position: Int,
    val title: String, val items: ArrayList<ItemInt>, val videoResult: VideoResult?
) : Dialog(activity) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call; otherwise the lookups return null
        // and the casts below fail.
        setContentView(R.layout.dialog_search)
        (findViewById<View>(R.id.tvTitle) as TextView).text = title
        findViewById<View>(R.id.btCancel).setOnClickListener(ActionClickListener(2, this))

        (findViewById<View>(R.id.rc) as RecyclerView).adapter = AdapterVideoConfig(position, items, DialogVideoAdapterResult(this))
        (findViewById<View>(R.id.rc) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    interface VideoResult {
        fun onVideoResult(itemInt: ItemInt)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
