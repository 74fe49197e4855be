package androidx.work.impl

import app.click.ActionClickListener
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.adApi.RatingManager
import com.pritebex.androidphonelauncherpro.myAdapter.AdapterIamgeForDots
import com.willy.ratingbar.ScaleRatingBar
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.div.histogram.DivParsingHistogramReporterImpl
import com.yandex.div.state.DivStateCacheImpl
import com.yandex.mobile.ads.impl.g21
import com.yandex.mobile.ads.impl.v10
import com.yandex.mobile.ads.impl.yt0
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaLibraryAdapter
import io.appmetrica.analytics.plugins.PluginErrorDetails
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Runs one of several unrelated tasks selected by kind. The casts of target, first, second and
 * third depend on kind. Any kind above 9 is handled as the G0 case.
 */
class d(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val workSpecs = target as List<Scheduler>
                val id = first as WorkGenerationalId
                val configuration = second as Configuration
                val db = third as WorkDatabase
                // The finished work is cancelled in every scheduler, then the eligible work is
                // scheduled again.
                for (scheduler in workSpecs) scheduler.cancel(id.workSpecId)
                Schedulers.schedule(configuration, db, workSpecs)
            }
            1 -> {
                val myHomeActivity = MyHoemAtivity.currentInstance
                val rcvSlider = target as RecyclerView
                val linearLayoutManager = rcvSlider.layoutManager as LinearLayoutManager
                val currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val imageList = first as ArrayList<*>
                val adapterDots = third as AdapterIamgeForDots
                val activity = second as MyHoemAtivity

                // Wraps at the end of the list. With 5 images, position 4 goes back to 0, and
                // position 2 moves to 3.
                if (currentPosition == imageList.size - 1) {
                    activity.scrollToPositionSafe(rcvSlider, 0)
                    adapterDots.setSelectedPosition(0)
                } else {
                    val nextPos = currentPosition + 1
                    activity.scrollToPositionSafe(rcvSlider, nextPos)
                    adapterDots.setSelectedPosition(nextPos)
                }

                val runnable = activity.slideRunnable
                if (runnable != null) {
                    // The runnable re-posts itself every 3000 ms for as long as slideRunnable is
                    // set. Clearing it stops the cycle after the current step.
                    activity.slideHandler?.postDelayed(runnable, 3000L)
                }
            }
            2 -> {
                val alreadyShown = RatingManager.promptShown
                val context = first as Activity
                val ratingBar = second as ScaleRatingBar
                val dialog = third as Dialog
                val listener = ActionClickListener(context, ratingBar, dialog, 2)

                val textView = target as TextView
                // The rating dialog's action is attached to this text view, so nothing happens
                // until it is clicked.
                textView.setOnClickListener(listener)
            }
            3 -> {
                val json = target as JSONObject
                val reporter = first as DivParsingHistogramReporterImpl
                val url = second as String
                val message = third as String
                DivParsingHistogramReporterImpl.a(json, reporter, url, message)
            }
            4 -> {
                val cache = target as DivStateCacheImpl
                val cardId = first as String
                val data = second as String
                val stateId = third as String
                DivStateCacheImpl.c(cache, cardId, data, stateId)
            }
            5 -> {
                val context = target as Context
                val it = first as yt0
                val listener = second as g21.a
                val manager = third as g21
                g21.b(context, it, listener, manager)
            }
            6 -> {
                val resultRef = target as Ref.ObjectRef<*>
                val request = first as v10
                val url = second as String
                val imageView = third as ImageView
                v10.b(resultRef, request, url, imageView)
            }
            7 -> {
                val resultRef = target as Ref.ObjectRef<*>
                val request = first as v10
                val url = second as String
                val callback = third as DivImageDownloadCallback
                v10.f(resultRef, request, url, callback)
            }
            8 -> {
                val context = first as TransportContext
                val callback = second as TransportScheduleCallback
                val event = third as EventInternal
                val scheduler = target as DefaultScheduler

                // The scheduler looks up the context's backend, stores the decorated event and
                // reports to the callback (an unknown backend as an IllegalArgumentException).
                scheduler.schedule(context, event, callback)
            }
            9 -> {
                val sessionStep = first as String
                val key = second as String
                val value = third as String

                AppMetricaLibraryAdapter.reportEvent(sessionStep, key, value)
            }
            else -> {
                val key = first as String
                val value = second as String
                val errorDetails = third as PluginErrorDetails
                AppMetrica.getPluginExtension().reportError(key, value, errorDetails)
            }
        }
    }
}
