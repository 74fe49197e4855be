/*
 * Lays out one launcher item as a RelativeLayout with an icon, a label and an edit badge, all
 * sized as fractions of the screen width. It remembers its target slot in tranX/tranY. startRing
 * shows the badge and starts the shared animator. reset stops that state. Dragging runs
 * prepareDrag, which calls beginDrag and then hides the view; placeAt later shows it at the drop
 * point and animates it back to its stored slot. Icon clicks and touches go to the ItemTouchResult
 * listener when one is set.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.clicklisteners.ActionClickListener
import app.search.ViewActionRunnable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.ImageIcon
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.StatusView
import java.util.Random

@SuppressLint("ViewConstructor")
open class BaseView(context: Context) : RelativeLayout(context), ImageIcon.OnClickIcon {
    @JvmField
    protected var item: BaseItem? = null
    /**
     * Target translation last passed to moveTo; it can differ from translationX/Y while an
     * animation runs.
     */
    var tranX = 0f
    var tranY = 0f
    var status: StatusView? = null
    var animator: AnimatorSet? = null
    val label: TextM = TextM(context)
    val badge: ImageView = ImageView(context)
    @JvmField
    var itemTouchResult: ItemTouchResult? = null
    @JvmField
    val icon: ImageIcon = ImageIcon(context)

    init {
        val size = resources.displayMetrics.widthPixels

        icon.id = 123
        label.setTextColor(Color.WHITE)
        label.setSingleLine()
        label.gravity = Gravity.CENTER
        // Horizontal padding is 0.4% of screen width; on a 1080 px screen that is 4.32, truncated
        // to 4 px.
        label.setPadding(
            (size * 0.4f / 100f).toInt(),
            0,
            (size * 0.4f / 100f).toInt(),
            0
        )
        // The stored label size is read as a percentage of screen width, in pixels.
        label.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            MyShare.getLabelSize(context) * size / 100f
        )
        label.ellipsize = TextUtils.TruncateAt.END


        icon.setOnClickIcon(this)
        badge.visibility = GONE
        // The badge starts at scale 0 and grows from a pivot at 3% of screen width (32.4 px at
        // 1080 px) when startRing runs.
        val pivot = size * 3f / 100f
        badge.pivotX = pivot
        badge.pivotY = pivot
        badge.scaleX = 0f
        badge.scaleY = 0f
        badge.background = context.getDrawable(R.drawable.bg_badge_edit)
        badge.setImageResource(R.drawable.ic_remove)
        badge.setOnClickListener(ActionClickListener(9, this))
    }

    /**
     * Switches the badge artwork: true shows the remove graphic, false shows the hidden graphic.
     */
    open fun updateBadge(add: Boolean) {
        if (add) {
            badge.setBackgroundResource(R.drawable.bg_badge_edit)
            badge.setImageResource(R.drawable.ic_remove)


        } else {
            badge.setBackgroundResource(R.drawable.bg_badge_show_hide)
            badge.setImageResource(R.drawable.ic_hidden)
        }
    }

    open fun fillLocation(loc: IntArray) {
        icon.getLocationInWindow(loc)
    }

    fun hideBadge() {
        // The shrink runs only when the badge is visible, so repeated calls do not restart it.
        if (badge.visibility == VISIBLE) {
            badge.animate().scaleX(0f).scaleY(0f).setDuration(200)
                .withEndAction(ViewActionRunnable(11, this)).start()
        }
    }

    /**
     * Starts a system drag with empty plain-text clip data. The icon serves both as the shadow
     * source and as the local state that drop targets receive.
     */
    open fun beginDrag() {
        val data = ClipData("", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(""))
        val sd = View.DragShadowBuilder(icon)
        this.startDrag(data, sd, icon, 0)
    }

    /**
     * Setting rotation to 0 clears any tilt left by the cancelled animator.
     */
    open fun reset() {
        status = StatusView.DEFAULT
        if (animator != null) animator!!.cancel()
        rotation = 0F
        hideBadge()
    }

    open fun onDismiss() {}
    open fun applyTheme(lightTheme: Boolean) {}
    /**
     * Has effect only on a view hidden by prepareDrag. Example: an unlaid-out view on a 1080 px
     * screen uses w0 = 250.56; a drop at x = 540 gives translationX = 414.72 before it animates
     * back to tranX/tranY.
     */
    fun placeAt(x: Float, y: Float) {
        if (visibility == INVISIBLE) {
            if (label.visibility != GONE) {
                var w0 = width.toFloat()
                var h0 = height.toFloat()
                if (w0 == 0f) {
                    w0 = resources.displayMetrics.widthPixels * 23.2f / 100f
                    h0 = resources.displayMetrics.widthPixels * 24.4f / 100f
                }
                translationX = x - w0 / 2f
                translationY = y - h0 / 2f
                moveTo(tranX, tranY, true)
            }
            visibility = VISIBLE
        }
        startRing()
    }

    val apps: BaseItem?
        get() = item

    open fun startRing() {
        // The status check keeps repeated calls from restarting the animation.
        if (status != StatusView.RING) {
            // System applications never show a badge; every other item shows it.
            if (item is ItemApplication) {
                val application = item!! as ItemApplication
                if (application.isSystem) {
                    hideBadge()
                    badge.visibility = GONE
                } else {
                    badge.visibility = VISIBLE
                    badge.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
                }
            } else {
                badge.visibility = VISIBLE
                badge.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
            }
            status = StatusView.RING
            var pivot: Float
            // A view wider than half the screen pivots a quarter of its width in on both axes.
            // Otherwise it pivots at half its width. Before layout it falls back to 21.3% of
            // screen width, so 1080 px gives a pivot of 115.02.
            if (width > (resources.displayMetrics.widthPixels / 2)) {
                pivotX = (width / 4).toFloat()
                pivot = (width / 4).toFloat()
            } else {
                pivot = width.toFloat()
                if (pivot == 0f) pivot = resources.displayMetrics.widthPixels * 21.3f / 100f
                pivot /= 2f
                pivotX = pivot
            }
            pivotY = pivot
            // A random start delay of 0 to 299 ms staggers views that start ringing together. If
            // animator is null, the status still becomes RING.
            animator?.setStartDelay(Random().nextInt(300).toLong())
            animator?.start()
        }
    }

    open fun onEditChanged(edit: Boolean) {}
    open fun setItem(item: BaseItem?, action: Boolean) {
        this.item = item
        if (item == null) {
            label.text = ""
        } else {
            updateLabel()
        }
    }

    /**
     * Stores the target first so tranX, tranY and loc reflect the destination even while the 300
     * ms animation runs.
     */
    open fun moveTo(x: Float, y: Float, action: Boolean) {
        tranX = x
        tranY = y
        if (action) {
            animate().translationX(x).translationY(y).setDuration(300L).start()
        } else {
            translationX = x
            translationY = y
        }
    }

    open fun showLabel() {
        label.visibility = VISIBLE
    }

    /**
     * The shadow is drawn when startDrag runs, so the view is made invisible only after beginDrag.
     */
    open fun prepareDrag() {
        canAnimate()
        beginDrag()
        visibility = INVISIBLE
    }

    open val drawableIm: Drawable?
        get() = icon.drawable

    /**
     * Prefers a non-empty labelChange on applications. Otherwise it falls back to the item's
     * label, and a null item yields null text.
     */
    fun updateLabel() {
        val temp: BaseItem? = item
        val tv: TextView = label
        if (temp is ItemApplication) {
            val application: ItemApplication = temp as ItemApplication
            val changeLabel: CharSequence? = application.labelChange
            if (changeLabel != null && changeLabel.length != 0) {
                tv.text = changeLabel
                return
            }
        }
        tv.text = temp?.label
    }

    open fun onCleared() {}
    override fun onClick(v: View?) {
        if (itemTouchResult != null) itemTouchResult!!.onIconClicked(this)
    }

    /**
     * Combines the target translation into one number: tranX 200 and tranY 300 give 3200.
     */
    val loc: Int
        get() {
            return (tranX + tranY * 10).toInt()
        }

    /**
     * Only a press within 50 px of the centre reports onTouchDown, and only for ViewApp. On a
     * 200×220 view, a press at (140,150) is 40 px off on both axes and is reported; a press at
     * (160,110) is not. Every release reports onTouchUp. The result comes from super, so the
     * listener never consumes the event.
     */
    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val w = width * 1.0f / 2f
                val h = height * 1.0f / 2f
                val x: Float = event.x
                val y: Float = event.y
                if (Math.abs(x - w) < 50f && Math.abs(y - h) < 50f) {
                    if (this is ViewApp) {
                        if (itemTouchResult != null) itemTouchResult!!.onTouchDown(this)
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                if (itemTouchResult != null) itemTouchResult!!.onTouchUp()
            }
        }
        return super.onTouchEvent(event)
    }

    fun setItemTouchResult(itemTouchResult: ItemTouchResult?) {
        this.itemTouchResult = itemTouchResult
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
