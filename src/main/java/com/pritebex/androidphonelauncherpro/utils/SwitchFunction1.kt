/*
 * One function object whose behaviour is picked by id. It covers an in-app update check, element
 * and map-entry formatters that print a placeholder instead of recursing into their own
 * collection, a constant "*", a deferred call of a stored lambda, and a stateful first-null
 * filter.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import kotlin.jvm.internal.Ref

class SwitchFunction1(val id: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (id) {
            0 -> {
                val info = p1 as AppUpdateInfo
                val activity = target as Activity
                // Skip the update prompt when the activity can no longer show a dialog.
                if (activity.isDestroyed || activity.isFinishing) return Unit
                try {
                    // Prompts only when an update is available (2), the available version exceeds
                    // 11 and the network is up. Any exception drops the prompt.
                    if (info.updateAvailability() == 2) {
                        if (11 < info.availableVersionCode() && FullscreenRepo.isNetworkAvailable(activity))
                            InUpdateApp.displayInUpdateDialog(activity, info)
                    }
                } catch (ignored: Exception) {}
                return Unit
            }
            1 -> {
                // A null element prints as "null" through Kotlin's nullable toString.
                return if (p1 === target) "(this Collection)"
                else p1.toString()
            }
            2 -> {
                p1 as Map.Entry<*, *>
                var result = StringBuilder()
                // Key and value are checked separately, so an entry whose value is the map itself
                // prints as key=(this Map).
                result.append(if (p1.key === target) "(this Map)" else p1.key.toString())
                result.append('=')
                result.append(if (p1.value === target) "(this Map)" else p1.value.toString())
                return result.toString()
            }
            3 -> {
                return "*"
            }
            4 -> {
                // p1 is ignored, and the result is whatever the stored lambda returns.
                return (target as () -> Any?).invoke()
            }
            5 -> {
                val element = (target as Ref.BooleanRef)
                // Returns false only for the first null seen and true for everything else, so [a,
                // null, null] gives true, false, true. As a filter it drops exactly one null, and
                // the flag persists in the shared BooleanRef.
                if (!element.element && p1 == null) {
                    element.element = true
                    return false
                }
                return true
            }
            else -> {
                p1 as Int
                throw NullPointerException()
            }
        }
    }
}
