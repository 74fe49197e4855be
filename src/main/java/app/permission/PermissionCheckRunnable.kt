/*
 * Drives the return flow after a system permission screen for ActivityRequestPer, with the
 * constructor's action code picking one step. Code 1 starts a background thread running code 3,
 * which falls into the checking branch. That branch reads the stored current_click_permission
 * value and tests the matching permission. It then either re-posts the activity's pendingCheck on
 * its handler after 200 ms or, once the permission is granted, posts code 0 to the UI thread. Code
 * 0 clears the stored value and brings the home and permission activities forward, and code 2
 * opens DrawPermissionLottieActivity.
 */
package app.permission

import android.content.Intent
import android.provider.Settings
import com.pritebex.androidphonelauncherpro.DrawPermissionLottieActivity
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.act.PermissionActivity
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare

class PermissionCheckRunnable(private val activity: ActivityRequestPer, private val action: Int) :
    Runnable {

    private val RESULT_RESET = 0

    override fun run() {
        when (action) {
            RESULT_RESET -> {
                // The value is read before the reset on the next line, so the request that just
                // finished still decides below whether to navigate.
                val current = MyShare.getPreferences(activity.applicationContext)
                    .getInt("current_click_permission", 0)
                MyShare.setCurrentClickPermission(0, activity.applicationContext)

                // Only the four codes that the checking branch tests lead back to the launcher,
                // and a stored 0 or any other value starts no activity.
                val intentHoem =
                    if (current == 1 || current == 2 || current == 3 || current == 4) Intent(
                        activity.applicationContext, MyHoemAtivity::class.java
                    ) else null
                if (intentHoem != null) {
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MyHoemAtivity instance in
                    // the task instead of stacking a new one, and PermissionActivity is then
                    // reordered to the front above it.
                    intentHoem.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity.startActivity(intentHoem)

                    activity.startActivity(
                        Intent(
                            activity.applicationContext, PermissionActivity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    )
                }
            }
            1 -> {
                // Code 3 has no branch of its own, so the new runnable lands in the else branch
                // that performs the check, off the UI thread.
                val permission = 3
                val r: Runnable =
                    PermissionCheckRunnable(activity, permission)
                Thread(r).start()
            }
            2 -> {
                OpenAppRepoScreen.skipOpenAd = false
                OpenAppRepoScreen.openAppFlag = true
                activity.startActivity(
                    Intent(
                        activity, DrawPermissionLottieActivity::class.java
                    )
                )
            }
            else -> {
                // Polls until the requested permission is granted, then returns to the launcher
                val current = MyShare.getPreferences(activity.applicationContext!!)
                    .getInt("current_click_permission", 0)
                // For example, a stored 2 asks Settings.canDrawOverlays, and a stored 3 counts
                // only a status of exactly 0 as granted. A value outside 1 to 4 gives false, so
                // the check keeps re-posting while both handler and pendingCheck exist.
                val finish = when (current) {
                    1 -> {
                        CheckUtils.isPermissionGranted(activity.applicationContext)
                    }
                    2 -> {
                        Settings.canDrawOverlays(activity.applicationContext)
                    }
                    3 -> {
                        CheckUtils.getPermissionStatus(activity.applicationContext) == 0
                    }
                    4 -> {
                        Settings.System.canWrite(activity.applicationContext)
                    }
                    else -> {
                        false
                    }
                }
                val h = activity.handler
                val pending = activity.pendingCheck
                if (finish) {
                    // Removing the callback stops an already queued re-check from running again
                    // after success.
                    if (pending != null && h != null) {
                        h.removeCallbacks(pending)
                    }
                    // The reset branch starts activities, so it is sent to the UI thread, because
                    // this check may be running on the thread that code 1 started.
                    activity.runOnUiThread(
                        PermissionCheckRunnable(
                            activity, RESULT_RESET
                        )
                    )
                } else if (pending != null && h != null) {
                    // This re-arms the poll every 200 ms. If either the handler or pendingCheck is
                    // null, polling stops here without any navigation.
                    h.postDelayed(pending, 200)
                }
            }
        }

    }

}
