/*
 * Builds a lock-screen overlay as a RelativeLayout that stacks several layers: a full-screen
 * background, a widget strip, a music card, a clear-all header and one grouped card per app
 * package. It switches these layers between a collapsed and an expanded arrangement. Posted and
 * removed StatusBarNotifications go through postNotification and removeNotification, which keep
 * the notifications list, the card view ids and their BELOW chain in step, then call refreshLayout
 * to place everything for the current state. Two flags drive that placement: notificationsVisible,
 * set by setPanelEnabled, and showingNotifications, set by a swipe up on the touch area and
 * cleared by hideAllNotifications. The indicator views and the scroll view are attached from
 * outside, so they may be null.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Notification
import android.graphics.Color
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.comparator.FunctionComparator
import app.comparator.SortComparator
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.theme_setting.custom.ViewShowWidget
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.BaseViewWidget
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.GroupNotificationResult
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSwipeNotification
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewClearAll
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewContent
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewGroupNotification
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewMusic
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ViewShowNotificationNew(context: ServiceControl) : RelativeLayout(context) {
    /**
     * Camera, flash and text indicators are assigned by the owner after construction;
     * setIndicatorsVisible shows or hides them together.
     */
    var imCamera: ImageView? = null
    var imFlash: ImageView? = null
    /**
     * One-time swipe guide. It exists only while the "guild_notification" preference is still
     * true, and it is nulled once dismissed.
     */
    var guildView: ViewGuild? = null
    val viewContent: ViewContent
    private val touchArea: View
    private val bottomSpacer: View
    private val anchorView: View
    val widgetView: ViewShowWidget
    val musicView: ViewMusic
    private val clearAllView: ViewClearAll
    var textViewNotification: TextView? = null
    var groupNotificationResult: GroupNotificationResult? = null
    /**
     * Order of this list is the top-to-bottom order of the cards, because relayoutNotifications
     * chains each card BELOW the previous one.
     */
    var notifications = ArrayList<ViewGroupNotification>()
    /**
     * True while the cards are expanded below the widget strip. False means collapsed to the
     * bottom with the touch area active.
     */
    var showingNotifications = false
    /**
     * Mirrors the last setPanelEnabled call. When false, refreshLayout uses its own branch and
     * ignores showingNotifications.
     */
    var notificationsVisible = true
    var darkTheme = false
    var myScrollView: MyScrollView? = null
    var notificationShowResult: NotificationShowResult? = null
    /**
     * Holds [fade-in, fade-out] once setTextAnimation has run. Index 0 is the one restarted on
     * attach.
     */
    private val textAnimators = ArrayList<ObjectAnimator>()
    /**
     * Set before animators are cancelled so their end listeners, which also fire on cancel, do not
     * restart the loop.
     */
    private var textAnimationPaused = false

    /**
     * GONE rather than INVISIBLE, so the hidden indicators give up their layout space.
     */
    private fun setIndicatorsVisible(visible: Boolean) {
        val targetVisibility = if (visible) VISIBLE else GONE

        imCamera?.visibility = targetVisibility
        imFlash?.visibility = targetVisibility
        textViewNotification?.visibility = targetVisibility
    }

    /**
     * With true, only CHANGING transitions are enabled, so children animate when their bounds move
     * after a rule change. The decelerate factor is 3. With false, all layout animation is
     * removed.
     */
    private fun setAnimChange(visibility: Boolean) {
        if (visibility) {
            val changingLayout = LayoutTransition()
            changingLayout.enableTransitionType(LayoutTransition.CHANGING)
            changingLayout.setInterpolator(LayoutTransition.CHANGING, DecelerateInterpolator(3f))
            layoutTransition = changingLayout
        } else {
            layoutTransition = null
        }
    }

    init {
        darkTheme = MyShare.isThemeLauncher(context)
        val screenWidth = OtherUtils.getScreenShortSide(context)
        // Sizes below scale from the short screen side. With a 1080 px short side this margin is
        // 32, the spacer height 1080*14/50 = 302, the widget strip 248 high with a 574 top margin,
        // and the guide 1080x648 with a 324 bottom margin.
        val margin = screenWidth * 3 / 100
        setAnimChange(true)

        viewContent = ViewContent(context)
        viewContent.id = 58
        val screenHeight = context.resources.displayMetrics.heightPixels
        // Height is the larger display dimension, so the background still covers the screen after
        // rotation.
        var rlp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            screenHeight.coerceAtLeast(context.resources.displayMetrics.widthPixels) // Đảm bảo che hết màn hình
        )
        rlp.addRule(ALIGN_PARENT_TOP)
        rlp.setMargins(0, 1, 0, 1)
        addView(viewContent, rlp)

        // Full-size transparent layer that receives the swipe gesture. refreshLayout hides it
        // while the cards are expanded, so touches reach the cards.
        touchArea = View(context)
        touchArea.id = 59
        addView(
            touchArea,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Placed BELOW the last card by relayoutNotifications, leaving empty space under the list
        // when it scrolls.
        bottomSpacer = View(context)
        bottomSpacer.id = 60
        addView(bottomSpacer, ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 14 / 50)

        // 1x1 invisible reference point. refreshLayout moves it, and the music card and clear-all
        // header are positioned relative to it.
        anchorView = View(context)
        anchorView.id = 61
        addView(anchorView, 1, 1)

        widgetView = ViewShowWidget(context)
        widgetView.id = 96365
        rlp = LayoutParams(
            screenWidth,
            screenWidth * 23 / 100
        )
        rlp.setMargins(0, (screenWidth * 53.2f / 100f).toInt(), 0, 0)
        addView(widgetView, rlp)

        musicView = ViewMusic(context)
        musicView.id = 62
        musicView.visibility = GONE
        rlp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rlp.setMargins(margin, 0, margin, margin)
        addView(musicView, rlp)

        clearAllView = ViewClearAll(context)
        clearAllView.id = 63
        clearAllView.visibility = GONE
        // After the owner handles the back action, the indicators are shown only if the list has
        // become empty.
        clearAllView.clearAllClick = (object : ViewClearAll.ClearAllClick {
            override fun onClearAll() {
                MyLauncherApp.logCustomEvent(context, "ViewShowNotificationNew", "ClearAllViewClick")
                groupNotificationResult?.onBack()
                if (notifications.size > 0) {
                    setIndicatorsVisible(false)
                } else {
                    setIndicatorsVisible(true)
                }
            }
        })
        rlp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Initial placement only. updateClearAllLayout later re-points this rule at the anchor or
        // the music card.
        rlp.addRule(BELOW, musicView.id)
        addView(clearAllView, rlp)

        touchArea.setOnTouchListener(
            OnSwipeNotification(
                context,
                object : OnSwipeNotification.TouchResult {
                    override fun onSwipeUp() {
                        // The first swipe up dismisses the guide for good by removing it and
                        // storing false, so later constructions skip it.
                        if (guildView != null) {
                            guildView!!.release()
                            guildView!!.visibility = GONE
                            if (indexOfChild(guildView) != -1) removeView(guildView)
                            guildView = null
                            MyShare.getPreferences(context).edit().putBoolean(
                                "guild_notification", false
                            ).apply()
                        }
                        // Repeated swipes while expanded do nothing beyond the guide cleanup
                        // above.
                        if (showingNotifications) return
                        myScrollView?.setTouchDisable(false)
                        showingNotifications = true
                        refreshLayout()
                    }
                })
        )

        // Replaces the list created at declaration. notificationsVisible below is still its
        // initial true during construction, because property initializers run before this block.
        notifications = ArrayList()
        if (MyShare.getPreferences(context).getBoolean(
                "guild_notification", true
            ) && notificationsVisible
        ) {
            guildView = ViewGuild(context)
            val lp = LayoutParams(
                screenWidth, screenWidth * 3 / 5
            )
            lp.addRule(ALIGN_PARENT_BOTTOM)
            lp.addRule(CENTER_HORIZONTAL)
            lp.setMargins(0, 0, 0, screenWidth * 3 / 10)
            addView(guildView, lp)
        }
    }

    /**
     * Chains every card under the previous one, starting under the clear-all header, with a small
     * top gap (1080/120 = 9 px). The spacer is attached under the last card, or directly under the
     * header when the list is empty. It must run after any reorder of the list.
     */
    fun relayoutNotifications() {
        val screenWidth = OtherUtils.getScreenShortSide(context)
        var topId = clearAllView.id
        for (v in notifications) {
            var lp = v.layoutParams as LayoutParams
            lp.addRule(BELOW, topId)
            lp.setMargins(0, screenWidth / 120, 0, 0)
            v.layoutParams = lp
            topId = v.id
        }
        var lp = bottomSpacer.layoutParams as LayoutParams
        lp.addRule(BELOW, topId)
        bottomSpacer.layoutParams = lp
    }

    /**
     * Reorders the list in place with the shared comparator and makes the header visible. Callers
     * follow it with relayoutNotifications so the views match the new order.
     */
    fun sortNotifications() {
        clearAllView.visibility = VISIBLE
        val sortComparator = SortComparator(3)
        Collections.sort(notifications, FunctionComparator(sortComparator, 3))
    }

    fun hideMusicView() {
        if (musicView.visibility == VISIBLE) {
            musicView.visibility = GONE
            // The header was BELOW the music card, so it must be re-anchored once the card is
            // gone.
            updateClearAllLayout()
        }
    }

    /**
     * Collapses the panel if expanded, then lets each card hide its own content.
     */
    fun hideAllNotifications() {
        if (showingNotifications) {
            showingNotifications = false
            refreshLayout()
        }
        if (notificationsVisible) {
            setIndicatorsVisible(true)
        }
        for (noti in notifications) noti.hideNotification()
    }

    /**
     * Disabling removes the background and widget strip from the hierarchy and turns off layout
     * animation. Enabling re-adds them only if they are missing, so repeated calls do not add
     * duplicates.
     */
    fun setPanelEnabled(enable: Boolean) {
        notificationsVisible = enable
        val screenWidth = OtherUtils.getScreenShortSide(context)
        if (enable) {
            setAnimChange(true)
            if (indexOfChild(viewContent) == -1) {
                val screenHeight = context.resources.displayMetrics.heightPixels
                var rlp = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    screenHeight.coerceAtLeast(context.resources.displayMetrics.widthPixels) // Đảm bảo che hết màn hình
                )
                rlp.addRule(ALIGN_PARENT_TOP)
                rlp.setMargins(0, 1, 0, 1)
                // Index 0 puts the background first among the children, so it is drawn behind
                // everything else.
                addView(viewContent, 0, rlp)
            }
            if (indexOfChild(widgetView) == -1) {
                val rlp = LayoutParams(
                    screenWidth, screenWidth * 23 / 100
                )
                rlp.setMargins(0, (screenWidth * 53.2f / 100f).toInt(), 0, 0)
                addView(widgetView, rlp)
            }
        } else {
            setAnimChange(false)
            if (indexOfChild(viewContent) != -1) removeView(viewContent)
            if (indexOfChild(widgetView) != -1) removeView(widgetView)
        }
        refreshLayout()
    }

    fun changeTheme(darkTheme: Boolean) {
        this.darkTheme = darkTheme
        musicView.onChangeTheme(darkTheme)
        clearAllView.clearButton.setActiveStyle(darkTheme)
        if (darkTheme) {
            clearAllView.titleText.setTextColor(Color.WHITE)
        } else {
            clearAllView.titleText.setTextColor(Color.BLACK)
        }
        for (noti in notifications) {
            noti.onChangeTheme(darkTheme)
        }
    }

    /**
     * Called each time the lock screen appears. It reloads the background settings, restarts the
     * clock ticker on its handler and refreshes every widget.
     */
    fun onScreenShown() {
        viewContent.refreshSettings()
        if (viewContent.clockTicker != null && viewContent.mainHandler != null) {
            viewContent.mainHandler!!.post(viewContent.clockTicker!!)
        }
        val widgets = widgetView.widgets
        if (widgets.isNotEmpty()) {
            for (view in widgets) (view as BaseViewWidget).refreshData()
        }
        // With the panel disabled, the cards are always listed, so the indicators appear only when
        // there is nothing to list, and any guide still visible is dropped.
        if (!notificationsVisible) {
            if (notifications.size > 0) {
                setIndicatorsVisible(false)
            } else {
                setIndicatorsVisible(true)
            }
            if (guildView != null && guildView!!.visibility == VISIBLE) {
                guildView!!.release()
                guildView!!.visibility = View.GONE
                guildView = null
            }
        }
    }

    /**
     * Ignores notifications that carry neither a title nor text. The text is the first entry of
     * EXTRA_TEXT_LINES when present, otherwise EXTRA_TEXT.
     */
    fun postNotification(sbn: StatusBarNotification?) {
        if (sbn == null) return
        val n = sbn.notification
        val title = n.extras.getCharSequence(Notification.EXTRA_TITLE)
        var text: String? = null
        val textLines = n.extras.getCharSequenceArrayList(Notification.EXTRA_TEXT_LINES)

        if (textLines != null && textLines.isNotEmpty()) {
            text = textLines[0]?.toString()
        } else {
            val t = n.extras.getCharSequence(Notification.EXTRA_TEXT)
            if (t != null) {
                text = t.toString()
            }
        }

        if (title == null && text == null) return

        var add = true
        // One card per package: a matching card is moved to the front and given the new
        // notification instead of creating another view.
        for (v in notifications) {
            if (v.sbn == null) continue
            if (v.sbn?.packageName == sbn.packageName) {
                add = false
                notifications.remove(v)
                notifications.add(0, v) //Thêm vào đầu danh sách

                v.addNotification(sbn, myScrollView, darkTheme)
                textViewNotification?.performClick()
                // Required: the list was just modified, and continuing the for loop would throw
                // ConcurrentModificationException.
                break
            }
        }
        if (add) {
            // New ids start above 64, clear of the fixed child ids. An empty list gives 65;
            // existing ids 65 and 67 give 68.
            var id = 64
            for (v in notifications) if (v.id > id) id = v.id
            val viewNoti = ViewGroupNotification(context)
            viewNoti.id = ++id
            viewNoti.setGroupNotificationResult(groupNotificationResult)
            viewNoti.addNotification(sbn, myScrollView, darkTheme)

            // The card is attached without RelativeLayout rules; relayoutNotifications gives it
            // its BELOW rule.
            notifications.add(0, viewNoti)
            addView(
                viewNoti,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            sortNotifications()
            relayoutNotifications()
            refreshLayout()

            // Triggers the indicator text view's click one second later on the main thread, after
            // the new card has been laid out.
            CoroutineScope(Dispatchers.Main).launch {
                delay(1000)
                textViewNotification?.performClick()
            }
        }
        // Runs for both the update and the new-card path, so the list order and chain are always
        // refreshed.
        sortNotifications()
        relayoutNotifications()
        refreshLayout()
    }

    /**
     * Acts only on the first card whose package matches; the loop breaks after it whether or not
     * anything was removed. Exceptions inside are swallowed.
     */
    fun removeNotification(sbn: StatusBarNotification) {
        for (v in notifications) {
            try {
                if (v.sbn == null) continue
                if (!v.sbn?.packageName.equals(sbn.packageName, false)) continue
                // When the card reports true it is detached and dropped. An empty list hides the
                // header and re-runs layout; otherwise the remaining cards are re-sorted. Both
                // paths then rebuild the chain.
                if (v.removeNotification(sbn)) {
                    if (indexOfChild(v) != -1) removeView(v)
                    notifications.remove(v)
                    if (notifications.size == 0) {
                        clearAllView.visibility = GONE
                        refreshLayout()
                    } else sortNotifications()
                    relayoutNotifications()
                }
            } catch (e: Exception) {
            }
            // Ends the loop after the first matching card. It is also needed because the list may
            // just have been modified.
            break
        }
    }

    /**
     * Positions the anchor and music card for one of three states and sets card visibility. tmp
     * and anchorParams are the live params objects of those views, so a nested call edits the same
     * objects.
     */
    fun refreshLayout() {
        val screenWidth = OtherUtils.getScreenShortSide(context)
        var anchorParams = musicView.layoutParams as LayoutParams
        var tmp = anchorView.layoutParams as LayoutParams
        val total = notifications.size
        // Panel disabled: the anchor sits near the top (1080/10 = 108 px), the music card is below
        // it, and every card is shown without animation.
        if (!notificationsVisible) {
            setIndicatorsVisible(false)
            touchArea.visibility = GONE
            tmp.removeRule(ALIGN_PARENT_BOTTOM)
            tmp.setMargins(0, screenWidth / 10, 0, 0)
            anchorParams.removeRule(ABOVE)
            anchorParams.addRule(BELOW, anchorView.id)
            anchorView.layoutParams = tmp
            musicView.layoutParams = anchorParams
            updateClearAllLayout()
            if (total > 0) {
                clearAllView.visibility = VISIBLE
                for (v in notifications) v.visibility = VISIBLE
            } else {
                clearAllView.visibility = GONE
                for (v in notifications) v.visibility = GONE
                setIndicatorsVisible(true)
            }
            return
        }
        // Expanded: the anchor goes just below the widget strip and the music card follows it.
        if (showingNotifications) {
            touchArea.visibility = GONE
            imCamera?.visibility = GONE
            textViewNotification?.visibility = GONE
            setIndicatorsVisible(false)
            for (v in notifications) v.updateTime()

            tmp.removeRule(ALIGN_PARENT_BOTTOM)
            tmp.addRule(BELOW, widgetView.id)
            tmp.setMargins(0, screenWidth / 100, 0, 0)
            anchorParams.removeRule(ABOVE)
            anchorParams.addRule(BELOW, anchorView.id)
            if (total > 0) {
                clearAllView.visibility = VISIBLE
                var delay: Long = 0
                val it = notifications.iterator()
                while (it.hasNext()) {
                    val v = it.next()
                    try {
                        // Only attached cards that are not yet visible pop in. Each one is closed
                        // first, then scaled from 0 to 1, with starts staggered by 50 ms (0, 50,
                        // 100 ms …).
                        if (v.parent != null && (v.visibility != VISIBLE)) {
                            v.close()
                            v.visibility = VISIBLE
                            v.scaleX = 0f
                            v.scaleY = 0f
                            v.animate().scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(delay)
                                .setInterpolator(DecelerateInterpolator()).start()
                            delay += 50
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                // Nothing to expand, so the panel falls back to collapsed. The nested call
                // rewrites the shared params, and the writes below keep its collapsed rules.
                showingNotifications = false
                refreshLayout()
            }
        } else {
            setIndicatorsVisible(true)
            touchArea.visibility = VISIBLE
            // Switches the clear button to its icon-only form before the header is hidden.
            if (clearAllView.visibility == VISIBLE) {
                clearAllView.clearButton.showIconOnly()
            }
            // Collapsed: the anchor sits at the bottom, above the spacer-sized margin, and the
            // music card moves ABOVE it.
            tmp.removeRule(BELOW)
            tmp.addRule(ALIGN_PARENT_BOTTOM)
            tmp.setMargins(0, 0, 0, screenWidth * 14 / 50)
            anchorParams.removeRule(BELOW)
            anchorParams.addRule(ABOVE, anchorView.id)
            clearAllView.visibility = GONE
            if (notifications.size > 0) {
                clearAllView.visibility = GONE
                var delay: Long = 0
                // Iterates over a copy, so the list itself is not touched while the views are
                // changed.
                val it = notifications.toList().iterator()
                while (it.hasNext()) {
                    val v = it.next()
                    v.visibility = GONE
                    v.scaleX = 1f
                    v.scaleY = 1f
                    v.animate().scaleX(0f).scaleY(0f).setDuration(300).setStartDelay(delay)
                        .setInterpolator(
                            DecelerateInterpolator()
                        ).start()
                    delay += 50
                }
            }
        }
        // Reassigning the params asks the views to lay out again with the edited rules.
        anchorView.layoutParams = tmp
        musicView.layoutParams = anchorParams
        updateClearAllLayout()
    }

    /**
     * Endless ping-pong: fade in (2 s), fade out (2 s), and each fade-out end switches between the
     * count text and the slide hint. It is stopped on detach and resumed on attach.
     */
    fun setTextAnimation() {
        // lateinit lets animator1 be referenced inside animator2's listener before it is assigned.
        lateinit var animator1: ObjectAnimator
        val animator2 = ObjectAnimator.ofFloat(textViewNotification, "alpha", 0f, 1f).apply {
            duration = 2000
        }
        animator1 = ObjectAnimator.ofFloat(textViewNotification, "alpha", 1f, 0f).apply {
            duration = 2000
        }
        animator1.addListener(object : AnimatorListenerAdapter() {
            private var showingText = true

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (textAnimationPaused) return
                if (showingText) {
                    textViewNotification?.text =
                        notifications.size.toString() + context.getString(R.string.notications)
                } else {
                    textViewNotification?.text = context.getText(R.string.slide_to_open_home)
                }
                showingText = !showingText
                animator2.start()
            }
        })

        animator2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (textAnimationPaused) return
                animator1.start()
            }
        })
        // Replaces any earlier pair, so calling this again does not leave stale animators to be
        // resumed.
        textAnimators.clear()
        textAnimators.add(animator2)
        textAnimators.add(animator1)
        // Starts only when attached. Otherwise it is marked paused so onAttachedToWindow starts it
        // with the fade-in.
        if (isAttachedToWindow) {
            textAnimationPaused = false
            animator2.start()
        } else {
            textAnimationPaused = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the loop from the fade-in only if setTextAnimation has already built the
        // animators.
        if (textAnimationPaused && textAnimators.isNotEmpty()) {
            textAnimationPaused = false
            textAnimators[0].start()
        }
    }

    override fun onDetachedFromWindow() {
        // The flag is set before cancel because cancel also fires onAnimationEnd, and those
        // listeners would otherwise start the other animator.
        if (textAnimators.isNotEmpty()) {
            textAnimationPaused = true
            for (a in textAnimators) a.cancel()
        }
        super.onDetachedFromWindow()
    }

    /**
     * addRule overwrites the previous BELOW target, so the header follows the anchor when the
     * music card is GONE and the music card otherwise.
     */
    fun updateClearAllLayout() {
        val anchorParams = clearAllView.layoutParams as LayoutParams
        if (musicView.visibility == GONE) {
            anchorParams.addRule(BELOW, anchorView.id)
        } else {
            anchorParams.addRule(BELOW, musicView.id)
        }
        clearAllView.layoutParams = anchorParams
    }

    /**
     * Passes the lock state to every card.
     */
    fun setLockStatus(locking: Boolean) {
        for (noti in notifications) noti.setLockPass(locking)
    }

    /**
     * This scroll view is handed to each card in postNotification, and its touch is re-enabled on
     * swipe up.
     */
    fun setMyScrollView1(myScrollView: MyScrollView?) {
        this.myScrollView = myScrollView
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
