/*
 * A Runnable that stores an integer kind and two untyped slots, and when run casts those slots to
 * the types that kind expects and performs one deferred job. The jobs include handing a font or
 * constraint state to callbacks, placing ads in home views, finishing a scheduled job, reading
 * remote lists, pruning or deleting files, building weather animation frames, resolving apps for
 * assistive items, closing a rename dialog and painting a background bitmap. Each caller must pair
 * a kind with a target and payload of the matching types, or the cast throws when the task runs.
 * Many jobs end by sending an empty message to a Handler, so their owner carries on through its
 * own message loop, since the task itself never switches threads.
 */
package androidx.constraintlayout.motion.widget

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.custom.ScrollOverRv
import com.pritebex.androidphonelauncherpro.dialog.DialogRenameWidget
import com.pritebex.androidphonelauncherpro.item.ItemBackground
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter.AdapterWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter.WallpaperListToken
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.BannerYandex
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssisAssss
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.ViewShowNotificationNew
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.EmojiManager
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewBackground
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryView
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSuggest
import com.pritebex.androidphonelauncherpro.widget.W_weather.custom.ViewWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.GetWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.WeatherUtils
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterPhoto
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.willy.ratingbar.ScaleRatingBar
import com.yandex.div.core.expression.variables.DivVariableController
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.URL

/**
 * Kinds count from zero, so each method name is one ahead of its kind: kind 0 runs executeFirst
 * and kind 28 runs executeTwentyNinth. The else branch also catches negative kinds, so kind -1 or
 * 29 both paint a background and need a ViewBackground target and an ItemBackground payload.
 */
class BackgroundTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {

    // Each kind selects one deferred task; any kind above 28 draws a lock screen background.
    override fun run() {
        when (kind) {
            0 -> executeFirst()
            1 -> executeSecond()
            2 -> executeThird()
            3 -> executeFourth()
            4 -> executeFifth()
            5 -> executeSixth()
            6 -> executeSeventh()
            7 -> executeEighth()
            8 -> executeNinth()
            9 -> executeTenth()
            10 -> executeEleventh()
            11 -> executeTwelfth()
            12 -> executeThirteenth()
            13 -> executeFourteenth()
            14 -> executeFifteenth()
            15 -> executeSixteenth()
            16 -> executeSeventeenth()
            17 -> executeEighteenth()
            18 -> executeNineteenth()
            19 -> executeTwentieth()
            20 -> executeTwentyFirst()
            21 -> executeTwentySecond()
            22 -> executeTwentyThird()
            23 -> executeTwentyFourth()
            24 -> executeTwentyFifth()
            25 -> executeTwentySixth()
            26 -> executeTwentySeventh()
            27 -> executeTwentyEighth()
            28 -> executeTwentyNinth()
            else -> executeDefault()
        }
    }

    private fun executeFirst() {
        // ViewTransition's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeSecond() {
        // The typeface is delivered on whatever thread runs this task, and nothing here moves it
        // to another thread.
        val callback = target as ResourcesCompat.FontCallback
        val typeface = payload as Typeface
        callback.onFontRetrieved(typeface)
    }

    private fun executeThird() {
        // Lifecycle's DispatchQueue's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeFourth() {
        // Room's MultiInstanceInvalidationClient's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeFifth() {
        // Room's TransactionExecutor's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeSixth() {
        // WorkManager's TimeLimiter's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeSeventh() {
        // Both casts are unchecked because generics are erased, so a list of the wrong element
        // type fails only when a listener is called, not at this line.
        val controllers = target as List<ConstraintListener<Any?>>
        val tracker = payload as ConstraintTracker<Any?>
        // Every listener is told the tracker's current state.
        for (listener in controllers) listener.onConstraintChanged(tracker.state)
    }

    private fun executeEighth() {
        val context = target as Context
        // If the country check throws, the task returns before the payload is even cast, so no ad
        // request is made in that case.
        val isYandexAllowed = try {
            MyLauncherApp.isYandexCountryAllowed(context)
        } catch (ignored: Exception) {
            return
        }
        val viewSuggest = payload as ViewSuggest
        // Either ad path fills the suggestion view's frame and card containers, and any exception
        // from either one is swallowed, so a failed ad leaves the view as it was.
        try {
            if (isYandexAllowed) {
                BannerYandex.showBannerToHomeYandex(
                    context,
                    null,
                    viewSuggest.frameContainer,
                    viewSuggest.cardContainer,
                    null
                )
            } else {
                UnifiedHelper.showNativeAdToHomeWithDefaults(
                    context,
                    viewSuggest.frameContainer,
                    viewSuggest.cardContainer,
                    null,
                    24
                )
            }
        } catch (ignored: Exception) {
        }
    }

    private fun executeNinth() {
        val service = target as JobInfoSchedulerService
        val params = payload as JobParameters
        // Passing false to jobFinished tells the platform scheduler that the job is done and
        // should not be rescheduled.
        service.jobFinished(params, false)
    }

    private fun executeTenth() {
        // Firebase Remote Config's own deferred listener call (the library is not served); no app
        // code posts this kind.
    }

    private fun executeEleventh() {
        val ratingBar = target as ScaleRatingBar
        // Each run raises the shown rating by one, so a bar at 2 becomes 3, before the bar is
        // handed to the activity along with a 200 ms value.
        ratingBar.rating = ratingBar.rating + 1
        val mainActivity = payload as MyHoemAtivity
        mainActivity.delayRatingPrompt(ratingBar, 200L)
    }

    private fun executeTwelfth() {
        val handler = payload as Handler
        try {
            // Every line read is thrown away, and use closes the reader even when the read fails
            // partway.
            val stream = URL("https://content.example/s/weather/LinkAnimWeather.txt").openStream()
            BufferedReader(InputStreamReader(stream)).use { reader ->
                while (true) {
                    reader.readLine() ?: break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This message is sent after both success and failure, so whatever waits on the handler
        // always continues, even when the network read failed.
        handler.sendEmptyMessage(1)
    }

    /**
     * Deletes every entry directly inside the directory whose full path lacks the keyword. With
     * dir /a/anim and keyword rain, /a/anim/rain_1 is kept and /a/anim/snow is deleted. The test
     * runs on the whole path, so a directory path that itself contains the keyword keeps
     * everything. File.delete removes a subdirectory only when it is empty, and a missing,
     * unlistable or empty directory ends the task early.
     */
    private fun executeThirteenth() {
        val dirPath = target as String
        val retainKeyword = payload as String
        val directory = File(dirPath)
        if (!directory.exists()) return
        val files = directory.listFiles() ?: return
        if (files.isEmpty()) return
        for (file in files) {
            if (!file.path.contains(retainKeyword)) {
                file.delete()
            }
        }
    }

    private fun executeFourteenth() {
        val textView = target as TextView
        val owner = payload as ViewShowNotificationNew
        try {
            // The label is the notification count followed by a string resource, and the text
            // animation starts only after the text has been set.
            textView.text = owner.notifications.size.toString() + owner.context.getString(2131952360)
            owner.setTextAnimation()
        } catch (e: RuntimeException) {
            // Any RuntimeException from the count, the lookup or the animation replaces the label
            // with a different string resource.
            textView.text = owner.context.getString(2131952578)
        }
    }

    /**
     * Uses the same country gate as kind 7, and here a throwing check also skips the page view
     * entirely.
     */
    private fun executeFifteenth() {
        val context = target as Context
        val isYandexAllowed = try {
            MyLauncherApp.isYandexCountryAllowed(context)
        } catch (ignored: Exception) {
            return
        }
        val pageView = payload as PageLibraryView
        try {
            if (isYandexAllowed) {
                // On both paths the container is hidden and the layout refreshed before the ad
                // call, so the container stays invisible until the ad code or its close callback
                // changes it.
                pageView.adContainer?.visibility = View.INVISIBLE
                pageView.updateAdLayout()
                BannerYandex.showBannerToHomeYandex(
                    context,
                    null,
                    pageView.adFrame,
                    pageView.adContainer,
                    pageView.AdCloseCallbackA(pageView)
                )
            } else {
                pageView.adContainer?.visibility = View.INVISIBLE
                pageView.updateAdLayout()
                // The !! on frame and container throw inside the try, so a null there is swallowed
                // after the container has already been hidden.
                UnifiedHelper.showNativeAdToHomeWithDefaults(
                    context,
                    pageView.adFrame!!,
                    pageView.adContainer!!,
                    pageView.AdCloseCallbackB(pageView),
                    8
                )
            }
        } catch (ignored: Exception) {
        }
    }

    private fun executeSixteenth() {
        // The time picker's RadialPickerLayout's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeSeventeenth() {
        val controller = target as DivVariableController
        val variable = payload as Array<String>
        DivVariableController.b(controller, variable)
    }

    /**
     * Builds the wallpaper list in two steps. First come local files; if the folder is empty or
     * cannot be listed, the bundled default image is saved as default.jpg and becomes the only
     * local entry. Then a remote JSON list is merged in, and message 2 tells the adapter to
     * refresh. Entries are appended to the adapter's existing item list on the thread running this
     * task.
     */
    private fun executeEighteenth() {
        val adapter = target as AdapterWallpaper
        val context = payload as Context
        val dir = OtherUtils.getWallpaperDir(context)
        val listFiles = File(dir).listFiles()
        val arrayList = adapter.items
        if (listFiles == null || listFiles.size == 0) {
            val linkWp: String = dir + "/default.jpg"
            val bmWp = BitmapFactory.decodeResource(context.resources, R.drawable.wp_default)
            OtherUtils.saveBitmapJpeg(linkWp, bmWp)
            arrayList.add(ItemWallpaper(linkWp))
        } else {
            for (file in listFiles) {
                arrayList.add(ItemWallpaper(file.path))
            }
        }
        // Lines are joined without separators, which leaves JSON content intact. Any read failure
        // leaves the builder empty, so the merge below is skipped.
        val sbContentFileSync = StringBuilder()
        try {
            val url =
                URL("https://content.example/s/wallpaper/linkWallpaperLauncher.txt")
            val data = url.openStream()
            val isr = InputStreamReader(data)
            BufferedReader(isr).use { br ->
                while (true) {
                    val phrase = br.readLine() ?: break
                    sbContentFileSync.append(phrase)
                }
            }
        } catch (ignored: Exception) {
        }
        if (sbContentFileSync.isNotEmpty()) {
            val gson = Gson()
            val strSyncFile = sbContentFileSync.toString()
            val object1: Any = try {
                // Both a null parse result and a parse exception become an empty list, so
                // malformed remote data adds nothing.
                gson.fromJson(strSyncFile, WallpaperListToken().type) ?: ArrayList<Any>()
            } catch (ignored: Exception) {
                ArrayList<Any>()
            }
            val list = object1 as ArrayList<*>
            if (list.isNotEmpty()) {
                for (element in list) {
                    // Each remote element is cast to ItemWallpaper, which relies on the token type
                    // producing a list of that class.
                    val itemWallpaperNew = element as ItemWallpaper
                    var isExist = false
                    val linkNew: String? = itemWallpaperNew.link
                    for (`object` in arrayList) {
                        val itemWallpaper = `object`
                        if (linkNew != null && itemWallpaper != null) {
                            // Two entries count as the same when the text from their last slash
                            // onward matches. A local /files/wp/sea.jpg and a remote
                            // .../img/sea.jpg both give /sea.jpg, so the remote one is not added.
                            val linkNewLast = linkNew.substring(linkNew.lastIndexOf("/"))
                            var linkLast: String? = null
                            itemWallpaper.link?.let {
                                linkLast = it.substring(it.lastIndexOf("/"))
                            }

                            // The search stops at the first match, and only remote entries with no
                            // match in the list so far are appended. That includes remote entries
                            // added earlier in this same loop.
                            if (linkNewLast == linkLast) {
                                isExist = true
                                break
                            }
                        }
                    }
                    if (!isExist) {
                        arrayList.add(itemWallpaperNew)
                    }
                }
            }
        }
        adapter.loadHandler.sendEmptyMessage(2)
    }

    private fun executeNineteenth() {
        // Forwards the error details to AppMetrica's plugin extension, which reports them as an
        // unhandled exception.
        val details = payload as PluginErrorDetails
        AppMetrica.getPluginExtension().reportUnhandledException(details)
    }

    private fun executeTwentieth() {
        // AppMetrica's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeTwentyFirst() {
        // AppMetrica's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeTwentySecond() {
        // AppMetrica's own deferred task, reached only through the library's private members; the
        // served library runs its own copy, and no app code posts this kind.
    }

    private fun executeTwentyThird() {
        val viewWeather = target as ViewWeather
        val handler = payload as Handler
        // Each frame lasts 45 ms, except for animations whose name ends in cloud or thunderstorm,
        // which use 70 ms. heavy_thunderstorm gets 70, while cloudy gets 45 because it ends in y.
        // A null animName throws here, before any message is sent.
        val timeUnit =
            if (!viewWeather.animName!!.endsWith("cloud") && !viewWeather.animName!!.endsWith("thunderstorm")) 45 else 70
        val dirPath = OtherUtils.getAnimDir(viewWeather.context) + "/" + viewWeather.animName
        val folderAnim = File(dirPath)
        if (folderAnim.exists()) {
            // Files are taken in the order File.list returns them, which the platform does not
            // guarantee to be sorted, and only names containing .png are used.
            val fileList = folderAnim.list()
            if (fileList != null && fileList.isNotEmpty()) {
                try {
                    for (f in fileList) {
                        if (f.contains(".png")) {
                            // Files that fail to decode are skipped rather than stopping the load.
                            val bitmap = BitmapFactory.decodeFile("$dirPath/$f") ?: continue
                            // The looping animation is created only when none exists yet, so
                            // frames from this run are added after any frames already on it.
                            if (viewWeather.idleAnimation == null) {
                                viewWeather.idleAnimation = AnimationDrawable()
                                viewWeather.idleAnimation!!.isOneShot = false
                            }
                            if (viewWeather.idleAnimation != null) {
                                viewWeather.idleAnimation!!.addFrame(
                                    BitmapDrawable(
                                        viewWeather.resources,
                                        bitmap
                                    ), timeUnit
                                )
                            }
                        }
                    }
                } catch (error: OutOfMemoryError) {
                    // Running out of memory drops the whole animation, including frames added
                    // before the error, rather than keeping a partial one.
                    viewWeather.idleAnimation = null
                }
                // All three branches send message 1, so the handler hears back whether the folder
                // is missing, empty or loaded.
                handler.sendEmptyMessage(1)
            } else {
                handler.sendEmptyMessage(1)
            }
        } else {
            handler.sendEmptyMessage(1)
        }
    }

    /**
     * Resolves the favorite to an installed activity only when both package and class names are
     * present. In every other case app becomes null, which also clears any previous app on the
     * view. The message is then sent so the item refreshes through its own handler.
     */
    private fun executeTwentyFourth() {
        val assistiveItemView = target as ViewItemAssis
        val fav = payload as ItemFav
        var app: ItemApplication? = null
        val packageName = fav.getPackageName()
        if (packageName != null) {
            val className = fav.getClassName()
            if (className != null) {
                val context = assistiveItemView.getContext()
                app = LoadApps.loadAppByActivity(context, packageName, className)
            }
        }
        assistiveItemView.app = app
        assistiveItemView.uiHandler.sendEmptyMessage(1)
    }

    /**
     * Does the same lookup as kind 23 for the other assistive item view type, with the same null
     * result when either name is missing.
     */
    private fun executeTwentyFifth() {
        val assistiveItemView = target as ViewItemAssisAssss
        val fav = payload as ItemFav
        var app: ItemApplication? = null
        val packageName = fav.getPackageName()
        if (packageName != null) {
            val className = fav.getClassName()
            if (className != null) {
                val context = assistiveItemView.getContext()
                app = LoadApps.loadAppByActivity(context, packageName, className)
            }
        }
        assistiveItemView.app = app
        assistiveItemView.uiHandler.sendEmptyMessage(1)
    }

    private fun executeTwentySixth() {
        // The payload must hold at least two strings, with latitude at index 0 and longitude at
        // index 1; a shorter array throws before any fetch starts.
        val p = payload as Array<String>
        val lat = p[0]
        val lon = p[1]
        val weatherUtils = target as WeatherUtils
        val mainLooper = Looper.getMainLooper()
        val mainThreadHandler = Handler(mainLooper)
        val handler = ServiceMessageHandler(9, weatherUtils)
        // Results come back through a Handler built around a ServiceMessageHandler that carries
        // code 9 and the weather utils.
        GetWeather.fetchWeather(
            null,
            Handler(handler),
            lat,
            lon
        )
    }

    private fun executeTwentySeventh() {
        val listener = target as ScrollOverRv.ScrollListener
        val view = payload as RecyclerView
        // Only the payload's RecyclerView is used; slideIn is a static call on ScrollOverRv.
        ScrollOverRv.slideIn(view)
    }

    private fun executeTwentyEighth() {
        val listener = target as AdapterPhoto.RemovePhoto
        val path = payload as String
        val file = File(path)
        // The exists check avoids calling delete on a missing path, and the result of delete is
        // not checked.
        if (file.exists()) {
            file.delete()
        }
    }

    private fun executeTwentyNinth() {
        val dialog = target as DialogRenameWidget
        val v = payload as View
        // Only the view with id 123 submits the new name.
        if (v.id == 123) {
            var s = dialog.nameInput?.text.toString()
            // Newlines are stripped, so Home\nPage becomes HomePage, and a name that is empty
            // after stripping is not reported.
            s = s.replace("\n", "")
            if (s.isNotEmpty()) {
                dialog.resultCallback?.onNameChosen(s)
            }
        }
        // The dialog is cancelled for every clicked view, not only the submit view.
        dialog.cancel()
    }

    /**
     * Paints onto one bitmap that is cached on the view, sized from MyShare.getSizes with width at
     * index 0 and height at index 1. The bitmap is created only once, so later runs draw over what
     * earlier runs left. The gradient covers the whole bitmap only when colors are present;
     * without it, earlier pixels stay under the new emojis.
     */
    private fun executeDefault() {
        val target = this.target as ViewBackground
        val bgModel = payload as ItemBackground
        if (target.cachedBitmap == null) {
            val sizes = MyShare.getSizes(target.context)
            target.cachedBitmap = Bitmap.createBitmap(sizes[0], sizes[1], Bitmap.Config.ARGB_8888)
        }
        val finalBitmap = target.cachedBitmap!!

        val canvas = Canvas(finalBitmap)
        val colorsArray = bgModel.colors
        if (colorsArray != null) {
            val radian = bgModel.radian
            val angle = bgModel.angle
            val gradientDrawable = OtherUtils.createColorGradient(angle, colorsArray, radian)
            gradientDrawable.setBounds(0, 0, finalBitmap.width, finalBitmap.height)
            gradientDrawable.draw(canvas)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Layouts 0 to 7 each require a non-null emoji list, while any other typeEmoji draws no
        // emojis at all.
        when (bgModel.typeEmoji) {
            0 -> EmojiManager.drawGridFifths(bgModel.emojis!!, canvas, paint)
            1 -> EmojiManager.drawRings(bgModel.emojis!!, canvas, paint)
            2 -> EmojiManager.drawDiagonalGridFifths(bgModel.emojis!!, canvas, paint)
            3 -> EmojiManager.drawGridThirds(bgModel.emojis!!, canvas, paint)
            4 -> EmojiManager.drawDiagonalGridQuarters(bgModel.emojis!!, canvas, paint)
            5 -> EmojiManager.drawHoneycomb(bgModel.emojis!!, canvas, paint)
            6 -> EmojiManager.drawRadialSpiral(bgModel.emojis!!, canvas, paint)
            7 -> EmojiManager.drawGridSevenths(bgModel.emojis!!, canvas, paint)
        }
        // Message 1000 tells the view that the bitmap is ready, and it is sent even when nothing
        // new was drawn.
        target.messageHandler.sendEmptyMessage(1000)
    }
}
