package androidx.work.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AppLibraryActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.screen.RecorderManager
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmoji
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmojiNew
import com.pritebex.androidphonelauncherpro.utils.LocationResult
import com.pritebex.androidphonelauncherpro.utils.LocationResultRunnable
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemCountry
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity
import com.yandex.div.state.DivStateCacheImpl
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapter
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Runs one of several unrelated tasks selected by type. Each type expects particular classes in
 * target, payload and extra, and a mismatch throws ClassCastException when the task runs. Any type
 * above 12 falls through to the AdapterEmojiNew branch.
 */
class b(
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // WorkManager's own listener on a worker's future, reached only through the
                // Processor's private members; the served library runs its own copy, and no app
                // code posts this type.
            }
            1 -> {
                val launcher = target as WorkLauncherImpl
                val token = payload as StartStopToken
                val params = extra as WorkerParameters.RuntimeExtras
                launcher.processor.startWork(token, params)
            }
            2 -> {
                val activity = target as AppLibraryActivity
                val dialog = payload as DialogLoad
                // Exits before touching the dialog or any views once the activity is destroyed, so
                // a late result does not reach a dead UI.
                if (activity.isDestroyed) return

                if (dialog.isShowing()) {
                    dialog.cancel()
                }
                // The list is stored before the view checks below, so the activity keeps the new
                // apps even when the setting view is not refreshed.
                activity.appList = extra as ArrayList<ItemApplication>
                val settingView = activity.librarySettingView ?: return

                // Container checks
                val container = activity.container
                // A container that exists but does not hold the setting view means the view is
                // detached, so it is not refreshed and no ad is shown. With no container,
                // processing continues.
                if (container != null && container.indexOfChild(settingView) == -1) {
                    return
                }

                // Set all apps
                val appList = activity.appList
                if (appList != null) {
                    val currentSettingView = activity.librarySettingView
                    if (currentSettingView != null) {
                        currentSettingView.setAllApp(appList)
                    }
                }

                // Ad display is isolated so that an exception there cannot cancel the list update
                // already made.
                try {
                    val analytics = MyLauncherApp.analytics
                    // The country check decides which ad provider fills the slot. Each provider
                    // uses its own pair of containers.
                    if (MyLauncherApp.isYandexCountryAllowed(activity)) {
                        val nativeAds = activity.findViewById<RelativeLayout>(2131362653)
                        val nativeAdsYandex = activity.findViewById<FrameLayout>(R.id.nativeAdsYandex)
                        NativeSmallYandex.showNativeBannerYandex(activity, nativeAds, nativeAdsYandex)
                    } else {
                        val nativeAdsUnity = activity.findViewById<FrameLayout>(R.id.nativeAdsUnity)
                        val nativeAds = activity.findViewById<RelativeLayout>(2131362703)
                        UnifiedHelper.showSmallNativeAd(activity, nativeAdsUnity, nativeAds, 1)
                    }
                } catch (e: Exception) {
                    // Ignore
                }
            }
            3 -> {
                val manager = target as RecorderManager
                // A content Uri takes priority. The file path is used only when no Uri is given,
                // and nothing is deleted when both are null.
                val uri = payload as Uri?
                if (uri != null) {
                    manager.context.contentResolver.delete(uri, null, null)
                } else {
                    val path = extra as String?
                    if (path != null) {
                        File(path).delete()
                    }
                }
            }
            4 -> {
                val utils = OtherUtils
                val location = payload as Location
                // Order is latitude, longitude, then address text, e.g. ["51.5", "-0.12",
                // "<address line>"].
                val results = arrayOf<String?>(
                    location.latitude.toString(),
                    location.longitude.toString(),
                    extra as String
                )
                (target as LocationResult).onLocationFound(results)
            }
            5 -> {
                val context = target as Context
                val location = payload as Location
                val callback = extra as LocationResult
                var addressStr: String? = null

                val utils = OtherUtils

                // The geocoder lookup runs on the calling thread. Every outcome is posted to the
                // main looper, so the callback always runs on the UI thread.
                try {
                    val geocoder = Geocoder(context, Locale.getDefault())
                    // At most one address is requested, and only its first line is passed on.
                    val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    if (addresses != null && addresses.isNotEmpty()) {
                        addressStr = addresses[0].getAddressLine(0)
                        // Re-enters this class as type 4 on the main thread to deliver the
                        // address.
                        Handler(Looper.getMainLooper()).post(b(callback, location, addressStr, 4))
                    } else {
                        // Code 0 reports that the lookup returned no address. Code 1 below reports
                        // an IOException. Other exceptions are not caught here.
                        Handler(Looper.getMainLooper()).post(LocationResultRunnable(callback, 0))
                    }
                } catch (e: IOException) {
                    Handler(Looper.getMainLooper()).post(LocationResultRunnable(callback, 1))
                }
            }
            6 -> {
                val downloadAction = target as com.monetization.ads.mediation.banner.d
                val view = payload as View
                val callback = extra as com.monetization.ads.mediation.banner.d.a
                com.monetization.ads.mediation.banner.d.b(downloadAction, view, callback)
            }
            7 -> {
                val id = extra as String
                val state = payload as String
                DivStateCacheImpl.a(target as DivStateCacheImpl, state, id)
            }
            8 -> {
                val error = payload as PluginErrorDetails
                val message = extra as String
                AppMetrica.getPluginExtension().reportError(error, message)
            }
            9 -> {
                val context = payload as Context
                AppMetricaLibraryAdapter.activate(context)
            }
            10 -> {
                val context = payload as Context
                val config = extra as AppMetricaConfig
                AppMetrica.activate(context, config)
            }
            11 -> {
                val viewPickCity = target as ViewPickCity
                val list = payload as ArrayList<ItemTimeShow>
                val handler = extra as Handler

                val pickCity4 = ViewPickCity.NONE
                var jsonCity = ""

                try {
                    val context = viewPickCity.getContext()
                    val input = context.getAssets().open("country.json")
                    val bytes = ByteArray(input.available())
                    input.read(bytes)
                    input.close()
                    jsonCity = String(bytes, Charsets.UTF_8)
                } catch (e2: IOException) {
                    jsonCity = ""
                }

                // Parse the bundled country list, one entry per time zone
                if (jsonCity.length > 0) {
                    // The TypeToken keeps the element type, so Gson builds ItemCountry objects
                    // instead of generic maps.
                    val model = Gson().fromJson<Any>(
                        jsonCity,
                        object : TypeToken<ArrayList<ItemCountry>>() {}.type
                    ) as ArrayList<ItemCountry>
                    if (model.isNotEmpty()) {
                        for (country in model) {
                            // Every country entry must have a timeZones list. A missing one throws
                            // NullPointerException and stops the whole load.
                            val timeZones = country.getTimeZones()!!
                            for (timeZone in timeZones) {
                                val alpha2 = country.getAlpha2()
                                val alpha3 = country.getAlpha3()

                                if (alpha2 != null && alpha3 != null) {
                                    val zoneName = timeZone.zoneName
                                    val gmtOffset = timeZone.gmtOffset
                                    val tzName = timeZone.tzName
                                    // Zones or countries with any null field are skipped. Each
                                    // complete zone adds one entry, so a country with 3 valid
                                    // zones adds 3 items.
                                    if (zoneName != null && gmtOffset != null && tzName != null) {
                                        val showTime = ItemTimeShow(
                                            alpha2,
                                            alpha3,
                                            zoneName,
                                            gmtOffset,
                                            tzName
                                        )
                                        list.add(showTime)
                                    }
                                }
                            }
                        }
                    }
                }

                // Message 1 is sent whether or not anything was added, including when the file was
                // empty or unreadable.
                handler.sendEmptyMessage(1)
            }
            12 -> {
                val adapter = target as AdapterEmoji
                val handler = extra as Handler
                val paintFill = Paint(1).apply {
                    setStyle(Paint.Style.FILL)
                }

                val context = payload as Context
                // Both bitmaps are square. size must be positive, or createBitmap throws. At 4
                // bytes per ARGB_8888 pixel, a size of 150 costs 90,000 bytes per bitmap.
                val size = MyShare.getAssistiveSize(context)

                // 1. Setup Bitmaps
                adapter.firstBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                adapter.secondBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

                val firstCanvas = adapter.firstBitmap?.let { Canvas(it) }
                val secondCanvas = adapter.secondBitmap?.let { Canvas(it) }
                val color = MyShare.getAssistiveColor(context).getColors()

                // 2. Draw Backgrounds
                if (firstCanvas != null) {
                    // The false and true flags draw the two different backgrounds into the first
                    // and second bitmap.
                    AdapterEmoji.drawBackground(firstCanvas, paintFill, size, false, color)
                }
                if (secondCanvas != null) {
                    AdapterEmoji.drawBackground(secondCanvas, paintFill, size, true, color)
                }

                // 3. Notify UI
                handler.sendEmptyMessage(1)
            }
            else -> {
                // Same drawing for AdapterEmojiNew
                val adapter = target as AdapterEmojiNew
                val handler = extra as Handler
                val paintFill = Paint(1).apply {
                    setStyle(Paint.Style.FILL)
                }

                val context = payload as Context
                val size = MyShare.getAssistiveSize(context)

                adapter.firstBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                adapter.secondBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

                val firstCanvas = adapter.firstBitmap?.let { Canvas(it) }
                val secondCanvas = adapter.secondBitmap?.let { Canvas(it) }
                val color = MyShare.getAssistiveColor(context).getColors()

                if (firstCanvas != null) {
                    AdapterEmojiNew.drawBackground(firstCanvas, paintFill, size, false, color)
                }
                if (secondCanvas != null) {
                    AdapterEmojiNew.drawBackground(secondCanvas, paintFill, size, true, color)
                }

                // Sent only after both backgrounds are drawn, so the UI never reads a half-drawn
                // bitmap.
                handler.sendEmptyMessage(1)
            }
        }
    }
    // Library refresh task; the last list is not used
    constructor(activity: AppLibraryActivity, dialog: DialogLoad, apps: ArrayList<*>, list: ArrayList<*>)
            : this(activity, dialog, apps, 2)
}
