/*
 * Builds and drives one launcher cell that shows either a single app or a folder: an icon, a label
 * below it, a scaled-in shadow square behind the icon, a notification count badge and a second
 * badge. Every size and margin is a percentage of the screen width, so cells scale with the
 * display. setItem picks the icon path by item type and then calls updateBadge, and the
 * notification helpers (applyFilter, resetAll) also finish through updateBadge. The shared `item`,
 * `icon`, `label` and `animator` come from BaseView, and several animations hand their end step to
 * ViewAppTask with a numeric code.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.datastore.preferences.protobuf.a_2

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.bottom.BottomDragListener

import kotlin.math.abs

import viewapp.task.PivotTask
import viewapp.task.ViewAppTask

open class ViewApp : BaseView {
    companion object {
        const val defaultIndex = 0
        /**
         * Forwards the given view to its own itemTouchResult as a removal; nothing happens when
         * that listener is null.
         */
        fun forwardLocation(viewApp: ViewApp) {
            viewApp.itemTouchResult?.onAppRemoved(viewApp)
        }
    }

    /**
     * Zero means unset: drawBlurredBackground replaces it with a fixed grey on first use.
     */
    var highlightColor = 0 // Color highlight
    var lastValue: Int? = null

    val badge2: TextM
    /**
     * Refreshed from MyShare on every setItem; drawBlurredBackground reads index 1 and treats a
     * missing or zero entry as unavailable.
     */
    var pageSizes: IntArray? = null
    private var lightTheme: Boolean = false
    val dragHandler: Handler
    val shadowView: View
    val clickHandler = ViewAppTask(this, 1)

    constructor(context: Context) : super(context) {
        lightTheme = MyShare.isThemeLauncher(context)
        dragHandler = Handler()
        val width = context.resources.displayMetrics.widthPixels

        shadowView = View(context)
        shadowView.visibility = GONE //View.GONE
        // Pivot is half the 17.4% side set below, so the shadow scales from its centre; on a 1080
        // px screen the side is 187 px and the pivot about 94 px.
        shadowView.pivotX = 17.4f * width / 200
        shadowView.pivotY = 17.4f * width / 200
        shadowView.scaleX = 0f
        shadowView.scaleY = 0f

        var params = a_2.e(
            (17.4f * width / 100).toInt(),
            (17.4f * width / 100).toInt(), 14
        )
        params.setMargins(0, (1.5f * width / 100).toInt(), 0, 0)
        addView(shadowView, params)

        val size = MyShare.getIconSize(context)
        // Top margin shrinks by half a percent for each percent of icon size above 15, so larger
        // icons sit higher: size 15 gives a 2.7% margin (29 px at 1080 px wide), size 17 gives
        // 1.7%.
        val i = 2.7f - (size - 15f) / 2
        params = a_2.e((size * width / 100).toInt(), (size * width / 100).toInt(), 14)
        params.setMargins(0, (i * width / 100).toInt(), 0, 0)
        addView(icon, params)

        val layoutParams = LayoutParams(-1, -1)
        layoutParams.addRule(BELOW, icon.id)
        addView(label, layoutParams)

        badge2 = TextM(context)
        badge2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.7f * width / 100)
        badge2.visibility = GONE //View.GONE
        badge2.setTextColor(Color.WHITE)
        badge2.setBackgroundResource(R.drawable.bg_badge_notification)
        badge2.gravity = Gravity.CENTER
        badge2.setSingleLine()

        var badgeSize = (6.4 * width / 100).toInt()
        params = a_2.e(badgeSize, badgeSize, 21)
        params.setMargins(0, 0, (0.9 * width / 100).toInt(), 0)
        addView(badge2, params)


        // 3.2% is half of the 6.4% badge side, so the badge grows and shrinks around its centre;
        // it starts at scale 0 and only appears once updateBadge scales it to 1.
        badge2.pivotX = 3.2f * width / 100
        badge2.pivotY = 3.2f * width / 100
        badge2.scaleX = 0f
        badge2.scaleY = 0f

        badgeSize = (6f * width / 100).toInt()
        params = LayoutParams(badgeSize, badgeSize)
        params.setMargins((0.9f * width / 100).toInt(), 0, 0, 0)
        addView(badge, params)

        // Sets up the edit-mode wobble: a ±2.5 degree rotation every 150 ms and a 0.99–1.01 pulse
        // every 200 ms, both repeating forever in reverse; the set is stored in animator but not
        // started here.
        val pvhRotation = PropertyValuesHolder.ofFloat(ROTATION, -2.5f, 2.5f)
        val rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRotation).also {
            it.duration = 150
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.REVERSE
            it.interpolator = LinearInterpolator()
        }

        val pvhScaleX = PropertyValuesHolder.ofFloat(SCALE_X, 0.99f, 1.01f)
        val pvhScaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 0.99f, 1.01f)
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhScaleX, pvhScaleY).also {
            it.duration = 200
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.REVERSE
            it.interpolator = LinearInterpolator()
        }
        animator = AnimatorSet().also {
            it.playTogether(rotateAnimator, scaleAnimator)
        }

        val touchListener = BottomDragListener(this, 1)
        icon.setOnDragListener(touchListener)

        applyTheme(lightTheme)
    }

    /**
     * The item must be an ItemApplication or an ItemFolder; anything else, including null, fails
     * the ItemFolder cast. A folder shows the sum of its apps' counts.
     */
    fun updateBadge() {
        var numberNotification = 0
        if (item is ItemApplication) {
            numberNotification = (item as ItemApplication).notificationCount
        } else {
            (item as ItemFolder).items.forEach {
                numberNotification += it.notificationCount
            }
        }

        // Zero or a negative total hides the badge by scaling it to 0 over 200 ms, with
        // ViewAppTask code 0 run when that ends.
        if (numberNotification <= 0) {
            badge2.animate().scaleX(0f).scaleY(0f).setDuration(200)
                .withEndAction(ViewAppTask(this, 0)).start()
        } else {
            // Caps the text at two digits: a folder whose apps hold 60 and 50 notifications shows
            // 99, not 110.
            if (numberNotification > 99) {
                numberNotification = 99
            }
            badge2.text = "$numberNotification"
            badge2.visibility = View.VISIBLE
            badge2.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }

    override fun applyTheme(lightTheme: Boolean) {
        super.applyTheme(lightTheme)
        this.lightTheme = lightTheme
        // A folder view notifies itemTouchResult as removed whenever the theme is applied.
        if (item is ItemFolder){
            if (itemTouchResult != null) {
                itemTouchResult?.onAppRemoved(this)
            }
        }
        // The radius follows the shorter screen side, while the shadow's own size follows the
        // width; the fill is a translucent white for light theme and a translucent dark grey
        // otherwise.
        val screenSort = OtherUtils.getScreenShortSide(context)
        val radius = 17.4f * screenSort / 100
        if (lightTheme) {
            shadowView.background = OtherUtils.createScaledRoundRect(radius, Color.parseColor("#99ffffff"))
        } else {
            shadowView.background = OtherUtils.createScaledRoundRect(radius, Color.parseColor("#99444444"))
        }
    }

    /**
     * Reports the current item back through itemTouchResult; any exception thrown by the listener
     * is swallowed.
     */
    override fun onDismiss() {
        if (itemTouchResult != null && item != null) {
            try {
                itemTouchResult?.onAppItemChanged(this, item as BaseItem)
            } catch (ignored: Exception) {
            }
        }
    }

    fun getBgFolder(): Drawable {
        var overlayColor = 0
        var iconW = icon.width
        // Before layout the icon width is 0, so 15% of the screen width stands in: 162 px on a
        // 1080 px screen.
        if (iconW == 0) {
            iconW = context.resources.displayMetrics.widthPixels * 3 / 20
        }
        overlayColor = Color.parseColor("#40FFFFFF")
        if (!lightTheme) {
            overlayColor = Color.parseColor("#40000000")
        }
        val background = OtherUtils.createScaledRoundRect(iconW.toFloat(), overlayColor)
        // The same 0x40-alpha colour (white in light theme, black otherwise) is also applied as an
        // SRC_ATOP filter over the drawable.
        background.setColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP)
        return background
    }

    override fun onEditChanged(isEdit: Boolean) {
        if (item is ItemFolder){
            val folder = item as ItemFolder
            val count = folder.items.size
            // Only the first nine folder entries are checked; the first one whose appIconChange is
            // 2 triggers a single redraw of the folder icon.
            for (i in 0 until count){
                if (i < 9){
                    if (folder.items[i].appIconChange == 2){
                        updateFolderIcon(item?.let { item as ItemFolder })
                        break
                    }
                }
            }
        }
    }

    override fun setItem(item: BaseItem?, isReload: Boolean) {
        super.setItem(item, isReload)
        // Reloaded on each call so later layout code sees the current stored sizes.
        pageSizes = MyShare.getSizes(context)
        // A null item clears icon and background and returns before updateBadge, whose casts need
        // a non-null item.
        if (item == null) {
            badge2.visibility = View.GONE
            icon.setImageResource(0)
            icon.setBackgroundColor(0)
            return
        } else {
            if (item is ItemApplication){
                // On reload an application keeps its current bitmap; otherwise the icon is loaded
                // asynchronously at 15% of the screen width.
                if (!isReload){
                    val sizeIcon = context.resources.displayMetrics.widthPixels * 15 / 100
                    OtherUtils.loadAppIconAsync(icon, item, sizeIcon)
                }
            } else if (item is ItemFolder){
                updateFolderIcon(item)
            }
        }
        updateBadge()
    }

    override fun moveTo(x: Float, y: Float, addAnim: Boolean) {
        // Only non-application items with animation record tranX and tranY and slide over 300 ms,
        // ending with ViewAppTask code 2; applications and unanimated moves use BaseView's moveTo.
        if (addAnim && item !is ItemApplication) {
            tranX = x
            tranY = y
            animate().translationX(x).translationY(y).setDuration(300)
                .withEndAction(ViewAppTask(this, 2)).start()
        } else {
            super.moveTo(x, y, addAnim)
        }
    }

    override fun showLabel() {
        super.showLabel()
        // Pairs with hideLabel, which removes this drag listener; showing the label attaches a
        // fresh one.
        val forwardListener = BottomDragListener(this, 1)
        icon.setOnDragListener(forwardListener)
    }

    /**
     * Temporarily moves the pivot to the cell centre (width/2 used for both axes), scales from 0
     * to 1 over 200 ms, and hands the previous pivot to PivotTask to run at the end.
     */
    fun playEntryAnimation() {
        val mPivotX = pivotX
        val mPivotY = pivotY
        pivotX = (width / 2).toFloat()
        pivotY = (width / 2).toFloat()
        scaleX = 0f
        scaleY = 0f
        animate().scaleX(1f).scaleY(1f).setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction(PivotTask(this, mPivotX, mPivotY)).start()
    }

    fun applyFilter(number: Int, packageName: String) {
        var visibility = false
        if (item is ItemApplication) {
            val application = item as ItemApplication
            // Matching is by substring, so one call can set the count on several folder apps; a
            // null packageName throws. The badge is refreshed only if at least one app matched.
            if (application.packageName!!.contains(packageName)) {
                application.notificationCount = number
                visibility = true
            }
        } else if (item is ItemFolder) {
            (item as ItemFolder).items.forEach {
                if (it.packageName!!.contains(packageName)) {
                    it.notificationCount = number
                    visibility = true
                }
            }
        }
        if (visibility) {
            updateBadge()
        }
    }

    open fun setIconSize(value: Float) {
        val width = resources.displayMetrics.widthPixels
        // Same formula as the constructor, so a size change keeps the icon's top margin
        // consistent: value 16 gives a 2.2% margin.
        val sizeIcon = (value * width / 100).toInt()
        val layoutParams = icon.layoutParams as LayoutParams
        layoutParams.width = sizeIcon
        layoutParams.height = sizeIcon

        val i = 2.7f - (value - 15f) / 2
        layoutParams.setMargins(0, (width * i / 100).toInt(), 0, 0)
        icon.layoutParams = layoutParams
    }

    fun hideShadow() {
        // Skips the animation when the shadow is already hidden; otherwise it shrinks over 150 ms
        // and ViewAppTask code 3 runs at the end.
        if (shadowView.visibility == View.VISIBLE) {
            shadowView.animate().scaleX(0f).scaleY(0f).setDuration(150)
                .withEndAction(ViewAppTask(this, 3)).start()
        }
    }

    fun hideLabel() {
        label.visibility = View.GONE
        icon.setOnDragListener(null)
    }

    fun drawBlurredBackground(blurredBitmap: Bitmap?,columnIndex: Int,columns: Int,horizontalScrollPx: Float,offsetX: Int) {
        // run is inline, so the returns below leave the whole method and skip the icon background
        // update at the end.
        run {
            if (highlightColor == 0){
                highlightColor = Color.parseColor("#e0aaaaaa")
            }
            //check if bitmap is exits
            var mPageSizes = 0
            if (blurredBitmap != null) {
                if (pageSizes != null && pageSizes!!.size > 1) {
                    mPageSizes = pageSizes!![1]
                }
                // Continues only when the stored sizes have a non-zero entry at index 1, which
                // serves as the original height for the bitmap's scale factor.
                if (mPageSizes != 0){
                    val screenWidth: Int = resources.displayMetrics.widthPixels
                    //check screen width
                    if (screenWidth <= 0) {
                        return
                    }

                    // Vị trí gốc của icon trên màn hình
                    val loc = IntArray(2)
                    getLocationInWindow(loc)

                    if (pageSizes == null || pageSizes!!.size <= 1) return
                    val originalHeight = pageSizes!![1]
                    val scaleFactor = blurredBitmap.height.toFloat() / originalHeight

                    // Tính toán tọa độ
                    val baseStartX = loc[0] + width / 2 + offsetX
                    val baseStartY = loc[1] + width / 2

                    // With three or fewer columns the step stays 0 and the column index drops out
                    // of the X position.
                    var stepInBitmap = 0
                    if (columns > 3) {
                        stepInBitmap = abs((blurredBitmap.width / scaleFactor).toInt() - screenWidth) / (columns - 3)
                    }

                    // Đảm bảo tọa độ nằm trong giới hạn Bitmap để không crash
                    val safeX = (((columnIndex - 1) * stepInBitmap + baseStartX - stepInBitmap * horizontalScrollPx / screenWidth) * scaleFactor)
                        .toInt().coerceIn(0, blurredBitmap.width - 1)
                    val safeY = (baseStartY * scaleFactor).toInt().coerceIn(0, blurredBitmap.height - 1)
                }
            }
            //update
            icon.background = getBgFolder()
        }
    }

    /**
     * Expects the item to be a folder. Two or more entries redraw the folder icon; exactly one
     * turns this cell into that app and plays the entry animation; an empty folder leaves the view
     * unchanged.
     */
    fun refreshContent() {
        val folder = item as ItemFolder
        val items = folder.items
        if (items.size > 1) {
            updateFolderIcon(folder)
        } else if (items.size == 1) {
            // Read before setItem replaces the item, then used to restart ringing when the view
            // was in RING status.
            val isSystem = items[0].isSystem
            setItem(items[0], false)
            playEntryAnimation()
            if (isSystem && status == StatusView.RING) {
                startRing()
            }
        }
    }

    /**
     * A null folder skips the icon redraw, but the badge is still refreshed.
     */
    fun updateFolderIcon(folder: ItemFolder?) {
        if (folder != null) {
            OtherUtils.loadFolderIcon(icon, folder)
        }
        updateBadge()
    }

    fun resetAll() {
        if (item is ItemApplication) {
            (item as ItemApplication).resetNotificationCount()
        } else if (item is ItemFolder) {
            (item as ItemFolder).items.forEach { it.resetNotificationCount() }
        }
        updateBadge()
    }

    fun replaceApp(app: ItemApplication) {
        // Throws if apps is not a folder.
        val folder = apps as ItemFolder?
        val items = folder!!.items
        for (i in items.indices) {
            // Replaces only the first entry whose package name is a substring of the new app's
            // package name, keeping its position; if none match, the list is unchanged but the
            // icon and badge are still redrawn.
            if (app.packageName!!.contains(items[i].packageName!!)) {
                items.removeAt(i)
                items.add(i, app)
                break
            }
        }
        updateFolderIcon(apps as ItemFolder?)
    }

}
