/*
 * Lets the user move apps between a visible list and a hidden list. onCreate shows an ad and
 * prepares both RecyclerViews; when allApps is still null it shows a DialogLoad while LoadApps
 * loads the apps asynchronously. The result drops every stored hidden app from the full list and
 * puts the stored hidden apps into the hidden list. setArrAllApp builds the two adapters once and
 * attaches click callbacks: hiding stores the app through MyShare and broadcasts a setting change,
 * while a tap in the hidden list removes that entry and rewrites the stored set via
 * saveHiddenApps. updateCounts refreshes the count texts and section visibility after every
 * change.
 */
package com.pritebex.androidphonelauncherpro.act

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.launcher.callbacks.CallbackDispatcher
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForHiddenApp
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForShowApp
import com.pritebex.androidphonelauncherpro.ui.hideapp.item.ItemHide
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.LoadAppsResult
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

class HideAppActivity : BaseActivity() {


    var backButton: ImageView? = null
    /**
     * Holds the full loaded list. setArrAllApp sorts it in place and shares the same object as
     * visibleApps, so changes to one show in the other.
     */
    var allApps: ArrayList<ItemApplication>? = null
    var allHiddenApps: ArrayList<ItemApplication>? = null
    /**
     * Replaced by the result of MyShare.getHiddenApps whenever apps are set up, so this initial
     * empty list is overwritten.
     */
    var hiddenPackages: ArrayList<ItemApplication>? = ArrayList()
    var hiddenRecycler: RecyclerView? = null
    var visibleRecycler: RecyclerView? = null
    var hiddenAdapter: AdapterForHiddenApp? = null
    var visibleAdapter: AdapterForShowApp? = null
    var hiddenTitle: TextView? = null
    var visibleTitle: TextView? = null
    var emptyHiddenText: TextView? = null

    /**
     * Set in init, when the activity object is constructed, which is before onCreate.
     */
    var startTime: Long = 0
    var hiddenCountText: TextView? = null
    var visibleCountText: TextView? = null
    /**
     * hiddenApps and visibleApps stay null until the first setArrAllApp call. That null pair is
     * what lets setArrAllApp build the adapters only once.
     */
    var hiddenApps: ArrayList<ItemApplication>? = null
    var visibleApps: ArrayList<ItemApplication>? = null

    /**
     * Registered as a field initializer, which meets the AndroidX rule that result launchers be
     * registered before the activity is started. Results go to CallbackDispatcher with tag 22.
     */
    private val settingChangeLauncher: ActivityResultLauncher<Intent> = registerForActivityResult<Intent, ActivityResult>(
        StartActivityForResult(), CallbackDispatcher(22, this)
    )

    init {
        startTime = System.currentTimeMillis()
    }

    @SuppressLint("UseKtx")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_act_hide_app)

        ConstMy.setupActivity(this)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v: View?, insets: WindowInsetsCompat ->
            val systemBars: Insets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v!!.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }


        backButton = findViewById(R.id.backButton)
        hiddenTitle = findViewById(R.id.hidden_app_title_text)
        visibleTitle = findViewById(R.id.show_app_title_text)
        emptyHiddenText = findViewById(R.id.empty_hidden_app_text)
        hiddenCountText = findViewById(R.id.hidden_app_count_text)
        visibleCountText = findViewById(R.id.show_app_count_text)



        // Shows the Yandex banner when the country check passes, otherwise the small native ad.
        // Any exception is swallowed so the list setup below still runs.
        try {
            val analytics = MyLauncherApp.analytics

            if (MyLauncherApp.isYandexCountryAllowed(this)) {


                NativeSmallYandex.showNativeBannerYandex(this@HideAppActivity,
                    findViewById(R.id.nativeContainer),
                    findViewById(R.id.yandexAdFrame))


            } else {


                val container = findViewById<FrameLayout>(R.id.adContainer)
                val text = findViewById<RelativeLayout>(R.id.loadingTextView)

                UnifiedHelper.showSmallNativeAd(this@HideAppActivity, container, text, 1)
            }
        } catch (exception: Exception) {
        }


        // Tag 22 is also the tag given to the result callback registered above.
        backButton?.setOnClickListener(ClickDispatcher(22, this))

        hiddenRecycler = findViewById(R.id.recycler_hidden_app)
        visibleRecycler = findViewById(R.id.recycler_show_app)

        // Both lists scroll vertically, one item per row. The layout managers are set before
        // setArrAllApp attaches the adapters.
        visibleRecycler?.layoutManager = LinearLayoutManager(this)
        hiddenRecycler?.layoutManager = LinearLayoutManager(this)

        if (allApps != null) {
            hiddenPackages = ArrayList()
            hiddenPackages = MyShare.getHiddenApps(this)

            val filtered = if (hiddenPackages.isNullOrEmpty()) null else hiddenPackages

            filtered?.let { it ->
                allApps?.removeAll(it)
                if (allHiddenApps != null) {

                    allHiddenApps!!.clear()
                    allHiddenApps!!.addAll(it)

                }

            }
            setArrAllApp(allApps, allHiddenApps)
        }


        if (allApps == null) {
            // The dialog is shown before loading starts and is cancelled in the callback once
            // results arrive.
            val load = DialogLoad(this)
            load.show()
            val dataList = MyLauncherApp.getItemList()
            LoadApps.loadAppsAsync(
                this,
                dataList,
                object : LoadAppsResult {
                    override fun onAppsLoaded(
                        k: ArrayList<ItemApplication>,
                        l: ArrayList<ItemApplication>?
                    ) {
                        // The callback can arrive after the activity is destroyed; in that case it
                        // returns without touching the dialog or any views.
                        if (isDestroyed) {
                            return
                        } else {
                            if (load.isShowing) {
                                load.cancel()
                            }
                            hiddenPackages = ArrayList()
                            // The hidden set is read when the callback runs, after loading has
                            // finished, rather than before loading started.
                            hiddenPackages = MyShare.getHiddenApps(this@HideAppActivity)
                            allApps = k
                            allHiddenApps = l

                            hiddenPackages?.let { packages ->
                                if (packages.isNotEmpty()) {
                                    allApps?.let { apps ->
                                        if (apps.isNotEmpty()) {
                                            // removeAll matches by ItemApplication equality, so
                                            // each stored hidden app that equals a loaded one is
                                            // dropped from the full list. An empty full list is
                                            // left as it is.
                                            allApps?.removeAll(packages)
                                        }
                                    }
                                    // A non-null allHiddenApps has its loaded contents replaced by
                                    // the stored hidden apps. If l was null it stays null, and
                                    // setArrAllApp then falls back to an empty list.
                                    allHiddenApps?.clear()
                                    allHiddenApps?.addAll(packages)
                                }
                            }


                            setArrAllApp(allApps, allHiddenApps)
                        }
                    }
                }
            )
        }

    }


    companion object {
        const val ZERO_VALUE = 0

        /**
         * Persists the current hidden list as ItemHide pairs of package and class name. A non-null
         * empty list is stored as null, while a null hiddenApps goes to the else branch and stores
         * an empty list. For example, two hidden apps produce a two-element list in their current
         * order.
         */
        fun saveHiddenApps(activity: HideAppActivity) {

            val hiddenList = activity.hiddenApps
            if (hiddenList != null && hiddenList.isEmpty()) {
                MyShare.setHiddenNotificationApps(activity, null)
            } else {
                val hiddenPackages = ArrayList<ItemHide>()
                activity.hiddenApps?.forEach {
                    hiddenPackages.add(ItemHide(it.packageName, it.className))
                }
                MyShare.setHiddenNotificationApps(activity, hiddenPackages)
            }
        }

        fun broadcastSettingChange(
            activity: HideAppActivity,
            showApp: Boolean,
            pkg: String?,
            className: String?,
        ) {
            // The action and extra keys are plain strings, so a receiver has to use exactly these
            // values. The notification id extra is always 0, and showApp is passed through as
            // given.
            val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")

            intent.putExtra("data_id_notification", 0)
            intent.putExtra("data_pkg", pkg)
            intent.putExtra("data_class_name", className)
            intent.putExtra("data_show_app", showApp)
            activity.sendBroadcast(intent)
        }
    }

    @SuppressLint("DefaultLocale")
    fun updateCounts() {
        // For example, three hidden apps give "(3", then the R.string.app text, then ")"; a null
        // list counts as 0.
        hiddenCountText?.text =
            "(" + (hiddenApps?.size ?: 0) + resources.getString(R.string.app) + ")"
        visibleCountText?.text =
            resources.getString(R.string.select_from_visible) + (visibleApps?.size
                ?: 0) + resources.getString(R.string.app)

        // The hidden title stays visible in both cases and only the recycler and the empty-state
        // text swap. The visible section instead hides its title and list together when empty.
        if (hiddenApps.isNullOrEmpty()) {
            hiddenTitle?.visibility = View.VISIBLE
            hiddenRecycler?.visibility = View.GONE
            emptyHiddenText?.visibility = View.VISIBLE
        } else {
            hiddenTitle?.visibility = View.VISIBLE
            hiddenRecycler?.visibility = View.VISIBLE
            emptyHiddenText?.visibility = View.GONE
        }

        if (visibleApps.isNullOrEmpty()) {
            visibleTitle?.visibility = View.GONE
            visibleRecycler?.visibility = View.GONE
        } else {
            visibleTitle?.visibility = View.VISIBLE
            visibleRecycler?.visibility = View.VISIBLE
        }
    }

    fun setArrAllApp(
        allApps: ArrayList<ItemApplication>?,
        allHiddenApps: ArrayList<ItemApplication>?,
    ) {
        // Adapters are built only on the first call, while both lists are still null. The
        // callbacks below are reattached on every call.
        if (visibleApps == null && hiddenApps == null) {

            // Sorts by label.
            allApps?.sortWith { a1, a2 ->
                a1.label.compareTo(a2.label)
            }

            visibleApps = allApps
            // A null hidden list is replaced by an empty one so the hidden adapter below can take
            // it with !!.
            hiddenApps = allHiddenApps ?: ArrayList()

            // ===== HIDDEN =====
            hiddenAdapter = AdapterForHiddenApp(
                this,
                hiddenApps!!
            )
            hiddenRecycler?.adapter = hiddenAdapter

            // ===== VISIBLE =====
            visibleAdapter = AdapterForShowApp(
                this,
                visibleApps ?: ArrayList(),
                1
            )
            visibleRecycler?.adapter = visibleAdapter

            updateCounts()
        }

        // Assigned again on each setArrAllApp call, replacing any earlier listener.
        visibleAdapter?.arrangeListener = object : AdapterForShowApp.OnItemHideClick {

            override fun onHideClick(app: ItemApplication?) {
                ThreadUtils.runOnMainThread {
                    // Stores the app's package and class name, then broadcasts with showApp true.
                    // A null app passes null names through to both calls.
                    MyShare.addHiddenApp(
                        this@HideAppActivity,
                        ItemHide(app?.packageName, app?.className)
                    )
                    broadcastSettingChange(
                        this@HideAppActivity,
                        true,
                        app?.packageName,
                        app?.className
                    )
                    // Update adapters
                    visibleApps?.let {
                        // Both adapters are refreshed from their current lists. This callback does
                        // not itself move the app between visibleApps and hiddenApps.
                        visibleApps?.let { it1 ->
                            visibleAdapter?.update(
                                it1
                            )
                        }
                    }
                    hiddenAdapter?.notifyDataSetChanged()

                    updateCounts()

                }
            }
        }

        hiddenAdapter?.arrAllAppCallback = object : AdapterForHiddenApp.OnItemHideClick {
            @SuppressLint("NotifyDataSetChanged")
            override fun onAppClick(list: ArrayList<ItemApplication>?, which: Int) {
                if (list != null) {
                    ThreadUtils.runOnMainThread {

                        // which must be a valid index into list, or list[which] throws. remove
                        // then deletes the first element equal to that item.
                        list.remove(list[which])
                        hiddenAdapter?.notifyDataSetChanged()
                        visibleAdapter?.update(visibleApps)
                        updateCounts()
                        // saveHiddenApps reads hiddenApps rather than list, so the removal is
                        // persisted only when list is that same hiddenApps object.
                        saveHiddenApps(this@HideAppActivity)

                    }
                }
            }

        }
    }

}
