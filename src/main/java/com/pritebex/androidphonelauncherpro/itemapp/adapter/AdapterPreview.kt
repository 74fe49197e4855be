/*
 * Lists widget providers as preview images in the widget chooser, loading each provider's preview
 * through Glide when a row binds. Each holder attaches a ClickDispatcher that gets the holder
 * itself. Through owner, that holder leads back to this adapter and its clickListener, whose
 * dialog is a DialogChooseWidget.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.annotation.SuppressLint
import android.appwidget.AppWidgetProviderInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.System_widget.DialogChooseWidget

class AdapterPreview(
    val widgets: ArrayList<AppWidgetProviderInfo?>,
    val clickListener: PreviewItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_preview, viewGroup, false)
        )
    }

    /**
     * loadPreviewImage only exists from API 21, and the NewApi check is suppressed for it. The
     * screen density picks which preview variant the provider returns, and a null entry in widgets
     * gives Glide a null model.
     */
    @SuppressLint("NewApi")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as Holder
        val previewView = holder.previewView
        val context = previewView.context
        Glide.with(previewView)
            .load(widgets[position]?.loadPreviewImage(context, context.resources.displayMetrics.densityDpi))
            .into(previewView)
    }

    override fun getItemCount(): Int {
        return widgets.size
    }

    interface PreviewItemClick {
        val dialog: DialogChooseWidget
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val previewView: ImageView
        /**
         * Lets code that gets only the holder, such as the ClickDispatcher below, reach this
         * adapter and its widgets.
         */
        val owner = this@AdapterPreview

        init {
            previewView = view.findViewById<ImageView>(R.id.image_preview)
            previewView.setOnClickListener(ClickDispatcher(29, this))
        }
    }
}
