/*
 * Lets the user pick up to twelve tiles from built-in toggles and launchable apps, and saves that
 * choice. onCreate shows a blocking loading dialog. It then builds the candidate list on an IO
 * coroutine from the default controls plus each profile's launcher activities, leaving out hidden
 * ones, and moves previously saved entries into the selected list. Back on the main thread it
 * attaches two adapters whose click handlers move items between the lists by submitting new list
 * copies. saveSelectedControls writes selectedApps as JSON and starts ServiceControl. The fields
 * allApps, selectedApps and lastClickTime are shared by both adapters' handlers and by the save
 * routine.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.UserHandle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import app.click.CommonUtils
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterAppCcIcon
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SimpleItemTouchCallback
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.controlcenter.item.ItemIcon
import com.pritebex.androidphonelauncherpro.ui.hideapp.item.ItemHide
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.pritebex.androidphonelauncherpro.view.controlcenter.item.ItemControl
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen for editing the control-center tile set. All view fields stay null until onCreate looks
 * them up, so every use of them goes through safe calls.
 */
class CustomControlAddIconActivity : BaseActivity() {
    var selectedRecycler: RecyclerView? = null
    var allAppsRecycler: RecyclerView? = null

    var selectedTitle: MyLanguageTextView? = null
    var allAppsEmptyText: MyLanguageTextView? = null

    var allAppsAdapter: AdapterAppCcIcon? = null
    var selectedAdapter: AdapterAppCcIcon? = null

    var loadingDialog: Dialog? = null

    /**
     * Candidates not yet chosen. A control or app moves out of this list when it is found in the
     * saved list or when its row is clicked.
     */
    @JvmField var allApps: ArrayList<ItemIcon?>? = ArrayList<ItemIcon?>()
    /**
     * Chosen tiles, in the order they are saved. saveSelectedControls persists this list as it
     * stands.
     */
    @JvmField var selectedApps: ArrayList<ItemIcon?>? = ArrayList<ItemIcon?>()
    /**
     * Debounce timestamp shared by both adapters, so a click in one list blocks a click in the
     * other for 300 ms.
     */
    var lastClickTime: Long = 0
    var backButton: ImageView? = null

    /**
     * Shows or hides each section from the current contents of the backing lists, not from the
     * adapters. When allApps is null or empty, both allAppsEmptyText and allAppsRecycler go GONE;
     * otherwise both become VISIBLE. The selected title and recycler follow selectedApps in the
     * same way.
     */
    fun updateEmptyViews() {
        if (allApps.isNullOrEmpty()) {
            allAppsEmptyText?.visibility = View.GONE
            allAppsRecycler?.visibility = View.GONE
        } else {
            allAppsEmptyText?.visibility = View.VISIBLE
            allAppsRecycler?.visibility = View.VISIBLE
        }


        if (selectedApps.isNullOrEmpty()) {
            selectedTitle?.visibility = View.GONE
            selectedRecycler?.visibility = View.GONE
        } else {
            selectedTitle?.visibility = View.VISIBLE
            selectedRecycler?.visibility = View.VISIBLE
        }
    }

    /**
     * Starting the debounce clock at construction means a click that lands within 300 ms of the
     * activity being created is ignored.
     */
    init {
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Builds both lists in the background while a non-cancelable dialog blocks input, then wires
     * the adapters and dismisses the dialog. The lists are never touched from the UI before they
     * are assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_cc_add_icon)
        ConstMy.init(this)
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View?>(R.id.parent),
            MultiListenerHandler(6)
        )
        backButton = findViewById<ImageView>(R.id.backButton)
        selectedTitle = findViewById<MyLanguageTextView>(R.id.selectedTitle)
        allAppsEmptyText = findViewById<MyLanguageTextView>(R.id.allAppsEmptyText)

        // Ad setup is wrapped so that any exception it throws is swallowed and screen creation
        // carries on.
        try {
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                val nativeYandexLayout: RelativeLayout = findViewById(R.id.bannerContainer2)
                val native_ad_view: FrameLayout = findViewById(R.id.native_ad_view)
                NativeSmallYandex.showNativeBannerYandex(
                    this,
                    nativeYandexLayout,
                    native_ad_view
                )
            } else {
                val adNative: FrameLayout = findViewById(R.id.ad_native)
                val shimmerContainerNative: RelativeLayout = findViewById(R.id.shimmer_container_native)

                UnifiedHelper.showSmallNativeAd(
                    this, adNative, shimmerContainerNative,
                    1
                )
            }
        } catch (e: Exception) {
        }

        backButton?.setOnClickListener(
            ClickDispatcher(
                17,
                this@CustomControlAddIconActivity
            )
        )

        selectedRecycler = findViewById<RecyclerView?>(R.id.selectedRecycler)
        allAppsRecycler = findViewById<RecyclerView?>(R.id.allAppsRecycler)
        allAppsRecycler?.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        selectedRecycler?.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        try {
            if (loadingDialog != null && loadingDialog!!.isShowing()) {
                loadingDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A fresh dialog is created each time onCreate runs, and the field keeps it so the
        // main-thread block can dismiss it later.
        loadingDialog = Dialog(this)
        if (loadingDialog!!.getWindow() != null) CommonUtils.setWindowColor(
            0,
            loadingDialog!!.getWindow()
        )
        loadingDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loadingDialog!!.setContentView(R.layout.layout_loading_dialog)
        // Not cancelable, so the user cannot reach the lists before the background load has filled
        // them.
        loadingDialog!!.setCancelable(false)
        val window: Window? = loadingDialog!!.getWindow()
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        window?.setLayout(-1, -2)
        if (window != null) CommonUtils.setWindowColor(
            0,
            loadingDialog!!.getWindow()
        )
        val layoutParams: WindowManager.LayoutParams? = window?.getAttributes()
        if (layoutParams != null) layoutParams.gravity =
            Gravity.CENTER
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setDimAmount(0.82f)
        window?.setAttributes(layoutParams)
        val textView1: MyLanguageTextView? = loadingDialog!!.findViewById(R.id.textView)
        textView1?.text = getString(R.string.batdau)
        try {
            // Showing a dialog while the activity is finishing can throw, hence the isFinishing
            // check and the catch.
            if (!isFinishing()) loadingDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reset before the coroutine starts, so saved entries are appended to an empty list in
        // saved order.
        selectedApps = ArrayList<ItemIcon?>()
        // getString, getSystemService and the preference reads all run on the IO dispatcher here,
        // not on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val mySaveList: ArrayList<ItemControl>? = MyShare.getControlList(this@CustomControlAddIconActivity)
            val appExecutor: ExecutorService? = LoadApps.executor
            val listHide: ArrayList<ItemHide>? = MyShare.getHiddenNotificationApps(this@CustomControlAddIconActivity)
            val needInstall: ArrayList<ItemIcon?> = ArrayList<ItemIcon?>()
            // Each default control becomes an ItemIcon. resId holds the control's type and index
            // holds its drawable. For example, type 4 yields the wifi title and ic_control_wifi.
            // Any type other than 1 to 9 falls through to the brightness entry.
            for (value in MyShare.createDefaultControls()) {
                val data: Int = value.type
                val item: ItemIcon = ItemIcon()
                item.id = item.buildKey()
                item.resId = data
                item.id = item.buildKey()

                when (data) {
                    1 -> {
                        item.title = getString(R.string.cellular_network)
                        item.index = R.drawable.ic_control_cell
                    }

                    2 -> {
                        item.title = getString(R.string.flashlight2)
                        item.index = R.drawable.ic_control_flash
                    }

                    3 -> {
                        item.title = getString(R.string.bluetooth)
                        item.index = R.drawable.ic_control_bl
                    }

                    4 -> {
                        item.title = getString(R.string.wifi)
                        item.index = R.drawable.ic_control_wifi
                    }

                    5 -> {
                        item.title = getString(R.string.rotation)
                        item.index = R.drawable.ic_control_rotate
                    }

                    6 -> {
                        item.title = getString(R.string.soundSettings)
                        item.index = R.drawable.ic_control_volum
                    }

                    7 -> {
                        item.title = getString(R.string.airplane)
                        item.index = R.drawable.ic_control_airpalne
                    }

                    8 -> {
                        item.title = getString(R.string.location)
                        item.index = R.drawable.ic_control_gps
                    }

                    9 -> {
                        item.title = getString(R.string.data)
                        item.index = R.drawable.ic_control_data
                    }

                    else -> {
                        item.title = getString(R.string.brightness)
                        item.index = R.drawable.ic_control_br
                    }
                }
                needInstall.add(item)
            }
            // Walks every user profile the launcher can see, so apps from a second profile also
            // appear. Passing null as the package returns all launchable activities.
            val launcherApps: LauncherApps = getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            val profiles: MutableList<UserHandle> = launcherApps.getProfiles()
            for (userHandle in profiles) {
                val appActivities: MutableList<LauncherActivityInfo> = launcherApps.getActivityList(null, userHandle)
                for (activityInfo in appActivities) {
                    val packageName: String = activityInfo.getComponentName().getPackageName()
                    val className1: String = activityInfo.getName()
                    // An activity is skipped only when both its package and its class name match
                    // an entry in the hidden list.
                    if (listHide != null && !listHide.isEmpty()) {
                        if (!listHide.isEmpty()) {
                            var isDuplicate = false
                            for (appInfo in listHide) {
                                if (appInfo.packageName == packageName &&
                                    appInfo.className == className1
                                ) {
                                    isDuplicate = true
                                    break
                                }
                            }
                            // Hidden apps are left out of the list
                            if (isDuplicate) continue
                        }
                    }
                    // App entries use resId -1, which keeps the built-in control match below,
                    // resId == type, from ever applying to them, since control types are not -1.
                    // The package is kept in type and the activity class in name.
                    val value =
                        ItemIcon()
                    value.id = value.buildKey()
                    val name: String? = activityInfo.getLabel().toString()
                    // Density 0 asks for the icon at the default density.
                    val icon: Drawable = activityInfo.getIcon(0)
                    value.resId = -1
                    value.type = packageName
                    value.name = className1
                    value.title = name
                    value.icon = icon
                    value.id = value.buildKey()
                    needInstall.add(value)
                }
            }
            // From here on allApps is the full candidate list, and the loop below removes the
            // selected entries from it.
            allApps = needInstall
            // Move every saved control from the full list into the selected list
            if (mySaveList != null) {
                for (value1 in mySaveList) {
                    for (value2 in allApps.orEmpty()) {
                        // A saved entry with no package is a built-in control and matches on type
                        // == resId. For example, saved type 2 picks the flashlight item. A saved
                        // entry with a package matches an app on both package and class. The break
                        // right after remove stops the iteration before the modified list is read
                        // again.
                        if (value1.pkg == null && value2 != null && value1.type == value2.resId) {
                            selectedApps?.add(value2)
                            allApps?.remove(value2)
                            break
                        }
                        if (value1.pkg != null && value1.className != null && value2 != null && value2.type != null && value2.name != null && value1.pkg == (value2.type) && value1.className == (value2.name)
                        ) {
                            selectedApps?.add(value2)
                            allApps?.remove(value2)
                            break
                        }
                    }
                }
            }
            // Adapters and views must be set up on the main thread, after both lists are final.
            withContext(Dispatchers.Main) {
                selectedAdapter = AdapterAppCcIcon(
                    false,
                    object : AdapterAppCcIcon.AppClickResult {
                        override fun onItemClick(position: Int) {
                            MyLauncherApp.logCustomEvent(
                                this@CustomControlAddIconActivity,
                                "CustomControlAddIconActivity",
                                "AdapterChangedClick"
                            )
                            // A click less than 300 ms after the last accepted click in either
                            // list is dropped without updating the timestamp.
                            val currentTime = System.currentTimeMillis()
                            if (currentTime - lastClickTime < 300) return
                            lastClickTime = currentTime
                            // Checks position against selectedApps, the same list the item is read
                            // from just below.
                            if (position < 0 || position >= (selectedApps?.size ?: 0)) return

                            // The copy drops the clicked row, and the item is taken from the
                            // untouched original at the same index. For example, selected [A, B,
                            // C] with a click at 1 submits [A, C], and B is appended to the end of
                            // a copy of allApps.
                            val originSelectedList: ArrayList<ItemIcon?>? = selectedApps?.let { ArrayList(it) }
                            originSelectedList?.removeAt(position)
                            val clickedApp: ItemIcon? = selectedApps?.get(position)
                            var originUnselectList: ArrayList<ItemIcon?>? = null
                            clickedApp?.let {
                                originUnselectList = allApps?.let { ArrayList(it) }
                                originUnselectList?.add(it)
                                val unselectList = originUnselectList
                                // Both adapters receive new list copies rather than mutated
                                // originals. Each submission passes its list with a
                                // ListUpdateRunnable and a distinct code, 0 here and 1 below.
                                allAppsAdapter?.submitList(
                                    unselectList,
                                    ListUpdateRunnable(
                                        unselectList,
                                        this@CustomControlAddIconActivity,
                                        0
                                    )
                                )
                            }
                            selectedAdapter?.submitList(
                                originSelectedList,
                                ListUpdateRunnable(
                                    originSelectedList,
                                    this@CustomControlAddIconActivity,
                                    1
                                )
                            )
                        }

                        override fun onExtraClick() {
                            // A drag reorders only the adapter's list; that order is the one saved.
                            selectedAdapter?.let { selectedApps = ArrayList(it.currentList) }
                            saveSelectedControls(this@CustomControlAddIconActivity)
                        }
                    }
                )
                selectedRecycler?.setAdapter(selectedAdapter)
                selectedAdapter?.submitList(selectedApps)

                allAppsAdapter = AdapterAppCcIcon(
                    true,
                    object : AdapterAppCcIcon.AppClickResult {
                        override fun onItemClick(position: Int) {
                            MyLauncherApp.logCustomEvent(
                                this@CustomControlAddIconActivity,
                                "CustomControlAddIconActivity",
                                "AdapterNotChangedClick"
                            )
                            val currentTime = System.currentTimeMillis()
                            if (currentTime - lastClickTime < 300) return
                            lastClickTime = currentTime

                            // Guarantees a non-null list so that the size check and the copy below
                            // always run on real data.
                            if (selectedApps.isNullOrEmpty()) selectedApps =
                                ArrayList<ItemIcon?>()

                            // The cap is checked before anything is copied, so at 12 chosen tiles
                            // a click changes neither list and only shows the toast.
                            if ((selectedApps?.size ?: 0) >= 12) {
                                Toast.makeText(
                                    this@CustomControlAddIconActivity,
                                    getString(R.string.ccc_max_item_reched),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            if (position < 0 || position >= (allApps?.size ?: 0)) return

                            // Mirror of the selected-list handler: the clicked row leaves a copy
                            // of allApps and is appended at the end of a copy of selectedApps,
                            // with codes 2 and 3.
                            val createCopyOrigin: ArrayList<ItemIcon?>? = allApps?.let { ArrayList(it) }
                            createCopyOrigin?.removeAt(position)
                            val clickedApp: ItemIcon? = allApps?.get(position)
                            var originSelectedList: ArrayList<ItemIcon?>? = null
                            clickedApp?.let { app ->
                                originSelectedList = selectedApps?.let { ArrayList(it) }
                                originSelectedList?.add(app)
                                val newSelectList = originSelectedList
                                selectedAdapter?.submitList(
                                    newSelectList,
                                    ListUpdateRunnable(
                                        newSelectList,
                                        this@CustomControlAddIconActivity,
                                        2
                                    )
                                )
                            }
                            allAppsAdapter?.submitList(
                                createCopyOrigin,
                                ListUpdateRunnable(
                                    createCopyOrigin,
                                    this@CustomControlAddIconActivity,
                                    3
                                )
                            )
                        }

                        override fun onExtraClick() {
                            // Saves selectedApps as it is, without first reading the selected
                            // adapter's currentList.
                            saveSelectedControls(this@CustomControlAddIconActivity)
                        }
                    }
                )
                allAppsRecycler?.setAdapter(allAppsAdapter)
                allAppsAdapter?.submitList(allApps)

                // Drag handling is attached only to the selected list, and only when both the
                // recycler and its adapter exist.
                val selectedTouallback =
                    selectedRecycler?.let { recycler ->
                        selectedAdapter?.let {
                            SimpleItemTouchCallback(
                                it,
                                recycler
                            )
                        }
                    }
                if ((selectedTouallback != null)) {
                    val selectedTouallback1 = ItemTouchHelper(selectedTouallback)
                    selectedTouallback1.attachToRecyclerView(selectedRecycler)
                }
                // Called after both lists are loaded, so sections whose list is empty start
                // hidden.
                updateEmptyViews()

                // The dialog is dismissed only after both adapters have received their lists.
                try {
                    if (loadingDialog != null && loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Used as both constructor arguments for every ItemControl that gets saved.
         */
        const val DEFAULT_INDEX: Int = 0
        /**
         * Turns each non-null chosen ItemIcon back into an ItemControl using the same fields the
         * onCreate matching reads: resId becomes type, and type and name become pkg and className.
         * Null entries are skipped. The list is stored as JSON under "arr_control", ServiceControl
         * is started with data_id_notification 14, and the section visibility is refreshed.
         */
        @JvmStatic fun saveSelectedControls(activity: CustomControlAddIconActivity) {
            val listResult: ArrayList<ItemControl?> = ArrayList<ItemControl?>()
            for (value in activity.selectedApps ?: emptyList<ItemIcon?>()) {
                value?.let {
                    val item: ItemControl = ItemControl(DEFAULT_INDEX, DEFAULT_INDEX)
                    item.type = (it.resId)
                    item.pkg = it.type
                    item.className = it.name
                    listResult.add(item)
                }
            }
            // apply commits the edit to memory right away and writes it to disk asynchronously.
            MyShare.getPreferences(activity).edit()
                .putString("arr_control", Gson().toJson(listResult)).apply()
            val service = Intent(activity, ServiceControl::class.java)
            service.putExtra("data_id_notification", 14)
            activity.startService(service)
            // Visibility is recomputed from the activity's current allApps and selectedApps after
            // the save.
            activity.updateEmptyViews()
        }
    }
}
