/*
 * Sets up the photo widget settings panel: a picker icon in a card beside a horizontal list of
 * chosen photos, with previews on three page cards chosen by itemWidget.area (8, 4 or any other
 * value). pathsType8 holds the paths for area 8 and pathsOther those for every other area.
 * selectedPaths is the list the adapter shows, and refreshPages(true) refills it from the list for
 * the current area. onRemove and notifyPicker keep these lists in step and write the result into
 * ItemWidgetPhoto.photos. onClick asks for storage permission below Android 10 before it asks
 * orgView to pick photos.
 */
package com.pritebex.androidphonelauncherpro.widget.W_photo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget
import com.yandex.div.core.view2.ActionRunnable
import tasks.ImageDownloadTask

class SettingPhoto(context: Context): BaseSettingWidget(context),
    View.OnClickListener, AdapterPhoto.RemovePhoto {
    /**
     * Position i here is treated as the same photo as position i in selectedPaths, since onRemove
     * drops the same index from both lists.
     */
    val pathsOther = ArrayList<String>()
    val pathsType8 = ArrayList<String>()
    /**
     * The adapter holds this same list, so every change to it is followed by a notify call on
     * photoAdapter.
     */
    val selectedPaths = ArrayList<String>()

    val photoList: RecyclerView
    val photoAdapter: AdapterPhoto
    val imageType4: ImageView
    val imageType8: ImageView
    val imageDefault: ImageView

    init {
        setTitle(2131231593, resources.getString(2131952432))
        cardImage.setImageResource(2131231574)
        itemWidget = ItemWidgetPhoto(context.getString(2131952432))

        imageType4 = ImageView(context)
        getPageCard(0)?.addView(imageType4, -1, -1)
        imageType8 = ImageView(context)
        getPageCard(1)?.addView(imageType8, -1, -1)
        imageDefault = ImageView(context)
        getPageCard(2)?.addView(imageDefault, -1, -1)

        val screenWidth = resources.displayMetrics.widthPixels
        val margin = screenWidth / 25
        // A cell is 16% of screen width, e.g. 1080 px gives a cell of 172 px, a margin of 43 px
        // and a corner radius of 172 * 42 / 180 ≈ 40.1.
        val cell = screenWidth * 4 / 25
        val cardController = CardView(context, null).apply {
            // A fixed id is needed so the photo list can be placed END_OF this card.
            id = 11111
            cardElevation = (screenWidth / 100).toFloat()
            radius = (cell * 42f/180f)
        }
        val params = RelativeLayout.LayoutParams(cell, cell)
        params.addRule(RelativeLayout.BELOW, cardImage.id)
        params.setMargins(margin, margin * 2, margin, margin)
        panel?.addView(cardController, params)

        val icPicker = ImageView(context).apply {
            setPadding(margin, margin, margin, margin)
            setImageResource(2131231086)
            setOnClickListener(this@SettingPhoto)
        }
        cardController.addView(icPicker, -1, -1)

        photoList = RecyclerView(context, null).apply {
            setHasFixedSize(true)
        }
        photoAdapter = AdapterPhoto(selectedPaths, this)

        val clockParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, cell + margin * 2
        )
        clockParams.addRule(RelativeLayout.BELOW, cardImage.id)
        clockParams.addRule(RelativeLayout.END_OF, cardController.id)
        clockParams.setMargins(0, margin, 0, 0)
        panel?.addView(photoList, clockParams)
        photoList.setAdapter(photoAdapter)
        photoList.setLayoutManager(LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        ))
        // Hidden because the picker icon in the card starts the pick instead.
        pickButton.visibility = View.GONE
    }

    override fun onPhotoClick(position: Int) {
        // Area 8 previews into imageType8 and area 4 into imageType4; any other area, or a null
        // widget, falls through to imageDefault.
        if (itemWidget?.area == 8) {
            Glide.with(context).load(selectedPaths[position]).into(imageType8)
        } else if (itemWidget?.area == 4) {
            Glide.with(context).load(selectedPaths[position]).into(imageType4)
        } else {
            Glide.with(context).load(selectedPaths[position]).into(imageDefault)
        }
    }

    override fun onRemove(position: Int) {
        // Read before removal, because removeAt shifts every later index down by one.
        val path = selectedPaths[position]
        Handler().post(ImageDownloadTask(path, DEFAULT_TYPE))
        selectedPaths.removeAt(position)
        photoAdapter.notifyItemRemoved(position)
        // Any area other than 8, including 4, removes from pathsOther at the same position.
        if (itemWidget?.area == 8) {
            pathsType8.removeAt(position)
        } else {
            pathsOther.removeAt(position)
        }
        // Removing the last photo clears the preview with resource 0; otherwise the first
        // remaining photo becomes the preview, and for areas other than 8 both imageType4 and
        // imageDefault are updated.
        if (selectedPaths.size == 0) {
            if (itemWidget?.area == 8) {
                imageType8.setImageResource(0)
            } else {
                imageType4.setImageResource(0)
                imageDefault.setImageResource(0)
            }
        } else {
            if (itemWidget?.area == 8) {
                Glide.with(context).load(selectedPaths[0]).into(imageType8)
            } else {
                Glide.with(context).load(selectedPaths[0]).into(imageType4)
                Glide.with(context).load(selectedPaths[0]).into(imageDefault)
            }
        }
    }

    /**
     * Only clear = true touches the list: it empties selectedPaths and then reloads it from the
     * path list for the current area; clear = false does only the base refresh.
     */
    override fun refreshPages(clear: Boolean) {
        super.refreshPages(clear)
        if (clear) {
            val removeSize = selectedPaths.size
            val adapter = photoAdapter
            if (removeSize > 0) {
                selectedPaths.clear()
                // The removal is announced before addAll so that the adapter's count matches the
                // list at each step.
                adapter.notifyItemRangeRemoved(0, removeSize)
            }
            if (itemWidget?.area == 8) {
                if (pathsType8.size > 0) {
                    selectedPaths.addAll(pathsType8)
                    adapter.notifyDataSetChanged()
                }
            } else {
                if (pathsOther.size > 0) {
                    selectedPaths.addAll(pathsOther)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun notifyPicker() {
        val newSize = selectedPaths.size
        // With nothing selected, a toast is shown and super.notifyPicker is skipped.
        if (newSize == 0) {
            Toast.makeText(context, 2131952378, Toast.LENGTH_SHORT).show()
            return
        }
        val droid = itemWidget as ItemWidgetPhoto
        // The widget's photos are replaced with the current selection's contents, not appended to.
        droid.photos.clear()
        droid.photos.addAll(selectedPaths)

        // The list for the area not being saved is passed to ActionRunnable(7, ...) on a new
        // thread, e.g. saving area 8 while pathsOther still holds entries.
        if ((itemWidget as ItemWidgetPhoto).area == 8) {
            if (pathsOther.size > 0) {
                Thread(ActionRunnable(7, pathsOther)).start()
            }
        } else {
            if (pathsType8.size > 0) {
                Thread(ActionRunnable(7, pathsType8)).start()
            }
        }
        super.notifyPicker()
    }

    override fun onClick(view: View) {
        // Android 10 and above skip the check; below it, picking starts at once only when
        // WRITE_EXTERNAL_STORAGE is already granted.
        val numberVersion = Build.VERSION.SDK_INT
        // Storage permission is only requested below Android 10.
        if (numberVersion >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Picking needs both itemWidget and orgView; the widget's area is passed to pickPhoto.
            if (itemWidget != null && orgView != null) {
                orgView?.orgResult?.pickPhoto(itemWidget!!.area)
            }
            return
        }
        val items = if (numberVersion >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf<String>()
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        // Dexter asks for the listed permissions; only when all are granted does picking go ahead,
        // otherwise a toast is shown.
        Dexter.withContext(context).withPermissions(*items).withListener(object :
            MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    if (itemWidget != null && orgView != null) {
                        orgView?.orgResult?.pickPhoto(itemWidget!!.area)
                    }
                } else {
                    Toast.makeText(context, 2131952425, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                list: List<PermissionRequest>,
                permissionToken: PermissionToken
            ) {
                // Continuing lets the system permission dialog appear without a custom rationale
                // screen.
                permissionToken.continuePermissionRequest()
            }
        }).check()
    }

    companion object {
        /**
         * The type handed to ImageDownloadTask when a photo is removed.
         */
        const val DEFAULT_TYPE = 0
    }
}
