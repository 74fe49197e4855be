/*
 * Each instance pairs an action code with a target object, and run() casts the target to the type
 * that code expects and performs one deferred step on it, so a single Runnable class can be posted
 * to handlers or executors for many unrelated jobs. The pairing is checked only at run time: a
 * code with the wrong kind of target fails with a ClassCastException. Most steps are UI cleanup
 * after a delay or animation, such as detaching a view, clearing a passcode pad, hiding a blur or
 * resetting a transform. Others close a resource, cancel a coroutine job, route the splash screen
 * or open a dialog, and code 18 reposts itself until its folder reaches page 0.
 */
package app.click

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.SoftwareKeyboardControllerCompat
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.common.util.concurrent.ClosingFuture
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AppLibraryActivity
import com.pritebex.androidphonelauncherpro.act.FeedbackActivity
import com.pritebex.androidphonelauncherpro.act.FeedbackOptionClickListener
import com.pritebex.androidphonelauncherpro.act.FirstActivity
import com.pritebex.androidphonelauncherpro.act.LanguageActivity
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.service.ControlCenterManager
import com.pritebex.androidphonelauncherpro.service.LockAndNotificationManager
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSettingBottom
import com.pritebex.androidphonelauncherpro.ui.custom.ViewPadNumberBlack
import com.pritebex.androidphonelauncherpro.ui.lockscreen.ViewLockSettingNew
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.folder.DragDropFolder
import com.pritebex.androidphonelauncherpro.view.folder.ViewFolder
import com.pritebex.androidphonelauncherpro.view.folder.ViewShowFolder
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSwipeLockScreen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSwipeNotification
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewOpen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPadNumber
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewGroupNotification
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewNotification
import com.pritebex.androidphonelauncherpro.view.page.PageBeltView
import com.pritebex.androidphonelauncherpro.view.page.PageView
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget
import com.willy.ratingbar.ScaleRatingBar
import com.yandex.div.core.view2.Div2View
import app.launcher.callbacks.CallbackDispatcher
import java.io.Closeable
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.Job

/**
 * Runs one of several posted actions on [target], chosen by [actionType].
 */
class MultiTaskRunnable(val actionType : Int, val target : Any) : Runnable {

    override fun run() {
        // Every branch casts target on its own, and codes 2 and 5 do nothing at all.
        when(actionType) {
            0 -> {
                val tempView : BaseSettingBottom = target as BaseSettingBottom
                // The view is removed only while it is still a child; a null parentLayout makes
                // the safe call a no-op, and a view already detached gives indexOfChild -1 and is
                // left alone, so a repeated post does not fail.
                if (tempView.parentLayout == null || tempView.parentLayout!!.indexOfChild(tempView) != -1) {
                    tempView.parentLayout?.removeView(tempView)
                }
            }
            1 -> {
                // After the cast succeeds, target is smart-cast to ViewPadNumberBlack, which is
                // why the following lines reach its fields directly; the digits are cleared in
                // place, so the pad's own StringBuilder becomes empty, and zero dots are shown.
                val passCode: StringBuilder = ((target as ViewPadNumberBlack).mPass)
                passCode.delete(0, passCode.length)
                target.mTvAction.setText(2131951776)
                target.mViewDot.setNumber(0)
            }
            2 -> {
                // The carousel's own deferred transition, reached only through its private members;
                // the served library runs its own copy, and no app code posts this kind.
            }
            // Cancelling a job that has already completed or been cancelled has no effect.
            3 -> {
                (target as Job).cancel()
            }
            4 -> {
                val dBinder : WorkInitializer = target as WorkInitializer
                // Schedules every active transport context, inside the library's critical section.
                dBinder.ensureContextsScheduled()
            }
            5 -> {
                // The carousel layout manager's own keyline refresh, private to the library; no app
                // code posts this kind.
            }
            6 -> {
                // Focus is requested first, then the keyboard is shown on a later pass of the view's
                // message loop.
                SoftwareKeyboardControllerCompat(target as EditText).show()
            }
            7 -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            8 -> {
                // IOException and RuntimeException from close() are both logged at WARNING under
                // ClosingFuture's logger name and then swallowed, so a failing close never reaches
                // the thread running this task.
                val closeable = target as Closeable
                try {
                    closeable.close()
                } catch (e: IOException) {
                    Logger.getLogger(ClosingFuture::class.java.name).log(Level.WARNING, "thrown by close()", e)
                } catch (e: RuntimeException) {
                    Logger.getLogger(ClosingFuture::class.java.name).log(Level.WARNING, "thrown by close()", e)
                }
            }
            9 -> {
                val activity = target as AppLibraryActivity
                val appList = activity.appList
                // The list is read into a local so the null check and the call see the same value;
                // when it is null, or librarySettingView is null, nothing is refreshed.
                if (appList != null) {
                    activity.librarySettingView?.setAllApp(appList)
                }
            }
            10 -> {
                val activity = target as FeedbackActivity
                val dialog = Dialog(activity)
                dialog.setContentView(2131558538)
                dialog.window?.let { CommonUtils.setWindowColor(0, it) }
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the window
                // width and is as tall as its content.
                dialog.window?.setLayout(-1, -2)
                dialog.setCancelable(true)
                // Both options use one listener class, told apart by codes 3 and 4, and each
                // listener receives the activity and the dialog.
                dialog.findViewById<android.view.View>(R.id.feedback_without_info).setOnClickListener(
                    FeedbackOptionClickListener(activity, dialog, 3))
                dialog.findViewById<android.view.View>(R.id.feedback_give_info).setOnClickListener(
                    FeedbackOptionClickListener(activity, dialog, 4))
                // Any exception from show() is swallowed, so a failure leaves no dialog rather
                // than crashing.
                try {
                    dialog.show()
                } catch (ignored: Exception) {
                }
            }
            11 -> {
                (target as ScaleRatingBar).setRating(0.0f)
            }
            12 -> {
                val activity = target as SplashActivity
                val storage = Storage(activity)
                // Each branch finishes the splash after starting the next screen. LanguageActivity
                // opens when the tour is disabled and CHECK_FIRST was never set to true (a missing
                // key counts as false), FirstActivity opens when getAppScreenNumber() is 1 or
                // more, and the home activity opens otherwise. Example: tour disabled and
                // CHECK_FIRST true falls through to the screen-number test.
                if (MyLauncherApp.isSplashTourDisabled() && !storage.preferences.getBoolean("CHECK_FIRST", false)) {
                    activity.startActivity(Intent(activity, LanguageActivity::class.java))
                    activity.finish()
                } else if (MyLauncherApp.getAppScreenNumber() >= 1) {
                    activity.startActivity(Intent(activity, FirstActivity::class.java))
                    activity.finish()
                } else {
                    activity.startActivity(Intent(activity, MyHoemAtivity::class.java))
                    activity.finish()
                }
            }
            13 -> {
                val tempManager = (target as ControlCenterManager.Callback).owner
                try {
                    // This flips the current Wi-Fi state; a null wifiManager or any exception from
                    // the call is swallowed, so the toggle then does nothing.
                    tempManager.wifiManager!!.setWifiEnabled(!tempManager.wifiManager!!.isWifiEnabled)
                } catch (ignored: Exception) {
                }
            }
            14 -> {
                val tempManager = (target as LockAndNotificationManager.Callback).owner
                tempManager.hideLockScreen()
            }
            15 -> {
                val tempView = target as ViewLockSettingNew
                if (tempView.parentLayout != null) {
                    tempView.parentLayout?.removeView(tempView.passSetup)
                }
            }
            16 -> {
                val app = target as Application
                try {
                    // The open-app ad is shown only when more than 1000 ms of elapsedRealtime have
                    // passed since ActionUtils.lastActionTime. Example: last action at 5000 and
                    // now 5800 gives 800 and skips the ad, while now 6200 gives 1200 and clears
                    // skipOpenAd before showing it.
                    val timeDiff = SystemClock.elapsedRealtime() - ActionUtils.lastActionTime
                    if (timeDiff > 1000L) {
                        OpenAppRepoScreen.skipOpenAd = false
                        // The cast throws for any other Application subclass, and the catch
                        // swallows that, so no ad is shown.
                        app as MyLauncherApp
                        MyLauncherApp.showAppOpenAd()
                    }
                } catch (ignored: Exception) {
                }
            }
            17 -> {
                val tempFolder = target as DragDropFolder
                tempFolder.dragStatus = DragDropFolder.DragStatus.FIST_OPEN
                tempFolder.host.content.hideFolder()
            }
            18 -> {
                val tempFolder = target as ViewFolder
                // The loop ends only once currentPage is 0 or less; each pass creates a fresh
                // instance with the same target, posted 300 ms later on a Handler bound to the
                // current thread's Looper.
                if (tempFolder.currentPage > 0) {
                    tempFolder.touchResult.onSwipeRight()
                    // Repeats until the first page is reached.
                    Handler().postDelayed(MultiTaskRunnable(18, target), 300)
                }
            }
            19 -> {
                val temp = target as ViewShowFolder
                // The blur is hidden first, then the current title is reported (null when title is
                // null) before the closed callback.
                temp.blurView?.visibility = ViewGroup.GONE
                temp.folderResult?.onTitleChanged(temp.title?.title)
                temp.folderResult?.onFolderClosed()
            }
            20 -> {
                val tempLockScreen = target as OnSwipeLockScreen
                // The step acts only while a scroll is in progress and judges distance against a
                // quarter of screenWidth. With a width of 1080 the threshold is 270: 300 reports a
                // swipe down, -300 a swipe up, and 100 or exactly ±270 a cancel.
                if (tempLockScreen.scrolling) {
                    if (tempLockScreen.scrollDistance > tempLockScreen.screenWidth / 4)
                        tempLockScreen.listener?.onSwipeDown()
                    else if (tempLockScreen.scrollDistance < -tempLockScreen.screenWidth / 4)
                        tempLockScreen.listener?.onSwipeUp()
                    else
                        tempLockScreen.listener?.onCancel()
                }
            }
            21 -> {
                val tempLockScreen = target as OnSwipeNotification
                if (tempLockScreen.scrolling) {
                    // Only a distance below -screenWidth/4 reports onSwipeUp, and 4.toFloat()
                    // makes this a float division. Anything at or above that bound sends nothing,
                    // not even a cancel; with a width of 1080, -300 triggers and -270 does not.
                    if (tempLockScreen.scrollDistance >= -tempLockScreen.screenWidth / 4.toFloat()) {

                    } else {
                        tempLockScreen.listener?.onSwipeUp()
                    }
                }
            }
            22 -> {
                val tempView = target as ViewOpen
                // Both animations start only while state is 1 and the screen is on, so a post that
                // arrives after either changes does nothing.
                if (tempView.state == 1 && tempView.screenOn) {
                    tempView.lineAnimator.start()
                    tempView.textAnimator.start()
                }
            }
            23 -> {
                // This repeats the reset of code 1 for the other pad type: the buffer is emptied
                // in place, the label is restored and the dot count is set to zero.
                val tempPass = (target as ViewPadNumber).inputBuffer
                tempPass.delete(0, tempPass.length)
                target.actionText.setText(2131951776)
                target.dotIndicator.setNumber(0)
            }
            24 -> {
                ViewGroupNotification.resetNotificationTranslation(target as ViewNotification)
            }
            25 -> {
                val tempView = target as PageBeltView
                tempView.viewBlur?.let {
                    // The blur is touched only when it is non-null and currently visible.
                    if (it.visibility == ViewGroup.VISIBLE) {
                        tempView.viewBlur?.visibility = ViewGroup.GONE
                    }
                }
            }
            26 -> {
                (target as PageView).resetTransform()
            }
            27 -> {
                val tempView = target as ViewPickWidget
                // This uses the same guarded detach as code 0, but the status view is restored
                // whether or not removal happened; with viewOrg null, every step is skipped.
                if (tempView.viewOrg?.container == null || (tempView.viewOrg?.container!!.indexOfChild(tempView) != -1)) {
                    tempView.viewOrg?.container?.removeView(tempView)
                }
                tempView.viewOrg?.setStatusView(tempView.statusView)
            }
            28 -> {
                com.monetization.ads.mediation.banner.e.b(target as com.monetization.ads.mediation.banner.d)
            }
            else -> {
                // Any code outside 0 to 28 lands here, so its target must be a Div2View or the
                // cast throws.
                Div2View.a(target as Div2View)
            }
        }
    }
}
