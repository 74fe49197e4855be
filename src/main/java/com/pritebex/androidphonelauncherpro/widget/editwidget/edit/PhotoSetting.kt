/*
 * Edit card for a photo widget: it keeps its own list of photo paths, shows them in a two-column
 * grid, and removes a tapped photo as long as more than one is left. Assigning _viewWidget copies
 * the paths of the widget's ItemWidgetPhoto into that list. refresh writes the edited list back
 * into the same item and asks the ViewWidgetBitmap to redraw, so edits reach the widget only after
 * refresh, which needs _viewWidget to be set first.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.BackgroundTask
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterPhoto
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap

class PhotoSetting(context: Context) : BaseSetting(context) {
    val photoList: RecyclerView
    private val photoAdapter : AdapterPhoto
    /**
     * Working list of photo paths that the adapter reads directly, so each change here needs a
     * matching notify call on photoAdapter.
     */
    val photoPaths = ArrayList<String>()

    init {
        setCardBackgroundColor(Color.WHITE)
        tvTitle.setTextColor(Color.BLACK)
        val w = resources.displayMetrics.widthPixels
        val padding = w/50

        val btnAdd = ImageView(context)
        btnAdd.setOnClickListener(SwitchClickListener(29,this))
        btnAdd.setImageResource(R.drawable.btn_add_app)
        btnAdd.setBackgroundResource(R.drawable.back_btn_stroke)
        btnAdd.setPadding(padding,padding,padding,padding)
        // Square add button sized from screen width: on a 1080 px wide screen the padding is 21 px
        // and the side is 83 px.
        val s = (7.7f*w/100).toInt()
        llTitle.addView(btnAdd,s,s)

        val margin = (3.7f*w/100).toInt()

        photoList = RecyclerView(context,null)
        photoList.setHasFixedSize(true)
        photoList.id = 332
        // Full width and 48% of screen width high, pinned to the bottom of rl; with w = 1080 that
        // is 518 px.
        val paramsPhotoList = RelativeLayout.LayoutParams(-1,w*48/100)
        paramsPhotoList.setMargins(margin,0,margin,margin)
        paramsPhotoList.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl.addView(photoList, paramsPhotoList)
        photoAdapter = AdapterPhoto(photoPaths,object : AdapterPhoto.RemovePhoto{
            override fun onRemove(position: Int) {}
            override fun onPhotoClick(position: Int) {
                // at least one photo is always kept
                if(photoPaths.size>1 && position>=0 && position<photoPaths.size){
                    // The path is read before removal so it can still be handed to the background
                    // task once the entry is gone.
                    val path = photoPaths[position]
                    photoPaths.removeAt(position)
                    photoAdapter.notifyItemRemoved(position)
                    Thread(BackgroundTask(27,this,path)).start()
                }
            }
        })
        photoList.adapter = photoAdapter
        photoList.layoutManager = GridLayoutManager(context, 2)
        val tv = TextM(context)
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.setText(R.string.hold_press_photo)
        tv.id = 122
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,2.8f*w/100)
        tv.setTextColor(Color.parseColor("#8e8e8f"))
        // Wrap width and full height, but BELOW id 121 and ABOVE the grid bound it vertically, so
        // the hint fills the gap between them.
        val paramsTv = RelativeLayout.LayoutParams(-2,-1)
        paramsTv.addRule(RelativeLayout.BELOW,121)
        paramsTv.addRule(RelativeLayout.ABOVE,photoList.id)
        paramsTv.setMargins(margin,0,margin,0)
        rl.addView(tv,paramsTv)
    }

    override var _viewWidget: ViewWidget?
        get() = super._viewWidget
        set(value) {
            // Assigning the same widget again does nothing; null or a different widget resets the
            // title and reloads the list.
            if (value == null || super._viewWidget != value) {
                super._viewWidget = value
                if (value != null && value.apps != null) {
                    setInfo(R.drawable.ic_item_photo, R.string.widget_photo, value.apps!!.label)
                }
                // Cleared even when the new item is not an ItemWidgetPhoto, so the grid is then
                // empty.
                photoPaths.clear()
                (value?.apps as? ItemWidgetPhoto)?.let { photoPaths.addAll(it.photos) }
                photoAdapter.notifyDataSetChanged()
            }
        }

    override fun refresh() {
        // Throws if no widget is assigned or its item is not an ItemWidgetPhoto; the item's photo
        // list is replaced as a whole, not merged.
        val photo = _viewWidget!!.apps as ItemWidgetPhoto
        photo.photos.clear()
        photo.photos.addAll(photoPaths)
        (_viewWidget as ViewWidgetBitmap).updateImage()
    }
}
