/*
 * Runs one step of a dynamic bar update against a shared DynamicManager, with the step chosen by
 * action. Action 0 loads today's calendar events into the manager and falls back to cached weather
 * when there are none, then sends message 1 to the manager's handler. Action 1 restarts the
 * auto-hide timer and attaches the views of the control that matches the first entry of
 * manager.priorities to the content's left, right and center containers. Any other action, such as
 * the 2 that the battery branch queues, calls removePriority(0) and then scheduleHide. Every run
 * reads and writes the manager's fields directly.
 */
package app.dynamic

import android.os.Handler
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RemoteViews
import androidx.core.view.ViewCompat
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.BatteryControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.CalendarControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.MapControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.MusicControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.NotificationControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.WeatherControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicManager
import com.pritebex.androidphonelauncherpro.view.dynamic.ViewContent
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import java.util.Locale

/**
 * Every instance shares the same manager state, while action is fixed per instance. Action is not
 * range-checked: any value other than 0 or 1 goes to the removal branch.
 */
class DynamicUpdateTask(val manager: DynamicManager, val action: Int) : Runnable {

    override fun run() {
        when (this.action) {
            0 -> {
                val service: ServiceControl = manager.service
                // The list is stored even when empty, so a list from an earlier run is always
                // replaced.
                val tasks = UtilsCalendar.loadTodayEvents(service)
                manager.tasks = tasks
                // Weather is read only when there are no events; with events, weatherItem keeps
                // whatever it held before.
                if (tasks.isEmpty()) {
                    val weatherItem: ItemWeather? = MyShare.getWeatherData(service)
                    // A fresh cache is copied even when it is null, which can clear weatherItem. A
                    // stale cache is copied only when it exists, so older data is kept rather than
                    // wiped.
                    if (!MyShare.isWeatherStale(service)) {
                        manager.weatherItem = weatherItem
                    } else if (weatherItem != null) {
                        manager.weatherItem = weatherItem
                    }
                }
                // The message is sent after the fields are set, so its handler sees the new events
                // and weather.
                manager.handler.sendEmptyMessage(1)
            }

            1 -> {
                val handler: Handler = manager.handler
                val autoHideRunnable: Runnable = manager.autoHideRunnable
                // Any queued hide is cancelled first, so repeated runs keep at most one pending
                // hide from this runnable and the countdown restarts now.
                handler.removeCallbacks(autoHideRunnable)
                // Priority 300 gets timeShow minus 2000 ms, priority 60 gets a fixed 20000 ms, and
                // every other value gets timeShow. With timeShow 5000, that gives 3000, 20000 and
                // 5000.
                if (manager.priorities[0] != 300) {
                    if (manager.priorities[0] != 60) {
                        manager.hideDelay = manager.timeShow
                    } else {
                        manager.hideDelay = 20000
                    }
                } else {
                    manager.hideDelay = manager.timeShow - 2000
                }
                // With autoHide off, the delay is still computed, but no hide is queued here.
                if (manager.autoHide) {
                    handler.postDelayed(autoHideRunnable, manager.hideDelay.toLong())
                }
                // Only the first priority entry is rendered. A value outside 0, 50, 60, 100, 200
                // and 300 attaches nothing, though the hide timer above was still reset.
                val i: Int = manager.priorities[0]
                val dynamicItem: ViewContent = manager.content
                if (i == 0) {
                    // The follow-up uses action 2, which reaches the else branch of run. It is
                    // posted on a new Handler bound to the calling thread's Looper rather than
                    // manager.handler, so the removeCallbacks above never cancels it.
                    val nextTask = DynamicUpdateTask(manager, 2)
                    val batteryControl: BatteryControl = manager.batteryControl
                    val titleView: View = batteryControl.titleView
                    // Control views are reused across runs, and Android throws when adding a view
                    // that already has a parent, so each add is guarded by a parent check.
                    if (titleView.parent == null) {
                        dynamicItem.addToLeft(titleView)
                    }
                    val levelView: View = batteryControl.levelView
                    // levelView and iconView are added as a pair only when both are detached. If
                    // just one is attached, neither is added.
                    if (levelView.parent == null) {
                        val iconView: View = batteryControl.iconView
                        if (iconView.parent == null) {
                            dynamicItem.addToRight(levelView, iconView)
                        }
                    }
                    // The battery item is dropped again after two seconds
                    Handler().postDelayed(nextTask, 2000L)
                } else if (i == 50) {
                    val mapControl: MapControl = manager.mapControl
                    val iconView: View = mapControl.iconView
                    if (iconView.parent == null) {
                        dynamicItem.addToLeft(iconView)
                    }
                    val imageView: View = mapControl.imageView
                    // As with battery, label and image are added together, label first, and only
                    // when both are detached.
                    if (imageView.parent == null) {
                        val labelView: View = mapControl.labelView
                        if (labelView.parent == null) {
                            dynamicItem.addToRight(labelView, imageView)
                        }
                    }
                } else if (i == 60) {
                    val notificationControl: NotificationControl =
                        manager.notificationControl
                    val list: List<StatusBarNotification> =
                        notificationControl.notifications
                    // An empty list attaches nothing, leaving the containers as earlier runs left
                    // them.
                    if (list.size != 0) {
                        val iconView: ImageView = notificationControl.iconView
                        if (iconView.parent == null) {
                            dynamicItem.addToLeft(iconView)
                        }
                        // The icon is reloaded from list[0] on every run, even when the view was
                        // already attached, so a new first notification updates the icon.
                        OtherUtils.loadNotificationIcon(
                            list[0], iconView,
                            notificationControl.limit
                        )
                        val dismissView: ImageView = notificationControl.dismissView
                        val openView: ImageView = notificationControl.openView
                        val rightContainer: LinearLayout = dynamicItem.rightContainer
                        if (dismissView.parent == null) {
                            // Both side buttons are limit-by-limit squares with a left margin of
                            // one fiftieth of the screen width, e.g. 21 px on a 1080 px screen.
                            val size: Int = notificationControl.limit
                            val layoutParams: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(size, size)
                            layoutParams.setMargins(
                                OtherUtils.getScreenWidth(openView.context) / 50,
                                0,
                                0,
                                0
                            )
                            rightContainer.addView(dismissView, layoutParams)
                        }
                        if (openView.parent == null) {
                            val size: Int = notificationControl.limit
                            val layoutParams: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(size, size)
                            layoutParams.setMargins(
                                OtherUtils.getScreenWidth(openView.context) / 50,
                                0,
                                0,
                                0
                            )
                            rightContainer.addView(openView, layoutParams)
                        }
                        // Clock notifications with a custom layout are shown inline in the center
                        if (list[0].packageName == "com.google.android.deskclock") {
                            // Either signal counts: the customView extra being true, or a template
                            // name that contains customview once lowercased.
                            val isCustomView: Boolean? = list[0].notification
                                .extras["android.contains.customView"] as Boolean?
                            val str: String? = list[0].notification
                                .extras["android.template"] as String?
                            if ((str != null && str.lowercase(Locale.getDefault())
                                    .contains("customview")) || isCustomView == true
                            ) {
                                // Without a contentView, no inline view is built and only the icon
                                // handling below applies.
                                val contentView: RemoteViews? = list[0].notification.contentView
                                if (contentView != null) {
                                    dynamicItem.viewCenter.setBlend(true)
                                    val centerView: View =
                                        contentView.apply(
                                            iconView.context,
                                            dynamicItem.viewCenter
                                        )
                                    val layoutParams2: LinearLayout.LayoutParams =
                                        LinearLayout.LayoutParams(-2, -2)
                                    // The inflated view gets a right margin of limit / 8, e.g. 12
                                    // for a limit of 96.
                                    layoutParams2.setMargins(
                                        0,
                                        0,
                                        notificationControl.limit / 8,
                                        0
                                    )
                                    // The second child's visibility is changed only when the
                                    // inflated root is a ViewGroup with at least two children. Any
                                    // other layout is added unchanged.
                                    if (centerView is ViewGroup && centerView.childCount > 1) {
                                        centerView.getChildAt(1).visibility = 8
                                    }
                                    // This add has no parent check, so each run that reaches here
                                    // adds a newly inflated view to viewCenter.
                                    dynamicItem.viewCenter.addView(centerView, layoutParams2)
                                }
                            }
                        }
                        // One notification turns both buttons into its own controls. Two
                        // notifications show the second icon in the dismiss slot. Three or more
                        // also show the third in the open slot, and entries after the third are
                        // not shown.
                        if (list.size == 1) {
                            val centerView2: View = dynamicItem.centerView
                            val layoutParams3: RelativeLayout.LayoutParams =
                                centerView2.layoutParams as RelativeLayout.LayoutParams
                            // The center view's RelativeLayout rules are replaced so it is
                            // positioned by the ids of the left and right containers, then it
                            // fades to full opacity over 350 ms.
                            layoutParams3.removeRule(16)
                            layoutParams3.addRule(18, dynamicItem.leftContainer.id)
                            layoutParams3.addRule(19, rightContainer.id)
                            centerView2.layoutParams = layoutParams3
                            centerView2.animate().alpha(1.0f).setDuration(350L)
                                .setInterpolator(DecelerateInterpolator(1.0f)).start()
                            openView.visibility = 8
                            dismissView.setBackgroundColor(0)
                            val str2: String? =
                                list[0].notification.extras["android.template"] as String?
                            if (str2 == null) {
                                // The return stops the default image set further down from
                                // overwriting this one for the launcher's own template-less
                                // notification.
                                if (list[0].packageName == CheckUtils.getLauncherPackage(dismissView.context)) {
                                    dismissView.setImageResource(2131231112)
                                    return
                                }
                            }
                            if (list[0].packageName == "com.google.android.deskclock") {
                                val isCustomView2: Boolean? = list[0].notification
                                    .extras["android.contains.customView"] as Boolean?
                                if ((str2 != null && str2.lowercase(Locale.getDefault())
                                        .contains("customview")) || isCustomView2 == true
                                ) {
                                    if (list[0].notification.contentView != null) {
                                        // For an inline clock view, hideDelay is zeroed, the
                                        // manager's auto-hide runnable is removed, and the
                                        // control's check runnable is removed from its own
                                        // handler.
                                        manager.hideDelay = 0
                                        manager.handler.removeCallbacks(autoHideRunnable)
                                        notificationControl.handler
                                            .removeCallbacks(notificationControl.checkNotificationRunnable)
                                        dismissView.setImageResource(0)
                                    } else {
                                        dismissView.setImageResource(2131231141)
                                    }
                                } else {
                                    dismissView.setImageResource(2131231141)
                                    return
                                }
                            } else {
                                // Messaging-style templates get their own image, and the return
                                // skips the default image set just after.
                                if (str2 != null && str2.lowercase(Locale.getDefault())
                                        .contains("messagingstyle")
                                ) {
                                    dismissView.setImageResource(2131231175)
                                    return
                                }
                                dismissView.setImageResource(2131231141)
                            }
                        } else if (list.size == 2) {
                            // With two notifications, only the dismiss slot is used. It is given a
                            // circle drawable background and the center is shifted right.
                            openView.visibility = 8
                            dismissView.background =
                                OtherUtils.createLargeCircleDrawable(
                                    ViewCompat.MEASURED_STATE_MASK
                                )
                            dynamicItem.shiftCenterRight()
                            OtherUtils.loadNotificationIcon(
                                list[1],
                                dismissView, notificationControl.limit
                            )
                        } else {
                            // With three or more, both slots get circle backgrounds and show the
                            // second and third notification icons.
                            openView.visibility = 0
                            openView.background =
                                OtherUtils.createLargeCircleDrawable(
                                    ViewCompat.MEASURED_STATE_MASK
                                )
                            dismissView.background =
                                OtherUtils.createLargeCircleDrawable(
                                    ViewCompat.MEASURED_STATE_MASK
                                )
                            dynamicItem.shiftCenterRight()
                            OtherUtils.loadNotificationIcon(
                                list[1],
                                dismissView, notificationControl.limit
                            )
                            OtherUtils.loadNotificationIcon(
                                list[2],
                                openView,
                                notificationControl.limit
                            )
                        }
                    }
                } else if (i == 100) {
                    val musicControl: MusicControl = manager.musicControl
                    val rotateView: View = musicControl.rotateView
                    if (rotateView.parent == null) {
                        dynamicItem.addToLeft(rotateView)
                    }
                    val waveView: View = musicControl.waveView
                    if (waveView.parent == null) {
                        // The wave view is a mode-by-mode square with side margins of mode / 10,
                        // e.g. 60 gives 6 on each side.
                        val l: Int = musicControl.mode
                        val layoutParams: LinearLayout.LayoutParams =
                            LinearLayout.LayoutParams(l, l)
                        val l2: Int = musicControl.mode / 10
                        layoutParams.setMargins(l2, 0, l2, 0)
                        dynamicItem.rightContainer.addView(waveView, layoutParams)
                    }
                } else if (i == 200) {
                    val calendarControl: CalendarControl =
                        manager.calendarControl
                    val titleView: View = calendarControl.titleView
                    // Title and subtitle are checked separately, so each one is added on its own
                    // when detached.
                    if (titleView.parent == null) {
                        dynamicItem.addToLeft(titleView)
                    }
                    val subtitleView: View = calendarControl.subtitleView
                    if (subtitleView.parent == null) {
                        dynamicItem.addToRight(subtitleView)
                    }
                } else if (i == 300) {
                    val weatherControl: WeatherControl = manager.weatherControl
                    val iconView: View = weatherControl.iconView
                    // Icon and temperature go to the left together, and only when both are
                    // detached. The condition text is checked on its own.
                    if (iconView.parent == null) {
                        val temperatureText: View = weatherControl.temperatureText
                        if (temperatureText.parent == null) {
                            dynamicItem.addToLeft(iconView, temperatureText)
                        }
                    }
                    val conditionText: View = weatherControl.conditionText
                    if (conditionText.parent == null) {
                        dynamicItem.addToRight(conditionText)
                    }
                }
            }

            else -> {
                // Any action other than 0 and 1 lands here, including the 2 queued two seconds
                // after the battery views appear.
                manager.removePriority(0)
                manager.scheduleHide()
            }
        }
    }
}
