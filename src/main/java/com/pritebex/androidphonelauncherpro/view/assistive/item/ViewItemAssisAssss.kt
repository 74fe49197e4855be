/*
 * Builds a single assistive item cell: a vertical layout holding a white-tinted icon above a
 * two-line label, sized from the screen's short side. Content comes from setType, which looks the
 * type up in AssistiveUtils.getAllModes, or from setApp, which shows an app's label and icon.
 * onTouchEvent consumes all touches, colours the cell while it is pressed unless it is selected,
 * and posts pressRunnable to the cell's own handler after 170 ms. moveTo positions the cell by
 * translation, and location reports the last position set without animation.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.BackgroundTask
import com.pritebex.androidphonelauncherpro.custom.TextL
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemMode
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.assistive.utils.AssistiveUtils
import com.yandex.div.core.view2.ActionRunnable

class ViewItemAssisAssss(context: Context) : LinearLayout(context) {
    val icon: ImageView
    val label: TextL
    /**
     * Renaming the setter to assignApp avoids a JVM signature clash with the
     * setApp(ItemApplication) function below.
     */
    @set:JvmName("assignApp")
    var app: ItemApplication? = null

    @JvmField
    var selected: Boolean = false

    private val handler: Handler
    val uiHandler get() = handler
    var itemClickListener: ItemClickResultAsss? = null
    var keepEmptyLabel = false

    @JvmField
    var pressed = false
    /**
     * Written only by unanimated moveTo calls.
     */
    private var locationX = 0f
    private var locationY = 0f

    val pressRunnable: Runnable = ActionRunnable(15, this)

    init {
        orientation = VERTICAL

        val screenWidth = OtherUtils.getScreenShortSide(context)
        val residualSpace = screenWidth * 24 / 100
        val widthDivisor = 5
        // With a 1080 px short side there are 259 px of space, and /5 gives 51 px of side padding
        // and 34 px on top and bottom.
        val availableWidth = residualSpace / widthDivisor

        icon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(
                availableWidth,
                availableWidth * 8 / 12,
                availableWidth,
                availableWidth * 8 / 12
            )
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            // Zero height with weight 1 gives the icon all the height the label does not use.
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }

        label = TextL(context).apply {
            setTextColor(Color.WHITE)
            // Text is 3% of the short side, which is 32.4 px at 1080.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (screenWidth * 3.0f / 100)
            )
            gravity = Gravity.CENTER_HORIZONTAL
            setLines(2)
            setPadding(screenWidth / 100, 0, screenWidth / 100, screenWidth / 100)
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        handler = Handler(ServiceMessageHandler(8, this))
    }

    fun setApp(item: ItemFav) {
        Thread(BackgroundTask(24, this, item)).start()
    }

    fun setApp(item: ItemApplication) {
        app = item
        var title: String? = item.labelChange

        // A null or empty labelChange falls back to label.
        if (title == null || title.isEmpty()) {
            title = item.label
        }
        this.label.text = title
        // At 1080 this gives 51 px on the sides, 34 px on top and 17 px at the bottom.
        val availableWidth = OtherUtils.getScreenShortSide(context) * 24 / 500
        icon.setPadding(
            availableWidth,
            availableWidth * 2 / 3,
            availableWidth,
            availableWidth / 3
        )
        // Drops the white tint so the app icon keeps its colours.
        icon.clearColorFilter()
        val loadIcon: Bitmap? = item.loadIcon(context)
        icon.setImageBitmap(loadIcon)
    }


    fun moveTo(x: Float, y: Float, withAnimation: Boolean) {
        if (!withAnimation) {
            locationX = x
            locationY = y
            translationX = x
            translationY = y
        } else {
            // Animated moves take 300 ms and do not update the stored location.
            animate().translationX(x).translationY(y).setDuration((300).toLong()).setStartDelay(0)
                .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.185, 0.64, 0.42, 0.95)).start()
        }
    }

    val location: Point
        get() = Point(locationX.toInt(), locationY.toInt())

    var type: Int = -1
        private set

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action

        val im = icon

        val tv = label
        if (action == MotionEvent.ACTION_DOWN) {
            if (!selected) {
                tv.setTextColor(Color.parseColor("#5fa8f6"))
                im.setColorFilter(Color.parseColor("#7bc7f0"))
            }
            pressed = true
            // Only ACTION_CANCEL removes this post, so after ACTION_UP the runnable still fires
            // once 170 ms have passed.
            handler.postDelayed(pressRunnable, (170).toLong())
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(pressRunnable)
            }
            pressed = false
            if (!selected) {
                tv.setTextColor(Color.WHITE)
                // Release clears any tint, whether or not an app is set.
                im.clearColorFilter()
            }
        }
        // Returning true keeps the whole gesture with this view.
        return true
    }

    fun setImage(res: Int) {
        icon.setImageResource(res)
    }

    fun setType(type: Int) {
        this.type = type
        // The first matching mode wins; with no match, only type changes. Type 0 blanks the icon
        // and label unless keepEmptyLabel is set.
        for (m: ItemMode in AssistiveUtils.getAllModes()) {
            if (m.getType() != type) continue
            if (m.getType() != 0 || keepEmptyLabel) {
                label.setText(m.getTitle())
                icon.setImageResource(m.getIconRes())
            } else {
                icon.setImageResource(0)
                label.text = ""
            }
            break
        }
    }

    companion object {
        const val DEFAULT_TYPE: Int = 0
    }
}
