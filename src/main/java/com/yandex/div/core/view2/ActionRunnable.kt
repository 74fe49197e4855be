/*
 * Runs one of many unrelated deferred actions, picked by an integer task id and applied to a
 * single untyped target object. The caller sets both values at construction and then posts or runs
 * the instance. run() casts the target to the type that its branch expects. A target of the wrong
 * type throws ClassCastException, and a nullable cast lets a null target through only in the
 * branches that allow it. Several branches re-post themselves, send handler messages, or remove
 * views from their parents, so the order of effects inside each branch matters.
 */
package com.yandex.div.core.view2

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.pritebex.androidphonelauncherpro.act2.ActivityScreenshot
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.custom.ScrollOverRv
import com.pritebex.androidphonelauncherpro.custom.ViewCalendar
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.BaseViewBig
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewMusic
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssisAssss
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewDevice
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewFav
import com.pritebex.androidphonelauncherpro.view.controlcenter.custom.ViewVolumeFast
import com.pritebex.androidphonelauncherpro.widget.W_photo.SettingPhoto
import com.pritebex.androidphonelauncherpro.widget.W_weather.custom.ViewWeather
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetCountdown
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetDayCounter
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.ViewCustomWidget
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.yandex.div.core.view2.animations.DivTransitionHandler
import com.yandex.div.core.view2.divs.widgets.DivLineHeightTextView
import customwidget.CountdownTimeSetListener
import customwidget.DateSetListener
import java.io.File

/**
 * Runnable for several actions.
 * Each action is identified by its taskId and works on the given target.
 */
class ActionRunnable(
    val taskId: Int,
    val target: Any?
) : Runnable {

    /**
     * Dispatches on taskId. Any id that is not listed, including negatives and anything above 28,
     * falls to the else branch and is treated as a ViewCalendar.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                DivVisibilityActionTracker.a(target as DivVisibilityActionTracker)
            }
            1 -> {
                DivTransitionHandler.a(target as DivTransitionHandler)
            }
            2 -> {
                DivLineHeightTextView.i(target as DivLineHeightTextView)
            }
            3 -> {
                BaseViewBig.hideView(target as BaseViewBig)
            }
            4 -> {
                val vM = target as ViewMusic
                // Advances only while the view is shown and playState is 3. Each tick adds 1000 to
                // the position, so a position of 5000 becomes 6000. The tick then re-posts itself
                // after 1000 ms, and the loop stops on the first tick after either condition
                // becomes false.
                if (vM.shown && vM.playState == 3) {
                    val pB = vM.progressBar
                    if (pB != null) {
                        pB.setPos(pB.pos + 1000)
                    }
                    vM.updateTimeLabels()
                    // Schedule the next progress tick
                    val mR = vM.progressUpdater
                    if (mR != null) {
                        vM.mHandler?.postDelayed(mR, 1000L)
                    }
                }
            }
            6 -> {
                val myP = target as SettingPhoto
                val rV = myP.photoList
                // This is the index of the last selected path. An empty selection gives -1, which
                // the size >= 0 check rejects. Three paths give index 2, and the list scrolls
                // there only if the adapter holds more than 2 items.
                val size = myP.selectedPaths.size - 1
                if (rV != null && rV.isAttachedToWindow && rV.adapter != null && size >= 0) {
                    if (size < rV.adapter!!.itemCount) {
                        rV.scrollToPosition(size)
                    }
                }
            }
            5 -> {
                // A nullable cast, so a null target does nothing. A link whose file does not exist
                // is skipped, and the result of delete is ignored.
                val item = target as ItemWallpaper?
                if (item != null) {
                    val f = File(item.link)
                    if (f.exists()) f.delete()
                }
            }
            7 -> {
                // Deletes each listed path that exists and skips missing files. The element type
                // is not checked at the cast.
                val paths = target as ArrayList<String>
                for (path in paths) {
                    val f = File(path)
                    if (f.exists()) f.delete()
                }
            }
            8, 9, 10, 11, 12 -> {
                // AppMetrica's own deferred tasks, reached only through the library's private
                // members; the served library runs its own copies, and no app code posts these kinds.
            }
            13 -> {
                // A null drawable is skipped through the safe call.
                val a = target as AnimationDrawable?
                a?.start()
            }
            14 -> {
                val item = target as ViewItemAssis
                // The click is delivered only if pressed is false at the moment this runs. A press
                // that is still active suppresses it.
                if (!item.pressed) item.itemClickListener?.onItemClicked(item.home, item)
            }
            15-> {
                val item = target as ViewItemAssisAssss
                if (!item.pressed) item.itemClickListener?.onItemClicked(item)
            }
            16-> {
                // The capture intent comes from the static manager, and the result returns to the
                // activity under request code 100.
                val intent = ActivityScreenshot.mediaProjectionManager?.createScreenCaptureIntent()
                (target as ActivityScreenshot).startActivityForResult(
                    intent,
                    100
                )
            }
            17 -> {
                (target as HomeActivity).viewOrg?.setEditing(null, false);
            }
            18 -> {
                // Returns early when the screen is off, which skips both the weather refresh and
                // the page refresh.
                val act = (target as HomeActivity.Callback).homeActivity;
                if (!act.screenOn) return;
                act.viewOrg?.refreshWeather();
                act.refreshPages();
            }
            19 -> {
                (target as ViewDevice).visibility = View.GONE;
            }
            20 -> {
                (target as ViewFav).visibility = View.GONE;
            }
            21 -> {
                val vRP = target as ViewPickCity;
                // Stops if the picker is not a child of the container. If anchorView or container
                // is null, the comparison sees null rather than -1, and the following removeView
                // is a null-safe no-op.
                if (vRP.anchorView?.container?.indexOfChild(vRP) == -1) return;
                vRP.anchorView?.container?.removeView(vRP)
            }
            22 -> {
                val vRP = target as ViewPickContact;
                if (vRP.anchorView?.container?.indexOfChild(vRP) == -1) return;
                vRP.anchorView?.container?.removeView(vRP);
            }
            23 -> {
                val vol = target as ViewVolumeFast
                // Does nothing while this view is shown. The flag is cleared before removeView, so
                // it stays false even if removal throws.
                if (vol.shown) return;
                val manager = vol.controlCenterCallback?.controlCenterManager ?: return
                if (manager.volumeShowing) {
                    manager.volumeShowing = false
                    try {
                        manager.windowManager.removeView(manager.volumeView)
                    } catch (ex: Exception) {
                        // The view may already be detached
                    }
                }
            }
            24 -> {
                val cWC = target as CustomWidgetCountdown;

                // Shows a time picker whose listener wraps the widget. The widget's context must
                // be a HomeActivity, or the cast throws.
                var tpd = TimePickerDialog.newInstance(CountdownTimeSetListener(cWC), true);
                tpd.setAccentColor(Color.parseColor("#FF5722"));
                tpd.setOkColor(Color.parseColor("#FF5722"));
                tpd.setCancelColor(Color.parseColor("#FF5722"));
                tpd.show((cWC.context as HomeActivity).supportFragmentManager, "Timepickerdialog")
                return;
            }
            25 -> {
                val cWD = target as CustomWidgetDayCounter;

                // Same dialog setup as the countdown branch, but with DateSetListener wrapping the
                // day counter.
                var tpd = TimePickerDialog.newInstance(DateSetListener(cWD), true);
                tpd.setAccentColor(Color.parseColor("#FF5722"));
                tpd.setOkColor(Color.parseColor("#FF5722"));
                tpd.setCancelColor(Color.parseColor("#FF5722"));
                tpd.show((cWD.context as HomeActivity).supportFragmentManager, "Timepickerdialog")
                return;
            }
            26 -> {
                val vW = target as ViewCustomWidget
                // A null viewOrg or container makes the check null, which is not -1, and
                // removeView then does nothing. onEnd runs whether or not removal happened.
                if (vW.viewOrg?.container?.indexOfChild(vW) != -1) vW.viewOrg?.container?.removeView(
                    vW
                )
                vW.customWidgetResult?.onEnd();
                // The blur view is hidden only when pageShow is not 0, which also covers a null
                // viewOrg, because null == 0 is false.
                if (vW.viewOrg?.pageShow==0) return;
                vW.vBlur?.visibility = View.GONE;
            }
            27 -> {
                val v = target as MyViewBlur
                // screenSize holds the width at index 0 and the height at index 1. Scaling maps a
                // screen-sized draw onto blurBitmap: a 270x540 bitmap on a 1080x2160 screen gives
                // scale 0.25 on both axes.
                val set = v.screenSize
                val view = v.org
                val mHandler = v.blurHandler
                // Message 2 reports that no blur was made, here because org is missing or not yet
                // laid out.
                if (view == null || view.width == 0) {
                    mHandler?.sendEmptyMessage(2)
                } else {
                    try {
                        // The save and restore keep the scale from carrying into the overlay fill
                        // below, so the overlay covers the whole bitmap.
                        val sid = v.blurCanvas?.save()
                        try {
                            v.blurCanvas?.scale(
                                (v.blurBitmap?.width!! * 1.0f) / set[0],
                                (v.blurBitmap?.height!! * 1.0f) / set[1]
                            )
                            // Fills a base color first when there is no wallpaper, so org draws
                            // over it.
                            if (v.org?.wallpaperNull == true) {
                                v.blurCanvas?.drawColor(Color.parseColor("#73A6C8"))
                            }
                            v.org?.let { view1 ->
                                v.blurCanvas?.let { canvas ->
                                    view1.draw(canvas)
                                }
                            }
                            if (sid != null) {
                                v.blurCanvas?.restoreToCount(sid)
                            }
                        } catch (e: Exception) {
                            // Drawing failed: restore the canvas and go on with what was drawn
                            if (sid != null) {
                                v.blurCanvas?.restoreToCount(sid)
                            }
                        } catch (t: Throwable) {
                            if (sid != null) {
                                v.blurCanvas?.restoreToCount(sid)
                            }
                            if (v.blurEnabled) {
                                v.blurCanvas?.drawColor(Color.parseColor("#36000000"))
                            } else {
                                v.blurCanvas?.drawColor(Color.parseColor("#16000000"))
                            }
                            throw t
                        }
                        // Each branch paints its own overlay color. Both then rebuild bitmapBuffer
                        // from blurBitmap at scale 1f and send message 1 to report that the buffer
                        // is ready.
                        if (v.blurEnabled) {
                            v.blurCanvas?.drawColor(Color.parseColor("#36000000"))
                            v.bitmapBuffer = OtherUtils.createBlurredScaledBitmap(
                                v.blurBitmap,
                                1f
                            )
                            mHandler?.sendEmptyMessage(1)
                        } else {
                            v.blurCanvas?.drawColor(Color.parseColor("#16000000"))
                            v.bitmapBuffer = OtherUtils.createBlurredScaledBitmap(v.blurBitmap, 1f)
                            mHandler?.sendEmptyMessage(1)
                        }
                    } catch (e: Exception) {
                        // Failures after drawing, such as in the overlay or blur step, report
                        // message 2 instead of 1.
                        mHandler?.sendEmptyMessage(2)
                    }
                }
            }
            // Invokes the end callback only if one is set.
            28 -> {
                (target as ScrollOverRv).endResult?.onEnd();
            }
            else -> {
                // Default branch. It hands the calendar to the static hideAndNotify.
                val v = (target as ViewCalendar);
                ViewCalendar.hideAndNotify(v);
            }
        }
    }
}
