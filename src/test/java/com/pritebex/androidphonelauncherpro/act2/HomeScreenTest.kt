/*
 * Robolectric tests of the launcher's home screen. Home fakes installed apps in the package
 * manager and LauncherApps shadows, starts HomeActivity with its intro sheet marked as seen, polls
 * until loading is done, and sends synthetic taps and swipes. NoWallpaperShadow is registered
 * through @Config so WallpaperManager can load. The tests cover how apps are placed on pages, in
 * the dock and in the dots, and whether a swapped order survives a restart. They also cover
 * swiping between pages, launching from an icon, live install and removal, hide and relabel
 * broadcasts, and the default-launcher prompt.
 */
package com.pritebex.androidphonelauncherpro.act2

import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.drawable.Drawable
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * Robolectric 4.18's own WallpaperManager shadow names an Android 16 class missing from the SDK 35 jar, so
 * WallpaperManager cannot load; this shadow stands in for it: no wallpaper set (the home screen's own fallback).
 */
@Implements(WallpaperManager::class)
class NoWallpaperShadow {
    @Implementation fun getDrawable(): Drawable? = null
}

/** Installs launcher apps through the package manager and LauncherApps shadows and starts HOME (shared by the home tests). */
object Home {
    /**
     * A getter, so it always returns the application of the test that is running.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Registers one app whose single activity is "$pkg.Main". The label defaults to the last
     * package segment, for example "dialer" for com.android.dialer. system sets FLAG_SYSTEM, and
     * category -1 is ApplicationInfo.CATEGORY_UNDEFINED. The app is added both as an installed
     * package and as an activity the package manager can resolve. The LauncherActivityInfo built
     * for it is added to LauncherApps for the current user and returned.
     */
    fun install(pkg: String, label: String = pkg.substringAfterLast('.'), system: Boolean = false, category: Int = -1): LauncherActivityInfo {
        val app = ApplicationInfo().apply {
            packageName = pkg; name = label; nonLocalizedLabel = label; enabled = true
            flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0; this.category = category
        }
        val activity = ActivityInfo().apply {
            packageName = pkg; name = "$pkg.Main"; applicationInfo = app; nonLocalizedLabel = label; exported = true; enabled = true
        }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg; applicationInfo = app; activities = arrayOf(activity)
        })
        shadowOf(context.packageManager).addOrUpdateActivity(activity)
        // LauncherActivityInfo and its internal holder have no public constructors, so both are
        // built by reflection, with null incremental-install state.
        val internal = ReflectionHelpers.callConstructor(Class.forName("android.content.pm.LauncherActivityInfoInternal"),
            ClassParameter.from(ActivityInfo::class.java, activity),
            ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
            ClassParameter.from(android.os.UserHandle::class.java, Process.myUserHandle()))
        val info = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter(Class.forName("android.content.pm.LauncherActivityInfoInternal"), internal))
        shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), info)
        return info
    }

    /** Starts HomeActivity with the intro sheet already seen, waits until the apps are laid out. */
    fun start(): ActivityController<HomeActivity> {
        // Saves these two preference values before start-up, so HomeActivity starts with its intro
        // sheet already marked as seen.
        MyShare.getPreferences(context).edit().putBoolean("showing_bottom_dialog", false).commit()
        MyShare.setFirstLoadLottie(1, context)
        // A MAIN/HOME intent, so the activity starts as it would when pressed as the home screen.
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        waitLoaded(controller.get())
        return controller
    }

    fun waitLoaded(activity: HomeActivity) {
        // Polls up to 100 times. Each round sleeps 50 ms of real time, giving other threads time
        // to work, then runs 100 ms of looper tasks. Loading counts as done once the load dialog
        // is not showing and more than two pages exist, and then one more settle pass runs. After
        // 100 rounds it returns without failing, so the test's own asserts show an unfinished
        // load.
        repeat(100) {
            Thread.sleep(50); idle(100)
            if (activity.loadDialog?.isShowing != true && activity.viewOrg!!.pages.size > 2) { Thread.sleep(500); idle(1000); return }
        }
    }

    /**
     * With the default of 0, only tasks already due are run.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun appPages(org: ViewOrg) = org.pages.filterIsInstance<PageAppsView>()
    /**
     * Collects package names, not labels, from every app item on the app pages, in page order.
     * Non-app items are skipped.
     */
    fun labelsOnPages(org: ViewOrg) = appPages(org).flatMap { p -> p.arrLauncher.mapNotNull { (it.apps as? ItemApplication)?.packageName } }
    fun dock(org: ViewOrg) = org.appsBottom.arrLauncher.mapNotNull { (it.apps as? ItemApplication)?.packageName }

    fun touch(target: View, action: Int, x: Float, y: Float, down: Long) {
        // The event time is now, and the down time is passed in, so a gesture's events share one
        // down time. Each event is recycled after dispatch.
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        target.dispatchTouchEvent(e); e.recycle()
    }

    /** Taps at a view's position in [root]'s coordinates. */
    fun tap(root: View, v: View) {
        // Down and up land at the view's centre in root coordinates, 50 ms of looper time apart.
        val (x, y) = center(root, v)
        val t = SystemClock.uptimeMillis()
        touch(root, MotionEvent.ACTION_DOWN, x, y, t); idle(50)
        touch(root, MotionEvent.ACTION_UP, x, y, t)
    }

    /** Drags across [root] to the left (dir -1: next page) or right (dir 1). */
    fun swipe(root: View, dir: Int) {
        val w = root.width.toFloat(); val y = root.height / 2f
        // A swipe covers 80% of the width. On a 1080 px root, dir -1 runs from 972 to 108 in five
        // moves of 172.8 px, each 16 ms apart, followed by a second for the page to settle.
        val from = if (dir < 0) w * 0.9f else w * 0.1f; val to = if (dir < 0) w * 0.1f else w * 0.9f
        val t = SystemClock.uptimeMillis()
        touch(root, MotionEvent.ACTION_DOWN, from, y, t); idle(16)
        for (k in 1..5) { touch(root, MotionEvent.ACTION_MOVE, from + (to - from) * k / 5, y, t); idle(16) }
        touch(root, MotionEvent.ACTION_UP, to, y, t); idle(1000)
    }

    /**
     * Collects the text of every TextView under v, depth first.
     */
    fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Both window positions are taken so the view's centre can be given relative to root.
     */
    fun center(root: View, v: View): Pair<Float, Float> {
        val a = IntArray(2); val b = IntArray(2)
        v.getLocationInWindow(a); root.getLocationInWindow(b)
        return Pair(a[0] - b[0] + v.width / 2f, a[1] - b[1] + v.height / 2f)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class HomeScreenTest {
    private fun installSome() {
        // Installs four system apps, which the dock is expected to hold in this order, and six
        // ordinary apps.
        listOf("com.android.dialer", "com.android.mms", "com.android.chrome", "com.android.camera").forEach { Home.install(it, system = true) }
        (1..6).forEach { Home.install("com.example.app$it", "App $it") }
    }

    @Test
    fun installedAppsShowInPagesDockAndDotsInSavedOrderAfterRestart() {
        installSome()
        val controller = Home.start()
        val org = controller.get().viewOrg!!
        val shown = Home.labelsOnPages(org)
        assertTrue(shown.containsAll((1..6).map { "com.example.app$it" }))
        assertEquals(listOf("com.android.dialer", "com.android.mms", "com.android.chrome", "com.android.camera"), Home.dock(org))
        // One dot is expected for each app page.
        assertEquals(Home.appPages(org).size, org.dotPager.dots.size)
        val page = Home.appPages(org)[0]
        val a = page.arrLauncher.first { (it.apps as? ItemApplication)?.packageName == "com.example.app1" }
        val b = page.arrLauncher.first { (it.apps as? ItemApplication)?.packageName == "com.example.app6" }
        val (x, y) = a.tranX to a.tranY
        // Swaps the grid positions of app1 and app6 on the first page.
        a.tranX = b.tranX; a.tranY = b.tranY; b.tranX = x; b.tranY = y
        // Runs the org's background task, then waits real and looper time for it to finish before
        // the activity is torn down.
        org.startBackgroundTask(); Thread.sleep(1500); Home.idle(100)
        controller.pause().stop().destroy()
        val again = Home.start().get().viewOrg!!
        // Sorts by row and then column. For example, tranY 0 with tranX 50 scores 50 and beats
        // tranY 200 with tranX 0, which scores 2,000,000, so the top-left item wins as long as
        // tranX stays under 10,000.
        val first = Home.appPages(again)[0].arrLauncher.minByOrNull { it.tranY * 10000 + it.tranX }!!
        assertEquals("com.example.app6", (first.apps as ItemApplication).packageName)
    }

    @Test
    fun googleAppsMovedForwardStayWhenFewAppsAreInstalled() {
        Home.install("com.example.app1", "App 1")
        Home.install("com.google.android.youtube", "YouTube")
        val org = Home.start().get().viewOrg!!
        // YouTube is accepted either on a page or in the dock.
        assertTrue((Home.labelsOnPages(org) + Home.dock(org)).contains("com.google.android.youtube"))
    }

    @Test
    fun swipingMovesBetweenPages() {
        (1..30).forEach { Home.install("com.example.app$it", "App $it") }
        val org = Home.start().get().viewOrg!!
        assertTrue(Home.appPages(org).size >= 2)
        assertEquals(1, org.currentPage)
        Home.swipe(org, -1)
        assertEquals(2, org.currentPage)
        Home.swipe(org, 1)
        assertEquals(1, org.currentPage)
    }

    @Test
    fun tappingAnIconStartsTheAppWithAndWithoutOpenAnimation() {
        installSome()
        // Each pass starts a new HomeActivity, so the animation setting is read afresh at
        // start-up.
        for (anim in listOf(true, false)) {
            (Home.context as MyLauncherApp).animEnabled = anim
            val org = Home.start().get().viewOrg!!
            val icon = Home.appPages(org)[0].arrLauncher.first { (it.apps as? ItemApplication)?.packageName == "com.example.app1" }
            Home.tap(org, icon)
            Home.idle(1000)
            // The launch is read from the application's shadow, so the test expects it to be
            // recorded there.
            val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
            assertEquals(ComponentName("com.example.app1", "com.example.app1.Main"), started?.component)
        }
    }

    @Test
    fun appInstalledOrRemovedWhileHomeShowsAppearsOrGoes() {
        installSome()
        val org = Home.start().get().viewOrg!!
        val apps = shadowOf(Home.context.getSystemService(LauncherApps::class.java))
        // The package is installed first and then announced through the LauncherApps callback, and
        // removal follows the same pattern. Real sleeps and idles let the home screen react to
        // each.
        Home.install("com.example.fresh", "Fresh")
        apps.notifyPackageAdded("com.example.fresh")
        Thread.sleep(500); Home.idle(500)
        assertTrue("com.example.fresh" in Home.labelsOnPages(org))
        shadowOf(Home.context.packageManager).removePackage("com.example.app2")
        apps.notifyPackageRemoved("com.example.app2")
        Thread.sleep(500); Home.idle(500)
        assertTrue("com.example.app2" !in Home.labelsOnPages(org))
    }

    @Test
    fun hidingAndRelabellingElsewhereShowsOnHomePages() {
        installSome()
        val org = Home.start().get().viewOrg!!
        // Sends SETTING_CHANGE only to this package, carrying an id, a package and its "$pkg.Main"
        // class name, plus extras.
        fun send(id: Int, pkg: String, extra: Intent.() -> Unit) {
            Home.context.sendBroadcast(Intent(HomeActivity.SETTING_CHANGE).setPackage(Home.context.packageName)
                .putExtra("data_id_notification", id).putExtra("data_pkg", pkg).putExtra("data_class_name", "$pkg.Main").apply(extra))
            Thread.sleep(300); Home.idle(500)
        }
        // Id 0 with a boolean data_show_app hides the app, and the next call shows it again.
        send(0, "com.example.app3") { putExtra("data_show_app", false) }
        assertTrue("com.example.app3" !in Home.labelsOnPages(org))
        send(0, "com.example.app3") { putExtra("data_show_app", true) }
        assertTrue("com.example.app3" in Home.labelsOnPages(org))
        // Id 1 reuses data_show_app as the new label string, together with the label-change flag.
        send(1, "com.example.app4") { putExtra("data_show_app", "Renamed").putExtra("data_EDIT_label_change", true) }
        val view = Home.appPages(org).flatMap { it.arrLauncher }.first { (it.apps as? ItemApplication)?.packageName == "com.example.app4" }
        assertTrue(Home.texts(view).contains("Renamed"))
    }

    @Test
    fun defaultLauncherPromptShowsOnlyWhileNotTheDefaultHome() {
        installSome()
        // The true pass runs first, with no other home app registered. The false pass then
        // registers another HOME activity, which stays registered for the rest of the test.
        for (isDefault in listOf(true, false)) {
            // another home app set as the default one
            if (!isDefault) shadowOf(Home.context.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.home"; name = "com.example.home.Main" } })
            val activity = Home.start().get()
            // Six seconds of looper time pass before the prompt is checked.
            Home.idle(6000)
            val sheet = activity.rootLayout?.findViewById<View>(R.id.cl_fake_main)
            // The sheet must be visible only when this launcher is not the default one.
            assertEquals(!isDefault, sheet?.isShown == true)
            if (isDefault) continue
            // its button sends the user to the system's home settings and closes the sheet
            val root = activity.rootLayout!!
            root.findViewById<View>(R.id.textView2).performClick()
            assertEquals(android.provider.Settings.ACTION_HOME_SETTINGS, shadowOf(activity).nextStartedActivity.action)
            // Tapping the button opens the home settings and detaches the root from its parent.
            assertEquals(null, root.parent)
        }
    }
}
