/*
 * Drives the buttons of the intro pager, with the index choosing the action. Index 0 may store a
 * first-run flag in Storage, then passes control to ScreenIntentHandler's interstitial step, which
 * continues with IntroNavigationListener. Indices 1 and 2 both advance one page through the
 * activity. Any other index steps back one page and reloads the title, subtitle and animation from
 * the activity's parallel arrays at the new pageIndex.
 */
package com.pritebex.androidphonelauncherpro.act

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler

class IntroClickListener(private val activity: IntroActivity, private val clickIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {

        when (clickIndex) {
            0 -> {
                IntroActivity.START_PAGE
                val analytics = MyLauncherApp.analytics
                // The CHECK_FIRST flag is written only when the splash tour is disabled. commit
                // writes synchronously, so the value is stored before the interstitial step
                // starts.
                if (MyLauncherApp.isSplashTourDisabled()) {
                    val listener = Storage(activity)
                    val editor = listener.editor
                    editor!!.putBoolean("CHECK_FIRST", true)
                    editor.commit()
                }
                ScreenIntentHandler.showInterstitial(activity, IntroNavigationListener(activity, 0))
            }
            1 -> {
                IntroActivity.START_PAGE
                activity.showNextPage()
            }
            2 -> {
                IntroActivity.START_PAGE
                activity.showNextPage()
            }
            else -> {
                // The forward icon and the Next label are reset first, so they are correct even
                // when already on page 0 and the method returns early.
                activity.pageIcon?.setImageResource(R.drawable.ic_arrow_right)
                activity.actionText?.text = activity.getString(R.string.next)
                if (activity.pageIndex == 0) {
                    activity.backButton?.visibility = View.INVISIBLE
                    return
                }
                activity.slideCards(false)
                (activity.pageIndex--)
                val currentIndex = activity.pageIndex
                activity.titleText?.text = activity.titles[currentIndex]
                activity.subtitleText?.text = activity.subtitles[activity.pageIndex]
                activity.animationView?.setAnimation(activity.animationResIds[activity.pageIndex])
                // The back button is hidden once page 0 is reached, so it cannot be tapped again
                // from the first page.
                if (activity.pageIndex == 0) {
                    activity.backButton?.visibility = View.INVISIBLE
                }
            }
        }

    }
}
