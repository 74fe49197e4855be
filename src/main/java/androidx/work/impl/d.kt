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
import io.appmetrica.analytics.impl.A0
import io.appmetrica.analytics.impl.G0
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
                val workSpecs = target as List<*>
                val id = first as WorkGenerationalId
                val configuration = second as Configuration
                val db = third as WorkDatabase
                Schedulers.b(workSpecs, id, configuration, db)
            }
            1 -> {
                val myHomeActivity = MyHoemAtivity.currentInstance
                val rcvSlider = target as RecyclerView
                val linearLayoutManager = rcvSlider.layoutManager as LinearLayoutManager
                val currentPosition = linearLayoutManager.p()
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

                adapterDots.setSelectedPosition(currentPosition)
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

                try {
                    val metadataBackendRegistry = scheduler.c.get(context.b())
                    // An unknown backend is reported to the callback as an
                    // IllegalArgumentException, and the event is not stored.
                    if (metadataBackendRegistry == null) {
                        val ex = IllegalArgumentException("Transport backend '" + context.b() + "' is not registered")
                        DefaultScheduler.f.warning(ex.message)
                        callback.onSchedule(ex)
                    } else {
                        val processedEvent = metadataBackendRegistry.decorate(event)
                        val eventStore = scheduler.e
                        // The callback gets null once the store task is handed over, before that
                        // task has run.
                        eventStore.c(androidx.work.a(scheduler, context, processedEvent, 5))
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    DefaultScheduler.f.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }
            9 -> {
                val reporter = target as A0
                val sessionStep = first as String
                val key = second as String
                val value = third as String

                A0.a(reporter, sessionStep, key, value)
            }
            else -> {
                val reporter = target as G0
                val key = first as String
                val value = second as String
                val errorDetails = third as PluginErrorDetails
                G0.a(reporter, key, value, errorDetails)
            }
        }
    }
}
