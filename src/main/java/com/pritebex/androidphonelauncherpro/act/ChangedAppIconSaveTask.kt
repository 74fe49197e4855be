/*
 * Builds and stores a replacement icon for an app and marks the app hidden, the reverse of the
 * reset task. Any action other than 0 reposts the task with action 0 to the UI thread, where the
 * work happens. There the old icon file is deleted, the new choice is recorded and saved through
 * saveIconChange, and the activity's apps and hiddenApps lists and adapters are updated. isAdding
 * decides whether the app moves into the hidden list or is replaced where it already sits.
 */
package com.pritebex.androidphonelauncherpro.act

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import java.io.File

class ChangedAppIconSaveTask(
    private val activity: ChangedAppIconActivity,
    private val iconResId: Int,
    private val app: ItemApplication,
    private val isAdding: Boolean,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val iconPath = app.iconPath
                if (iconPath != null && iconPath.length > 0) {
                    val file = File(iconPath)
                    file.delete()
                    app.iconPath = null
                }
                // An iconResId of 1 or 2 is kept as the change code with no bitmap, so iconPath
                // stays null. Any other value is treated as a drawable resource id and rendered
                // into a PNG.
                when (iconResId) {
                    1, 2 -> {
                        app.appIconChange = iconResId
                    }
                    else -> {
                        app.appIconChange = 0
                        val appIcon =
                            OtherUtils.getIconDir(activity) + "/icon" + System.currentTimeMillis() + ".png"
                        // The icon side is 15/50 of the screen width in integer math; for example,
                        // a screen 1080 px wide gives 1080*15/50 = 324 px.
                        val iconSize = activity.resources.displayMetrics.widthPixels * 15 / 50
                        val bitmap = Bitmap.createBitmap(
                            iconSize,
                            iconSize,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        val resBitmap =
                            BitmapFactory.decodeResource(activity.resources, iconResId)
                        val rect = Rect(0, 0, iconSize, iconSize)
                        // A null source rect draws the whole resource bitmap, scaled to fill the
                        // square.
                        canvas.drawBitmap(resBitmap, null, rect, null as Paint?)
                        val iconBitmap = Bitmap.createBitmap(
                            iconSize,
                            iconSize,
                            Bitmap.Config.ARGB_8888
                        )
                        val iconCanvas = Canvas(iconBitmap)
                        // Paint flag 1 is ANTI_ALIAS_FLAG, which smooths the curved corners of the
                        // mask.
                        val paint = Paint(1)
                        val rectF = RectF(
                            0.0f,
                            0.0f,
                            iconSize.toFloat(),
                            iconSize.toFloat()
                        )
                        // The corner radius is 42/180 of the side, truncated: 324*42/180 =
                        // 13608/180 = 75.
                        val radius = (iconSize * 42 / 180).toFloat()
                        iconCanvas.drawRoundRect(rectF, radius, radius, paint)
                        val xferMode =
                            PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                        // DST_IN keeps the icon pixels only where the rounded-rect mask is opaque,
                        // so drawing the mask over the icon makes its corners transparent.
                        paint.xfermode = xferMode
                        canvas.drawBitmap(iconBitmap, 0.0f, 0.0f, paint)
                        // iconPath is set only if the PNG was written; otherwise it stays null
                        // after the deletion above.
                        if (OtherUtils.saveBitmapPng(appIcon, bitmap)) {
                            app.iconPath = appIcon
                        }
                    }
                }
                app.hidden = true
                activity.saveIconChange(
                    app.appIconChange,
                    app.packageName,
                    app.className,
                    app.iconPath,
                    app.hidden
                )
                val hiddenApps = activity.hiddenApps
                val allApps = activity.apps
                // When adding, the app leaves apps and is appended to hiddenApps. Otherwise the
                // app must already be in hiddenApps, and it is set back at its own index so the
                // adapter shows its new icon.
                if (isAdding == true) {
                    allApps.remove(app)
                    val applicationAdapter = activity.appAdapter
                    if (applicationAdapter != null) {
                        applicationAdapter.updateItems(allApps)
                    }
                    hiddenApps.add(app)
                    val hiddenAdapter = activity.hiddenAppAdapter
                    if (hiddenAdapter != null) {
                        hiddenAdapter.updateItems(hiddenApps)
                    }
                } else {
                    val index = hiddenApps.indexOf(app)
                    hiddenApps.set(index, app)
                    val hiddenAdapter2 = activity.hiddenAppAdapter
                    if (hiddenAdapter2 != null) {
                        hiddenAdapter2.updateItems(hiddenApps)
                    }
                }
                activity.updateVisibility()
            }
            else -> {
                activity.runOnUiThread(
                    ChangedAppIconSaveTask(
                        activity, iconResId, app, isAdding, 0
                    )
                )
            }
        }
    }
}
