/*
 * Shows an overlay for a long-pressed app, holding an enlarged icon and a vertical shortcut menu,
 * and passes the user's choice to an ActionResult. Tapping the backdrop, the icon or a shortcut
 * row always goes through collapse. collapse calls onReset, fades the blur, shrinks the menu and
 * scales the icon back to iconScale. The chosen callback then runs only when the icon animation
 * ends.
 */
package com.pritebex.androidphonelauncherpro.view.longapp

import android.annotation.SuppressLint
import android.os.Handler
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.item.ItemShortcut
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.longapp.custom.ViewItemShortcut
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView

@SuppressLint("ViewConstructor")
class ViewLongClick(context: HomeActivity) : RelativeLayout(context),
        ViewItemShortcut.ShortcutResult {

    @JvmField
    var viewOrg: ViewOrg? = null

    @JvmField
    var baseView: BaseView? = null

    val menuLayout: LinearLayout
    var blurView: MyViewBlur? = null

    var blurLevel = 0

    val icon: ImageView

    @JvmField
    var actionResult: ActionResult? = null

    @JvmField
    var runnable: Runnable? = null

    @JvmField
    var aHandler = Handler()

    var active = false

    /**
     * Scale the icon returns to on collapse; it stays 0 unless set from outside, which would
     * shrink the icon to nothing.
     */
    var iconScale = 0f

    init {
        val width = resources.displayMetrics.widthPixels
        active = true
        // The icon is 17% of screen width, for example 183 px on a 1080 px screen.
        val widthIcon = width * 17 / 100

        icon = ImageView(context)
        // width*17/200 is half the icon size, so the pivot is the icon's centre (91.8 px at 1080)
        // and scaling stays centred.
        icon.setPivotX(width * 17 / 200f)
        icon.setPivotY(width * 17 / 200f)
        addView(icon, widthIcon, widthIcon)

        menuLayout = LinearLayout(context)
        // The menu starts invisible at a fifth of its size and shows only once something animates
        // it in.
        menuLayout.setAlpha(0f)
        menuLayout.setScaleX(0.2f)
        menuLayout.setScaleY(0.2f)
        menuLayout.setOrientation(LinearLayout.VERTICAL)

        // The menu is 66.7% of screen width, about 720 px at 1080, with height fitting its rows.
        addView(menuLayout, (width * 66.7f / 100).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        setOnClickListener { dismiss() }
        icon.setOnClickListener { collapse(Runnable { actionResult?.onPageSelected(baseView) }) }
    }

    override fun onShortcutSelected(shortcut: ItemShortcut?) {
        collapse(Runnable { actionResult?.onShortcutChosen(baseView, shortcut) })
    }

    /**
     * Removes any pending runnable first, so a polling task such as SetDataRunnable cannot re-post
     * itself after dismissal.
     */
    fun dismiss() {
        runnable?.let { aHandler.removeCallbacks(it) }
        collapse(Runnable { actionResult?.onCancel2() })
    }

    fun collapse(r: Runnable) {
        actionResult?.onReset()
        // The blur fades only when blurLevel differs from NO_STATE (0).
        if (blurView != null && blurLevel != NO_STATE) {
            blurView?.animate()?.alpha(0f)?.setDuration(300)?.start()
        }
        menuLayout.animate().scaleX(0.1f).scaleY(0.1f).alpha(0f).setInterpolator(null)
                .setDuration(300).start()
        // All three animations last 300 ms, but only the icon's carries the end action, so r runs
        // exactly once when the icon finishes.
        icon.animate().scaleY(iconScale).scaleX(iconScale).setDuration(300).setInterpolator(null)
                .withEndAction(
                        r).start()
    }

    interface ActionResult {
        fun onShortcutChosen(baseView: BaseView?, shortcut: ItemShortcut?)
        fun onPageSelected(baseView: BaseView?)
        fun onCancel2()
        fun onReset()
    }

    companion object {
        const val NO_STATE = 0
    }
}
