/*
 * Represents one launcher app entry that Gson can serialize, and builds a bitmap icon for it. The
 * main constructor lowercases the package name and matches it against a table of bundled
 * drawables. For system apps with no exact match it falls back to keywords in the name; if neither
 * matches, it converts the supplied drawable. It also marks clock and calendar packages for
 * dynamic icons. The other constructors rebuild an entry from a database row, from an ItemApp
 * record, or from a bare drawable. loadIcon and getIconAsync share IconCache keyed by package name
 * and try the cache, dynamic calendar, dynamic clock, iconPath file, rounded resource,
 * PackageManager icon and the run_startup resource, in that order.
 */
package com.pritebex.androidphonelauncherpro.itemapp

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.UserHandle

import androidx.core.graphics.drawable.toBitmap

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.IconCache
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.database.item.ItemDataApp
import com.pritebex.androidphonelauncherpro.item.ItemApp
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

import java.io.File
import java.util.Locale
import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cloneable is honoured by clone below, which builds a new instance through the main constructor
 * instead of copying fields.
 */
class ItemApplication : BaseItem, Cloneable {
    /**
     * Set once by each constructor; it is the IconCache key and the only field used by equals and
     * hashCode. It can be null only through the ItemDataApp, ItemApp or three-argument
     * constructors.
     */
    @JvmField
    @SerializedName("pkg")
    val packageName: String?
    @SerializedName("className")
    var className: String? = null
    @SerializedName("system")
    var isSystem: Boolean = false
    @SerializedName("notificationCount")
    var notificationCount: Int = 0
    /**
     * No constructor sets this; only clone carries it over to the copy.
     */
    var user: UserHandle? = null

    /**
     * Excluded from Gson. It is filled only by the main constructor when no bundled resource
     * matched, and loadIcon and getIconAsync never read it.
     */
    @Transient var iconBitmap: Bitmap? = null

    /**
     * Zero means no bundled drawable was chosen; any non-zero id sends the icon loaders to the
     * rounded-resource step.
     */
    @JvmField
    @SerializedName("image")
    var imageResource: Int = 0
    /**
     * Set only by the three-argument constructor; clone hands a new mutated copy of it to the main
     * constructor.
     */
    @Transient var iconDrawable: Drawable? = null

    /**
     * Path to an image on disk, used by the icon loaders only when the file exists and decodes to
     * a bitmap.
     */
    @JvmField
    @SerializedName("pathIcon")
    var iconPath: String? = null

    @JvmField
    @SerializedName("labelChange")
    var labelChange: String? = null

    /**
     * Holds APP_ICON_CLOCK, APP_ICON_CALENDAR or another value meaning a static icon; the dynamic
     * values are checked before every other icon source except the cache.
     */
    @JvmField
    @SerializedName("appIconChange")
    var appIconChange: Int = 0

    @JvmField
    @SerializedName("category")
    var category: Int = 0

    /**
     * These two flags are filled only from ItemApp's checked and pinned values.
     */
    @JvmField var hidden: Boolean = false
    @JvmField var locked: Boolean = false

    constructor(
        context: Context?,
        label: String,
        packageName: String,
        className: String?,
        drawable: Drawable?,
        system: Boolean,
        category: Int
    ) : super(0, label) {
        this.className = className
        this.packageName = packageName
        this.isSystem = system

        // The lookup table and keyword tests below all use this lowercased copy, so "com.WhatsApp"
        // still matches "com.whatsapp".
        val pkgLower = packageName.lowercase(Locale.getDefault())

        // An exact hit wins regardless of the system flag. A non-system package with no hit yields
        // 0, which leaves the supplied drawable as the icon source.
        val drawableIcon = when (pkgLower) {
            "com.google.android.dialer"->  R.drawable.ic_phone_google
            "com.android.dialer"-> R.drawable.ic_phone_google
            "com.android.contacts", "com.google.android.contacts" -> R.drawable.ic_contacts
            "com.android.chrome" -> R.drawable.ic_chrome
            "com.google.android.apps.messaging" -> R.drawable.ic_message
            "com.google.android.gm" -> R.drawable.ic_gmail
            "com.google.android.apps.maps" -> R.drawable.ic_google_map
            "com.google.android.apps.photos" -> R.drawable.ic_google_photos
            "com.google.android.apps.youtube.music" -> R.drawable.ic_youtube_music
            "com.google.android.youtube" -> R.drawable.ic_youtube
            "com.google.android.calendar" -> R.drawable.ic_calendar
            "com.google.android.googlecamera" -> R.drawable.ic_camera
            "com.google.android.apps.books" -> R.drawable.ic_google_play_book
            "com.google.android.apps.magazines" -> R.drawable.ic_my_flipboard
            "flipboard.app" -> R.drawable.ic_google_news
            "com.android.camera2" -> R.drawable.ic_camera
            "com.google.android.keep" -> R.drawable.ic_google_keep
            "com.google.android.calculator" -> R.drawable.ic_calendar_calculator
            "com.google.android.apps.docs" -> R.drawable.ic_google_drive
            "com.google.android.videos" -> R.drawable.ic_google_play_movies
            "com.google.android.deskclock" -> R.drawable.ic_clock
            "com.google.android.apps.nbu.files" -> R.drawable.ic_files
            "com.google.android.googlequicksearchbox" -> R.drawable.ic_search_google

            "com.dharatest.androidapp" -> R.drawable.ic_weird_awesome_text
            "com.xiaomi.hm.health" -> R.drawable.ic_my_google
            "com.google.android.apps.chromecast.app" -> R.drawable.ic_google_home

            "jp.naver.line.android" -> R.drawable.ic_line

            "com.viber.voip" -> R.drawable.ic_viber
            "com.discord" -> R.drawable.ic_discord
            "org.telegram.messenger" -> R.drawable.ic_telegram
            "com.whatsapp" -> R.drawable.ic_whatsapp

            // Social Apps
            "com.instagram.android" -> R.drawable.ic_instagram
            "com.pinterest" -> R.drawable.ic_pinterest
            "com.ss.android.ugc.trill" -> R.drawable.ic_tiktok_cup

            // Utilities & Others
            "com.android.vending" -> R.drawable.ic_google_play
            "com.ubercab" -> R.drawable.ic_uber_driver
            "com.spotify.music" -> R.drawable.ic_spotify
            "com.netflix.mediaclient" -> R.drawable.ic_netflix
            "deezer.android.app" -> R.drawable.ic_deezer
            "com.shazam.android" -> R.drawable.shazam
            "com.dropbox.android" -> R.drawable.ic_dropbox
            "com.snapchat.android" -> R.drawable.ic_snapchat
            "com.google.android.apps.tachyon" -> R.drawable.ic_google_duo

            "com.android.settings" -> R.drawable.ic_setting
            else -> if (system) {
                // First match wins, so order matters. For example, a system package
                // "com.android.callrecorder" reaches the "call" test before "recorder" and gets
                // the phone icon.
                if (pkgLower.contains("clock")) {
                    R.drawable.ic_clock
                } else if (pkgLower.contains("calendar")) {
                    R.drawable.ic_calendar
                } else if (pkgLower.contains("setting")) {
                    R.drawable.ic_setting
                } else if (pkgLower.contains("camera")) {
                    R.drawable.ic_camera
                } else if (pkgLower.contains("messaging") || pkgLower.contains("message")) {
                    R.drawable.ic_message
                } else if (pkgLower.contains("photo") || pkgLower.contains("gallery")) {
                    R.drawable.ic_google_photos
                } else if (pkgLower.contains("calculator")) {
                    R.drawable.ic_calendar_calculator
                } else if (pkgLower.contains("browser")) {
                    R.drawable.ic_my_internet
                } else if (pkgLower.contains("contact")) {
                    R.drawable.ic_contacts
                } else if (pkgLower.contains("dialer") || pkgLower.contains("call")) {
                    R.drawable.ic_phone_google
                } else if (pkgLower.contains("video")) {
                    R.drawable.ic_google_play_movies
                } else if (pkgLower.contains("smart") || pkgLower.contains("home") || pkgLower.contains(
                        "connect"
                    )
                ) {
                    R.drawable.ic_google_home
                } else if (pkgLower.contains("file")) {
                    R.drawable.ic_files
                } else if (pkgLower.contains("note")) {
                    R.drawable.ic_google_keep
                } else if (pkgLower.contains("music")) {
                    R.drawable.ic_youtube_music
                } else if (pkgLower.contains("recorder") || pkgLower.contains("voice") || pkgLower.contains("record")) {
                    R.drawable.ic_voice_recorder
                } else if (pkgLower.contains("compass")) {
                    R.drawable.ic_compass
                } else if (pkgLower.contains("health")) {
                    R.drawable.ic_google_fit
                } else if (
                    pkgLower.contains("map")
                ) {
                    R.drawable.ic_google_map
                }  else if (
                    pkgLower.contains(".book")
                ) {
                    R.drawable.ic_google_play_book
                }  else if (
                    pkgLower.contains("radio")
                ) {
                    R.drawable.ic_google_radio
                }  else if (
                    pkgLower.contains("stocks")
                ) {
                    R.drawable.ic_google_stocks
                }  else if (
                    pkgLower.contains("tips")
                ) {
                    R.drawable.ic_google_tips
                }
                else {
                    // Zero here means the supplied drawable will be converted below.
                    0 // Default to dynamic icon
                }
            } else {

                0
            }
        }

        imageResource = drawableIcon



        // The drawable is only converted when no bundled resource was picked. A null drawable or a
        // null context leaves iconBitmap null, which is always the case for clones because clone
        // passes a null context.
        if (imageResource == 0) {
            this.iconBitmap =
                if (drawable == null || context == null) null else OtherUtils.drawableToIcon(
                    context,
                    drawable
                )
        }

        // This test runs on the original-case name and after the resource choice. A system clock
        // package therefore gets both ic_clock and the dynamic flag, and the loaders use the
        // dynamic icon. When both words occur, clock takes precedence over calendar.
        if (system && packageName.contains("clock")) {
            appIconChange = APP_ICON_CLOCK
        } else if (system && packageName.contains("calendar")) {
            appIconChange = APP_ICON_CALENDAR
        }

        this.category = category
    }

    /**
     * The base label is left empty and the stored label goes into labelChange instead.
     * imageResource, isSystem and category keep their defaults of 0, false and 0.
     */
    constructor(itemDataApp: ItemDataApp) : super(0, "") {
        this.packageName = itemDataApp.pkg
        this.className = itemDataApp.className
        this.iconPath = itemDataApp.pathIcon
        this.labelChange = itemDataApp.label
        this.appIconChange = itemDataApp.appIconChange
    }

    /**
     * ItemApp's fields carry different meanings here. data is the package name, packageName is the
     * class name, iconUrl is the label change and versionName is the icon path. appId, spanX and
     * spanY hold the resource id, icon mode and category.
     */
    constructor(itemApp: ItemApp) : super(0, itemApp.label) {
        this.packageName = itemApp.data
        this.className = itemApp.packageName
        this.labelChange = itemApp.iconUrl
        this.iconPath = itemApp.versionName
        this.imageResource = itemApp.appId
        this.appIconChange = itemApp.spanX
        this.category = itemApp.spanY
        this.hidden = itemApp.checked
        this.locked = itemApp.pinned
    }

    /**
     * A lightweight entry with no class name, system flag or category; only the icon drawable and
     * label are kept.
     */
    constructor(drawable: Drawable?, label: String, packageName: String?) : super(0, label) {
        this.packageName = packageName
        this.iconDrawable = drawable
    }

    /**
     * Both packageName and className must be non-null, or the !! throws a NullPointerException.
     * Entries from the three-argument constructor have no class name.
     */
    fun getComponentName(): String {
        // ComponentName.toString gives the form "ComponentInfo{pkg/cls}", not the flattened
        // "pkg/cls" string.
        return ComponentName(packageName!!, this.className!!).toString()
    }

    /**
     * Because the copy goes through the main constructor, imageResource and appIconChange are
     * recomputed from packageName and isSystem. iconPath, labelChange, hidden, locked and
     * notificationCount are not carried over and stay at their defaults.
     */
    public override fun clone(): Any {
        val item = ItemApplication(
            null, label ?: "",
            packageName ?: "", className,
            iconDrawable?.constantState?.newDrawable()?.mutate(),
            isSystem, category
        )
        // Bitmap.copy needs a config, so a source bitmap whose config is null gives the clone no
        // bitmap; the copy is made mutable.
        item.iconBitmap = if (iconBitmap != null && iconBitmap!!.config != null)
            iconBitmap!!.copy(iconBitmap!!.config!!, true)
        else null
        item.user = user
        return item
    }

    /**
     * Returns null when packageName is null or an exception escapes the steps below. The interned
     * name acts as a per-package lock, so a second caller for the same package waits and then
     * finds the first caller's result in the cache.
     */
    fun loadIcon(context: Context): Bitmap? {
        try {
            val cacheKey = packageName ?: return null
            val lockObj = cacheKey.intern()
            synchronized(lockObj) {
                // 1. Memory Cache
                val cached = IconCache.bitmaps[cacheKey]
                // A recycled cached bitmap is treated as a miss and rebuilt.
                if (cached != null && !cached.isRecycled) return cached

                // 2. Dynamic Calendar
                if (appIconChange == APP_ICON_CALENDAR) {
                    // The icon side is 15% of the screen width using integer math; for example,
                    // 1080 px gives 162 px.
                    val size = context.resources.displayMetrics.widthPixels * 15 / 100
                    val b = OtherUtils.createCalendarIconBitmap(size, context)
                    if (!b.isRecycled) {
                        IconCache.cacheIcon(cacheKey, b)
                        return b
                    }
                }

                // 3. Dynamic Clock
                if (appIconChange == APP_ICON_CLOCK) {
                    val size = context.resources.displayMetrics.widthPixels * 15 / 100
                    val b =
                        UtilsClock.createClockBitmap(context, size, size * 42f / 180f)
                    if (!b.isRecycled) {
                        IconCache.cacheIcon(cacheKey, b)
                        return b
                    }
                }

                // 4. External File
                if (!iconPath.isNullOrEmpty()) {
                    // A missing file, or one that does not decode (decodeFile returns null), falls
                    // through to the resource step.
                    val f = File(iconPath!!)
                    if (f.exists()) {
                        val b = BitmapFactory.decodeFile(iconPath!!)
                        if (b != null && !b.isRecycled) {
                            IconCache.cacheIcon(cacheKey, b)
                            return b
                        }
                    }
                }

                // 5. Resource Drawable
                if (imageResource != 0) {
                    try {
                        val original =
                            BitmapFactory.decodeResource(context.resources, imageResource)
                        if (original != null && !original.isRecycled) {
                            // Round corners
                            var w = original.width
                            val h = original.height
                            // w becomes the smaller side, but drawBitmap with a null source rect
                            // scales the whole image into the square. A 200x100 image becomes
                            // 100x100 squashed horizontally, not cropped.
                            if (w > h) w = h // make square
                            val output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(output)
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            val cornerPx = w.toFloat() * 42f / 180f
                            val rect = RectF(0f, 0f, w.toFloat(), w.toFloat())
                            // The mask is drawn in the default opaque paint. SRC_IN then keeps the
                            // icon's pixels only where the mask is opaque, which cuts the corners;
                            // for a 180 px side the radius is 42 px.
                            canvas.drawRoundRect(rect, cornerPx, cornerPx, paint)
                            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            canvas.drawBitmap(original, null, rect, paint)
                            // Only the rounded output is cached and returned, so the decoded
                            // original is released right away.
                            original.recycle()
                            if (!output.isRecycled) {
                                IconCache.cacheIcon(cacheKey, output)
                                return output
                            }
                        }
                    } catch (e: Resources.NotFoundException) {
                        e.printStackTrace()
                    }
                }
                // 6. PackageManager Fallback
                try {
                    val pm = context.packageManager
                    // Throws NameNotFoundException for a package that is not installed; the catch
                    // below logs it and control moves on to the run_startup fallback.
                    val drawable = pm.getApplicationIcon(cacheKey)
                    val bitmap: Bitmap?
                    bitmap = if (drawable is BitmapDrawable) {
                        // A BitmapDrawable's own bitmap is reused; other drawables, such as
                        // adaptive icons, are rendered by toBitmap at their intrinsic size.
                        drawable.getBitmap()
                    } else {
                        drawable.toBitmap()
                    }
                    if (bitmap != null && !bitmap.isRecycled) {
                        IconCache.cacheIcon(cacheKey, bitmap)
                        return bitmap
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The generic icon is cached under the package's key just like a real icon, so
                // later lookups of that package hit the cache step with it.
                val fallback = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.run_startup
                )
                if (fallback != null && !fallback.isRecycled) {
                    IconCache.cacheIcon(cacheKey, fallback)
                    return fallback
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after a logged exception or when every source produced nothing usable.
        return null
    }

    // suspend fun for coroutine usage
    suspend fun getIconAsync(context: Context): Bitmap? {
        // Runs the same sequence on the IO dispatcher but without the per-package lock, so two
        // coroutines can build the same icon at once. It also differs in that an empty package
        // name skips all caching, failures are swallowed without logging, and installation is
        // checked before the icon is fetched.
        return withContext(Dispatchers.IO) {
            try {
                // check cache first
                if (packageName != null && packageName!!.isNotEmpty()) {
                    val cached = IconCache.bitmaps[packageName]
                    if (cached != null && !cached.isRecycled) return@withContext cached
                }

                // 1. Dynamic Clock/Calendar / External File
                if (appIconChange == APP_ICON_CALENDAR) {
                    val size = context.resources.displayMetrics.widthPixels * 15 / 100
                    val b = OtherUtils.createCalendarIconBitmap(size, context)
                    if (!b.isRecycled) {
                        if (!packageName.isNullOrEmpty()) IconCache.cacheIcon(packageName, b)
                        return@withContext b
                    }
                }
                if (appIconChange == APP_ICON_CLOCK) {
                    val size = context.resources.displayMetrics.widthPixels * 15 / 100
                    val b = UtilsClock.createClockBitmap(context, size, size * 42f / 180f)
                    if (!b.isRecycled) {
                        if (!packageName.isNullOrEmpty()) IconCache.cacheIcon(packageName, b)
                        return@withContext b
                    }
                }
                if (!iconPath.isNullOrEmpty()) {
                    val f = File(iconPath!!)
                    if (f.exists()) {
                        val b = BitmapFactory.decodeFile(iconPath)
                        if (b != null && !b.isRecycled) {
                            if (!packageName.isNullOrEmpty()) IconCache.cacheIcon(packageName, b)
                            return@withContext b
                        }
                    }
                }

                // 2. resource icon
                if (imageResource != 0) {
                    try {
                        val original =
                            BitmapFactory.decodeResource(context.resources, imageResource)
                        if (original != null && !original.isRecycled) {
                            val w = original.width
                            // Unlike loadIcon, only the width is used, so a 200x100 image is
                            // stretched into a 200x200 output before rounding.
                            val output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(output)
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                            val cornerPx = w.toFloat() * 42f / 180f
                            val rect = RectF(0f, 0f, w.toFloat(), w.toFloat())
                            canvas.drawRoundRect(rect, cornerPx, cornerPx, paint)
                            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            canvas.drawBitmap(original, null, rect, paint)
                            original.recycle()
                            if (!output.isRecycled) {
                                if (!packageName.isNullOrEmpty()) IconCache.cacheIcon(
                                    packageName,
                                    output
                                )
                                return@withContext output
                            }
                        }
                    } catch (_: Resources.NotFoundException) {
                    }
                }

                // 3. package manager
                if (!packageName.isNullOrEmpty()) {
                    try {
                        val pm = context.packageManager
                        // The result is unused. It serves as the installation check: a missing
                        // package throws NameNotFoundException, which skips straight to the final
                        // fallback.
                        pm.getPackageInfo(packageName, 0) // will throw if not installed
                        val drawable = pm.getApplicationIcon(packageName)
                        val bitmap =
                            (drawable as? BitmapDrawable)?.bitmap ?: drawable.toBitmap()
                        if (!bitmap.isRecycled) {
                            IconCache.cacheIcon(packageName, bitmap)
                            return@withContext bitmap
                        }
                    } catch (_: PackageManager.NameNotFoundException) {
                    }
                }
                // final fallback
                val fallback = BitmapFactory.decodeResource(context.resources, R.drawable.run_startup)
                if (fallback != null && !fallback.isRecycled) {
                    if (!packageName.isNullOrEmpty()) IconCache.cacheIcon(packageName, fallback)
                    return@withContext fallback
                }
            } catch (_: Exception) {
            }
            // Result when every source failed or an exception was swallowed.
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class test means instances of any subclass never equal an ItemApplication.
        if (other == null || ItemApplication::class.java != other.javaClass) return false
        // Only the package name counts, so two entries for different activities of the same
        // package are equal and collapse into one in sets or map keys.
        val that = other as ItemApplication?
        return packageName == that!!.packageName
    }

    override fun hashCode(): Int {
        // Matches equals by hashing only packageName. Objects.hash of one value gives 31 plus that
        // value's hash, so a null name hashes to 31.
        return Objects.hash(packageName)
    }

    fun resetNotificationCount() {
        notificationCount = 0
    }

    companion object {
        // co the thay doi icon dong ho, lich
        private const val APP_ICON_CLOCK: Int = 1
        private const val APP_ICON_CALENDAR: Int = 2
    }
}
