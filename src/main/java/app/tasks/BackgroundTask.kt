/*
 * A Runnable whose kind picks one of three jobs, with target and argument cast to the types that
 * job needs. Kind 0 paints a gradient and an emoji pattern into a content view's background bitmap
 * and then messages that view's handler. Kind 1 carries out a shortcut chosen from a long-press
 * menu and closes the menu. Any other kind tells a hosted app widget its size range, taken from
 * its item's area. The target and argument must match the kind, or the casts throw
 * ClassCastException.
 */
package app.tasks

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.UserHandle

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBackground
import com.pritebex.androidphonelauncherpro.item.ItemShortcut
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.EmojiManager
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewContent
import com.pritebex.androidphonelauncherpro.view.longapp.ViewLongClick
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem
import com.pritebex.androidphonelauncherpro.widget.WidgetView

class BackgroundTask(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // Renders the gradient and emoji pattern into the background bitmap
            0 -> {
                val viewContent = target as ViewContent
                val bg = argument as ItemBackground
                // The bitmap is created once and reused, so later runs paint over the old pixels.
                // Height keeps the screen ratio, for example size 1080 with sizes [1080, 2340]
                // gives 1080 * 2340 / 1080 = 2340; multiplying before dividing keeps integer
                // precision.
                if (viewContent.backgroundBitmap == null) {
                    val sizes = MyShare.getSizes(viewContent.context)
                    viewContent.backgroundBitmap = Bitmap.createBitmap(
                        viewContent.size, viewContent.size * sizes[1] / sizes[0],
                        Bitmap.Config.ARGB_8888
                    )
                }
                val canvas = Canvas(viewContent.backgroundBitmap!!)
                // Without colors no gradient is drawn, so the old bitmap content stays under the
                // emojis.
                bg.colors?.let { colors ->
                    val drawable = OtherUtils.createColorGradient(bg.angle, colors, bg.radian)
                    // The gradient's bounds cover the whole bitmap.
                    viewContent.backgroundBitmap?.width?.let { width ->
                        viewContent.backgroundBitmap?.height?.let {
                            drawable.setBounds(0, 0, width, it)
                        }
                    }
                    drawable.draw(canvas)
                }
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // Values 0 to 7 pick the layout. Any other value, or null emojis, draws no
                // pattern.
                when (bg.typeEmoji) {
                    0 -> bg.emojis?.let { EmojiManager.drawGridFifths(it, canvas, paint) }
                    1 -> bg.emojis?.let { EmojiManager.drawRings(it, canvas, paint) }
                    2 -> bg.emojis?.let { EmojiManager.drawDiagonalGridFifths(it, canvas, paint) }
                    3 -> bg.emojis?.let { EmojiManager.drawGridThirds(it, canvas, paint) }
                    4 -> bg.emojis?.let { EmojiManager.drawDiagonalGridQuarters(it, canvas, paint) }
                    5 -> bg.emojis?.let { EmojiManager.drawHoneycomb(it, canvas, paint) }
                    6 -> bg.emojis?.let { EmojiManager.drawRadialSpiral(it, canvas, paint) }
                    7 -> bg.emojis?.let { EmojiManager.drawGridSevenths(it, canvas, paint) }
                }
                // Message 1000 goes to the view's handler even when nothing was drawn.
                viewContent.updateHandler.sendEmptyMessage(1000)
            }
            // Runs the chosen shortcut of the long-press menu
            1 -> {
                // A null shortcut ends the task without closing the menu.
                val s = target as ItemShortcut? ?: return
                val viewLongClick = argument as ViewLongClick
                val shortcutInfo: ShortcutInfo? = s.shortcutInfo
                // An item with no ShortcutInfo goes to the actionResult callback instead of the
                // system. The add-shortcut item then returns early, leaving the menu open.
                if (shortcutInfo == null) {
                    val actionResult = viewLongClick.actionResult
                    if (actionResult != null) {
                        actionResult.onShortcutChosen(viewLongClick.baseView, s)
                    }
                    if (s.cellX == R.string.text_add_shortcut) {
                        return
                    }
                } else {
                    // The system shortcut is started through the LauncherApps service for the
                    // app's package and user. A missing package or user skips the launch, but the
                    // menu is still closed.
                    val application = viewLongClick.baseView?.apps as ItemApplication
                    val packageName = application.packageName
                    if (packageName != null) {
                        val context: Context = viewLongClick.context
                        val user: UserHandle? = application.user
                        if (user != null) {
                            (context.getSystemService("launcherapps") as LauncherApps).startShortcut(
                                packageName,
                                shortcutInfo.id, null, null, user
                            )
                        }
                    }
                }
                // currentView is cleared before dismiss, so the original view no longer points at
                // this menu.
                val viewOrg = viewLongClick.viewOrg
                if (viewOrg != null) {
                    viewOrg.currentView = null
                }
                viewLongClick.dismiss()
            }
            // Passes the item's size to the hosted widget
            else -> {
                val viewWidgetSystem = target as ViewWidgetSystem
                val widgetView = argument as WidgetView
                var iArr: IntArray? = null
                val apps = viewWidgetSystem.apps
                if (apps != null) {
                    // computeIconSize yields the pixel width and height for the item's area.
                    iArr = OtherUtils.computeIconSize(
                        apps.area,
                        viewWidgetSystem.context
                    )
                }
                // With no item or no size, the widget's options are left as they were.
                if (iArr == null) return
                val options = Bundle()
                // The minimum is a quarter of the maximum in each direction; a size of [800, 400]
                // gives widths 200 to 800 and heights 100 to 400.
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, iArr!![0] / 4)
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, iArr[0])
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, iArr[1] / 4)
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, iArr[1])
                widgetView.updateAppWidgetOptions(options)
            }
        }
    }
}
