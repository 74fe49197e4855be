/*
 * Sets up the process-wide application object: on create it starts Firebase, subscribes to
 * messaging topics, opens the ad preferences and registers itself for activity and process
 * lifecycle events. Activity callbacks keep OpenAppRepoScreen.currentActivity pointing at the
 * latest activity, and pausing an activity stops the interstitial countdown timers and dialogs.
 * Each time the process comes to the foreground, onStart calls showAppOpenAd, which picks one app
 * open or interstitial source from several repositories. The companion stores the ad configuration
 * as JSON in preferences, and every helper deserializes it again on each call, falling back to a
 * fixed default when anything is missing or throws. The helpers only see real settings after
 * onCreate has set both instance and prefs; before that they return their defaults.
 */
package com.pritebex.androidphonelauncherpro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.os.SystemClock
import android.text.TextUtils
import android.view.WindowManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.adApi.BeginBoardInter
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.item.ItemApp
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance
import com.pritebex.androidphonelauncherpro.utils.myyandexai.AppopenYandex
import com.pritebex.androidphonelauncherpro.utils.myyandexai.InterstitialYandex

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyLauncherApp : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // MultiDex.install must run here, before any class from a secondary dex file is loaded, so
        // it cannot wait until onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Read straight from MyShare with a default of true, before instance is assigned, so this
        // field does not depend on the companion preferences opened further down.
        animEnabled = MyShare.getPreferences(this).getBoolean("ena_app_anim", true)
        instance = this
        // Firebase starts on a background coroutine that nothing holds or waits for, so onCreate
        // goes on without blocking; any failure is swallowed.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                FirebaseApp.initializeApp(this@MyLauncherApp)
            } catch (e: Exception) {
            }
        }

        // Subscribe to the general, Android version and app version topics
        try {
            // A version that parses to a number from 1 to 9 gets a leading zero: "9" becomes "09"
            // and the topic is android_v09. "14" stays as it is. "8.1" fails to parse, so it is
            // used unchanged.
            var version: String? = Build.VERSION.RELEASE
            try {
                // A null release makes this line throw a null-pointer exception rather than
                // NumberFormatException, so the inner catch does not take it and the outer catch
                // subscribes to the general topic only.
                val parseInt = version!!.toInt()
                if (parseInt >= 1 && parseInt <= 9) {
                    version = "0$version"
                }
            } catch (e: NumberFormatException) {
            }
            val topics = ArrayList<String>()
            topics.add("instruments")
            topics.add("android_v$version")
            topics.add("apk_vc11")
            for (topic in topics) {
                try {
                    // Each subscription has its own try, so a failure on one topic does not stop
                    // the topics after it.
                    FirebaseMessaging.getInstance().subscribeToTopic(topic)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("instruments")
            } catch (e1: Exception) {
            }
        }

        try {
            // This assigns the companion prefs that saveAppDetails and loadAppDetails use. Until
            // it succeeds, saving does nothing and loading yields null, so every companion helper
            // returns its default.
            prefs = PreferenceAdvance(this).openPreferences("MyAdsPrefs")
        } catch (e: Exception) {
        }
        try {
            registerActivityLifecycleCallbacks(this)
            // Registering with ProcessLifecycleOwner routes the app-wide ON_START event, fired
            // when the app as a whole comes to the foreground, to onStart below. The call above
            // routes each activity's lifecycle to the overrides further down.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: Exception) {
        }
        try {
            // Both policies detect every check and only log each violation, so violations on the
            // main thread or in the VM are reported without killing the process.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
        } catch (e: Exception) {
        }
    }

    /**
     * Runs each time the process moves from background to foreground, including the first launch,
     * and hands off to the companion ad logic.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showAppOpenAd()
    }

    /**
     * Holds the "ena_app_anim" preference that onCreate reads; it only reflects that preference
     * after onCreate has run.
     */
    var animEnabled: Boolean = false

    var stringValue: String? = null

    /**
     * Deserializes the JSON that saveAppDetails stored under "app_details". It returns null when
     * prefs is not open yet, when nothing was saved or when Gson throws, and every companion flag
     * helper treats null as "use the default".
     */
    fun loadAppDetails(): ModelCommonAppdeta? {
        return try {
            val gson = Gson()
            val json = prefs?.getString("app_details", "")
            gson.fromJson(json, ModelCommonAppdeta::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Each new activity becomes the current one for the ad repositories. The last action time is
     * reset to elapsed realtime, which is a monotonic clock, so changing the wall clock does not
     * disturb it.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        OpenAppRepoScreen.currentActivity = activity
        ActionUtils.lastActionTime = SystemClock.elapsedRealtime()

        try {
            // Every activity except HomeActivity keeps the screen on while it is visible.
            if (activity !is HomeActivity) {
                val window = activity.window
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (ignored: Exception) {
        }

    }
    override fun onActivityStarted(activity: Activity) {
        // Started and resumed both set the current activity as well, so it points at the activity
        // in front even when an earlier activity returns without being created again.
        OpenAppRepoScreen.currentActivity = activity
    }
    override fun onActivityResumed(activity: Activity) {
        isResumed = true
        OpenAppRepoScreen.currentActivity = activity
    }
    // Called when another activity comes in front of the current one
    override fun onActivityPaused(activity: Activity) {
        // The companion isResumed becomes false here and true again in onActivityResumed, so it
        // tracks whether some activity is in the resumed state.
        isResumed = false

        try {
            // The countdown timer is paused and cancelled, and the dialog below is dismissed, so a
            // countdown or dialog started for this activity does not carry on once another
            // activity comes in front.
            if (FullscreenRepo.getInstance().counterTimer != null) {
                FullscreenRepo.getInstance().counterTimer?.pause()
                FullscreenRepo.getInstance().counterTimer?.cancelTimer()
            }
        } catch (e: Exception) {
        }
        try {
            if (FullscreenRepo.getInstance().dialog != null) {
                FullscreenRepo.getInstance().dismissDialog()
            }
        } catch (e: Exception) {
        }



        try {
            // The Yandex interstitial keeps its own timer and dialog, so it gets the same cleanup
            // as the fullscreen repository above.
            if (InterstitialYandex.initAndShowTimer != null){
                InterstitialYandex.initAndShowTimer?.pause()
                InterstitialYandex.initAndShowTimer?.cancelTimer()
            }
        } catch (_: Exception) {
        }
        try {
            if (InterstitialYandex.dialog != null) {
                InterstitialYandex.dismissDialog()
            }
        } catch (e: Exception) {
        }

    }
    override fun onActivityStopped(activity: Activity) {

    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }
    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * A single-method callback with no arguments that a Kotlin lambda can implement directly.
     */
    fun interface OnValueCallbackOpenApp {
        fun onValueReceived()
    }

    companion object {
         /**
          * Set in onCreate; every configuration helper goes through it and returns its default
          * while it is null.
          */
         var instance: MyLauncherApp? = null
        @JvmField
        var analytics: FirebaseAnalytics? = null
        /**
         * Gets the FirebaseAnalytics instance lazily on the first call and reuses it afterwards.
         */
        fun logCustomEvent(context: Context, screenName: String?, log2: String) {
            // Log custom event to Firebase Analytics
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context)
            }
            if (analytics != null) {
                // The event name joins the parts with underscores and its parameter bundle is
                // empty. For example, screenName "Home" and log2 "open" give "Custom_Home_open",
                // and a null screenName gives "Custom_null_open".
                val eventName = "Custom_" + screenName + "_" + log2
                val params = Bundle()
                analytics!!.a.h(params, null, eventName, false)
            }
        }

        /**
         * Same as logCustomEvent.
         */
        fun logEvent(context: Context, screenName: String?, log2: String) = logCustomEvent(context, screenName, log2)

        /**
         * Lets static callers read the configuration; returns null before onCreate has set
         * instance.
         */
        fun loadAppDetails(): ModelCommonAppdeta? = instance?.loadAppDetails()

        /**
         * Stays null until onCreate opens the "MyAdsPrefs" file, so saveAppDetails and
         * loadAppDetails do nothing until then.
         */
        private var prefs: SharedPreferences? = null
        // Stores the app details as JSON in the shared preferences
        fun saveAppDetails(appDetails: ModelCommonAppdeta?) {
            try {
                // Gson turns a null argument into the JSON text null, which loadAppDetails later
                // reads back as a null configuration.
                prefs?.edit()?.putString("app_details", Gson().toJson(appDetails))?.apply()
            } catch (e: Exception) {
            }
        }

        /**
         * Returns true only when adstatus is exactly "1" and at least one of the AdMob or Yandex
         * native unit ids is non-empty. Missing configuration or any exception gives false.
         */
        fun isNativeAdAvailable(context: Context) : Boolean{
            var fl = false
            try {
            val app = instance
            val details = app?.loadAppDetails()
                if (details?.adstatus != null && !TextUtils.isEmpty(details.adstatus)) {
            if (details.adstatus == "1") {
                    if ((details.admobnative != null && !TextUtils.isEmpty(details.admobnative)) || (details.yandexnative != null && !TextUtils.isEmpty(details.yandexnative))) {
                        fl = true
                    }

                }
            }
            } catch (e: Exception) {
            }
            return fl
        }

        /**
         * Returns true only when isyandexon is "1", the Yandex app open unit id is set, the
         * country list is non-empty and it either contains "all" or the device country. Any
         * exception gives false.
         */
        fun isYandexAppOpenAllowed(activity: Activity): Boolean {
            var fl = false
            try {
                val app = instance
                val appDetails = app?.loadAppDetails()
                if (appDetails?.isyandexon != null && !TextUtils.isEmpty(appDetails.isyandexon)) {
                    if (appDetails.isyandexon == "1") {
                        if (appDetails.yandexappopen != null && !TextUtils.isEmpty(appDetails.yandexappopen)) {
                            if (appDetails.yandexcountries != null && !TextUtils.isEmpty(appDetails.yandexcountries)) {
                                // Both sides are lowercased with Locale.ROOT, so the match ignores
                                // case and the device locale. For example, the list " RU, By "
                                // becomes ["ru", "by"], and a detected code "BY" becomes "by", so
                                // the result is true.
                                val countryCode = OtherUtils.detectCountryCode(activity).lowercase(Locale.ROOT)
                                val allowedListLowercase = appDetails.yandexcountries?.split(",")
                                    ?.map { it.trim().lowercase(Locale.ROOT) }
                                if (allowedListLowercase != null) {
                                    fl = allowedListLowercase.contains("all") || allowedListLowercase.contains(countryCode)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return fl
        }
        /**
         * Same gate as isYandexAppOpenAllowed, except that it requires the Yandex banner unit id
         * instead of the app open id.
         */
        fun isYandexBannerAllowed(activity: BaseActivity): Boolean {
            var fl = false
            try {
                val app = instance
                val appDetails = app?.loadAppDetails()
                if (appDetails?.isyandexon != null && !TextUtils.isEmpty(appDetails.isyandexon)) {
                    if (appDetails.isyandexon == "1") {
                        if (appDetails.yandexbanner != null && !TextUtils.isEmpty(appDetails.yandexbanner)) {
                            if (appDetails.yandexcountries != null && !TextUtils.isEmpty(appDetails.yandexcountries)) {
                                val countryCode = OtherUtils.detectCountryCode(activity).lowercase(Locale.ROOT)
                                val allowedListLowercase = appDetails.yandexcountries?.split(",")
                                    ?.map { it.trim().lowercase(Locale.ROOT) }
                                if (allowedListLowercase != null) {
                                    fl = allowedListLowercase.contains("all") || allowedListLowercase.contains(countryCode)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return fl
        }

        /**
         * Same gate as isYandexAppOpenAllowed, except that it requires the Yandex interstitial
         * unit id.
         */
        fun isYandexInterstitialAllowed(activity: Activity): Boolean {
            var fl = false
            try {
                val app = instance
                val appDetails = app?.loadAppDetails()
                if (appDetails?.isyandexon != null && !TextUtils.isEmpty(appDetails.isyandexon)) {
                    if (appDetails.isyandexon == "1") {
                        if (appDetails.yandexinter != null && !TextUtils.isEmpty(appDetails.yandexinter)) {
                            if (appDetails.yandexcountries != null && !TextUtils.isEmpty(appDetails.yandexcountries)) {
                                val countryCode = OtherUtils.detectCountryCode(activity).lowercase(Locale.ROOT)
                                val allowedListLowercase = appDetails.yandexcountries?.split(",")
                                    ?.map { it.trim().lowercase(Locale.ROOT) }
                                if (allowedListLowercase != null) {
                                    fl = allowedListLowercase.contains("all") || allowedListLowercase.contains(countryCode)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return fl
        }
        /**
         * Same gate as isYandexAppOpenAllowed, except that it requires the Yandex native unit id;
         * it accepts any Context.
         */
        fun isYandexNativeAllowed(activity: Context): Boolean {
            var fl = false
            try {
                val app = instance
                val appDetails = app?.loadAppDetails()
                if (appDetails?.isyandexon != null && !TextUtils.isEmpty(appDetails.isyandexon)) {
                    if (appDetails.isyandexon == "1") {
                        if (appDetails.yandexnative != null && !TextUtils.isEmpty(appDetails.yandexnative)) {
                            if (appDetails.yandexcountries != null && !TextUtils.isEmpty(appDetails.yandexcountries)) {
                                val countryCode = OtherUtils.detectCountryCode(activity).lowercase(Locale.ROOT)
                                val allowedListLowercase = appDetails.yandexcountries?.split(",")
                                    ?.map { it.trim().lowercase(Locale.ROOT) }
                                if (allowedListLowercase != null) {
                                    fl = allowedListLowercase.contains("all") || allowedListLowercase.contains(countryCode)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return fl
        }
        /**
         * Checks only that Yandex is switched on and that the device country passes the list; it
         * does not look at any unit id.
         */
        fun isYandexCountryAllowed(activity: Context): Boolean {
            var fl = false
            try {
                val app = instance
                val appDetails = app?.loadAppDetails()
                if (appDetails?.isyandexon != null && !TextUtils.isEmpty(appDetails.isyandexon)) {
                    if (appDetails.isyandexon == "1") {
                        if (appDetails.yandexcountries != null && !TextUtils.isEmpty(appDetails.yandexcountries)) {
                                val countryCode = OtherUtils.detectCountryCode(activity).lowercase(Locale.ROOT)
                                val allowedListLowercase = appDetails.yandexcountries?.split(",")
                                    ?.map { it.trim().lowercase(Locale.ROOT) }
                                if (allowedListLowercase != null) {
                                    fl = allowedListLowercase.contains("all") || allowedListLowercase.contains(countryCode)
                                }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return fl
        }


        /**
         * Defaults to 1. A null interopener leaves 1, a value such as "3" gives 3, and text that
         * does not parse throws NumberFormatException, which the catch turns back into 1.
         */
        fun getInterOpenerValue(): Int{
            var value  = 1
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                appDetails?.interopener?.toInt()?.let { value = it }
            }catch (e: Exception) {
                 value = 1
            }


            return value
        }
        /**
         * Same parse-with-default pattern as getInterOpenerValue, with 3 as the default, and the
         * value is parsed only when it is non-empty.
         */
        fun getCounterValue(): Int{
            var value  = 3
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                if (appDetails?.counter != null && !TextUtils.isEmpty(appDetails.counter)) {
                    appDetails.counter?.toInt()?.let { value = it }
                }
            }catch (e: Exception) {
                value = 3
            }

            return value
        }

        /**
         * Ads count as off unless adstatus equals "1" ignoring case, so a missing or unreadable
         * configuration means ads are off.
         */
        fun isAdsOff(): Boolean{
            var value  = true
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                if (appDetails?.adstatus != null && !TextUtils.isEmpty(appDetails.adstatus)) {
                    if (appDetails.adstatus.equals("1", ignoreCase = true)) {
                        value = false
                    }
                }
            }catch (e: Exception) {
                value = true
            }

            return value
        }

        /**
         * Returns false only when ads are on and splashinter is non-empty; in every other case the
         * splash interstitial is treated as absent.
         */
        fun isSplashInterAbsent(): Boolean{
            var value  = true
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                if (appDetails?.adstatus != null && !TextUtils.isEmpty(appDetails.adstatus)) {
                    if (appDetails.adstatus.equals("1", ignoreCase = true)) {
                        if (appDetails.splashinter != null && !TextUtils.isEmpty(appDetails.splashinter)) {
                            value = false
                        }
                    }
                }
            }catch (e: Exception) {
                value = true
            }

            return value
        }
        /**
         * A missing or unparseable splashtour counts as 1. The result is true only when the value
         * is 1, so "0" or "2" gives false.
         */
        fun isSplashTourDisabled(): Boolean{
            var fl  = true
            var value = 1
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                value = if (appDetails?.splashtour != null && !TextUtils.isEmpty(appDetails.splashtour)) {
                    appDetails.splashtour?.toInt() ?: 1
                } else {
                    1
                }
            }catch (e: Exception) {
                 value = 1
            }
            if (value != 1) {
                fl = false
            }

            return fl
        }
        fun isAdmobAppOpenEmpty(): Boolean{
            var value  = true
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                // The default stays true unless ads are on and admobappopen is non-null, in which
                // case the result is simply whether that id is empty.
                if (appDetails?.adstatus != null && !TextUtils.isEmpty(appDetails.adstatus) && appDetails.adstatus != "") {
                    if (appDetails.adstatus.equals("1", ignoreCase = true)) {
                        if (appDetails.admobappopen != null) {
                            value = TextUtils.isEmpty(appDetails.admobappopen)
                        }
                    }
                }
            }catch (e: Exception) {
                value = true
            }

            return value
        }

        /**
         * Same parse-with-default pattern as getCounterValue, with 0 as the default.
         */
        fun getAppScreenNumber(): Int{
            var value  = 0
            try{
                val appInstance = instance
                val appDetails = appInstance?.loadAppDetails()
                if (appDetails?.appscreennumber != null && !TextUtils.isEmpty(appDetails.appscreennumber)) {
                    appDetails.appscreennumber?.toInt()?.let { value = it }
                }
            }catch (e: Exception) {
                value = 0
            }

            return value
        }

        /**
         * Shared app list kept for the whole process and created lazily by the two accessors
         * below.
         */
        @JvmField
        var itemList: ArrayList<ItemApp>? = null

        /**
         * Always returns a non-null list, creating an empty one on first use.
         */
        fun getItemList(): ArrayList<ItemApp> {
            if (itemList == null) {
                itemList = ArrayList()
            }
            return itemList!!
        }

        /**
         * Replaces the contents in place by clearing and refilling, so anyone holding the list
         * from getItemList sees the new items. Each ItemApplication is wrapped in an ItemApp, and
         * a null argument leaves the list empty.
         */
        fun setItemList(temp1: ArrayList<ItemApplication>?) {
            if (itemList == null) {
                itemList = ArrayList()
            }else{
                itemList?.clear()
            }

            temp1?.forEach {
                itemList?.add(ItemApp(it))
            }
        }

        /**
         * Reached from onStart on every return to the foreground. It marks certain screens to skip
         * the ad, then picks at most one source: appOpenEnabled and the appopenorinter setting
         * choose the branch, and FullscreenRepo.adShowing blocks every branch. At the end it
         * clears openAppFlag.
         */
        fun showAppOpenAd() {
            try {
                //now check for which screen its coming
                if(OpenAppRepoScreen.currentActivity!=null){
                    // The match uses the activity's string form, which by default starts with its
                    // class name, and ignores case. So any activity whose name contains one of
                    // these words sets skipOpenAd.
                    if (OpenAppRepoScreen.currentActivity.toString().contains("DrawPermissionLottieActivity",true)
                        || OpenAppRepoScreen.currentActivity.toString().contains("LockScreenActivity",true)
                        || OpenAppRepoScreen.currentActivity.toString().contains("ShowStandByActivity",true)
                        || OpenAppRepoScreen.currentActivity.toString().contains("PreviewWallpaperActivity",true)
                        || OpenAppRepoScreen.currentActivity.toString().contains("HomeActivity",true)
                        || OpenAppRepoScreen.currentActivity.toString().contains("ActivityScreenshot",true)
                    ){
                        OpenAppRepoScreen.skipOpenAd = true
                    }
                }
            }catch (_:Exception){}

            if (!FullscreenRepo.adShowing) {
                if (appOpenEnabled) {
                    // This is true only when appopenorinter equals "1" ignoring case, which
                    // selects the fallback chain below instead of the plain delayed app open.
                    var appOpenOrInter = false
                    try {
                        val app = instance
                        val appDetails = app?.loadAppDetails()

                        //new admob
                        if (appDetails?.appopenorinter != null && !TextUtils.isEmpty(appDetails.appopenorinter)) {
                            if (appDetails.appopenorinter.equals("1", ignoreCase = true)) {
                                appOpenOrInter = true
                            }
                        }
                    } catch (e: Exception) {
                    }

                    if (appOpenOrInter) {
                        // Only show the ad if it wasn't skipped
                        if (!OpenAppRepoScreen.skipOpenAd) {
                            val currentActivity = OpenAppRepoScreen.currentActivity
                            if (currentActivity != null) {
                                // Check if app open ads are valid and enabled
                                if (OpenAppRepoScreen.openAppFlag && OpenAppRepoScreen.isAppOpenAdValid()) {
                                    OpenAppRepoScreen.showOpenAppAd {
                                        // Handle ErrorMiddle
                                    }
                                } else {
                                    if (BeginBoardInter.interstitialAd != null) {
                                        // Show the first interstitial ad if available
                                        BeginBoardInter.showInterstitial(currentActivity) {
                                            // Handle ErrorMiddle actions if necessary
                                        }
                                    }
                                    else if (FullscreenRepo.interstitialAd != null) {
                                        // Show the second interstitial ad if available
                                        FullscreenRepo.getInstance().showFullscreenAd(currentActivity) {
                                            // Handle ErrorMiddle actions if necessary
                                        }
                                    } else {
                                        // Check if the app open ad is still valid and show it if needed
                                        if (OpenAppRepoScreen.isAppOpenAdValid()) {
                                            OpenAppRepoScreen.showOpenAppAd {
                                                // Handle ErrorMiddle
                                            }
                                        }
                                        else if (InterstitialYandex.interstitialAd != null) {
                                            // Show the Yandex interstitial ad if available
                                            InterstitialYandex.requestShow(currentActivity) {
                                                // Handle ErrorMiddle actions if necessary
                                            }
                                        }
                                        else{
                                            // The final fallback shows the Yandex app open ad only
                                            // when the full Yandex app open gate, country
                                            // included, passes for the current activity.
                                            if (isYandexAppOpenAllowed(currentActivity)){
                                                AppopenYandex.showAdIfAvailableYandexOpen {
                                                    // Handle ErrorMiddle
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reset the skip flag
                        OpenAppRepoScreen.skipOpenAd = false
                    } else {
                        // On this branch the app open ad is posted to the main looper 100 ms later
                        // without checking skipOpenAd, so the skip flag set above does not apply
                        // here.
                        Handler(Looper.getMainLooper()).postDelayed({
                            OpenAppRepoScreen.showOpenAppAd {
                                // Handle ErrorMiddle
                            }
                        }, 100)
                    }
                } else {
                    try {
                        val currentActivity = OpenAppRepoScreen.currentActivity

                        //new yandex
                        if (currentActivity != null && isYandexAppOpenAllowed(currentActivity)) {
                            // The Yandex path needs ads switched on and a non-empty Yandex app
                            // open id, beyond the gate checked just above. It also needs the
                            // launch not to come from the splash screen and a loaded Yandex ad.
                            var yandexAppOpenSet = false
                            try {
                                val app = instance
                                val appDetails = app?.loadAppDetails()
                                if (appDetails?.adstatus != null && !TextUtils.isEmpty(appDetails.adstatus)) {
                                    if (appDetails.adstatus.equals("1", ignoreCase = true) && appDetails.yandexappopen != null) {
                                        yandexAppOpenSet = !TextUtils.isEmpty(appDetails.yandexappopen)
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            if (yandexAppOpenSet && !SplashActivity.isFromSplash && AppopenYandex.appOpenAd != null) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    AppopenYandex.showAdIfAvailableYandexOpen {
                                        // Handle ErrorMiddle
                                    }
                                }, 100)
                            }
                        } else if (!isAdmobAppOpenEmpty() && !SplashActivity.isFromSplash && OpenAppRepoScreen.isAppOpenAdValid()) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                OpenAppRepoScreen.showOpenAppAd {
                                    // Handle ErrorMiddle
                                }
                            }, 100)
                        }
                        // The flag from the splash screen is cleared after this check, so only the
                        // first foreground event after the splash skips the ad.
                        SplashActivity.isFromSplash = false

                    } catch (e: Exception) {
                    }
                }
            }

            try {
                // The flag stays set only while the current activity is
                // DrawPermissionLottieActivity. A null current activity has the string form
                // "null", which does not match, so the flag is cleared.
                if (!OpenAppRepoScreen.currentActivity.toString().contains("DrawPermissionLottieActivity",true)) {
                    OpenAppRepoScreen.openAppFlag = false
                }
            }catch (e: Exception){
                OpenAppRepoScreen.openAppFlag = false
            }

        }
        var appOpenRepo: OpenAppRepoScreen? = null
        @JvmField
        var appOpenEnabled: Boolean = true
        val isAppopenEnabled get() = appOpenEnabled
        val isOpenAppEnabled get() = appOpenEnabled
        @JvmField
        var appOpenYandex: AppopenYandex? = null
        /**
         * Starts as true and then follows the activity resume and pause callbacks.
         */
        var isResumed = true

    }

}
