/*
 * Lists the loaded apps in two sections and lets the user edit or restore an app's label. onCreate
 * shows a loading dialog and asks LoadApps for the apps. The callback splits them by the locked
 * flag: locked apps go into hiddenApps and the rest into shownApps. Each list is bound to its own
 * vertical RecyclerView through an AdapterForIconChangedApp, created with mode 0 for shown apps
 * and 1 for hidden apps. In either list, the edit action opens showEditDialog and the restore
 * action runs ChangedAppLabelTask on a new thread. sendLabelChange broadcasts a setting change for
 * one app to receivers in this app's own package.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForIconChangedApp
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.LoadAppsResult
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import app.click.ClickDispatcher
import app.click.CommonUtils
import app.click.TaggedClickListener

class ChangedAppLabelActivity  : BaseActivity() {
    var shownList: RecyclerView? = null
    var hiddenList: RecyclerView? = null

    var backButton: ImageView? = null

    var allApps: ArrayList<ItemApplication>? = null
    @JvmField val shownApps = ArrayList<ItemApplication>()
    @JvmField val hiddenApps = ArrayList<ItemApplication>()

    var shownLabel: MyLanguageTextView? = null
    var hiddenLabel: MyLanguageTextView? = null

    /**
     * Both adapters are assigned only inside the load callback. Reading either one before loading
     * finishes throws UninitializedPropertyAccessException.
     */
    lateinit var shownAdapter: AdapterForIconChangedApp
    lateinit var hiddenAdapter: AdapterForIconChangedApp

    /**
     * A section's header and its list are hidden together whenever its list is empty. For example,
     * with no locked apps only the shown section stays visible.
     */
    fun updateVisibility() {
        if (shownApps.isNotEmpty()) {
            shownLabel?.visibility = View.VISIBLE
            shownList?.visibility = View.VISIBLE
        } else {
            shownLabel?.visibility = View.GONE
            shownList?.visibility = View.GONE
        }
        if (hiddenApps.isNotEmpty()) {
            hiddenLabel?.visibility = View.VISIBLE
            hiddenList?.visibility = View.VISIBLE
        } else {
            hiddenLabel?.visibility = View.GONE
            hiddenList?.visibility = View.GONE
        }
    }
    fun sendLabelChange(
        pkg: String?,
        className: String?,
        showApp: String?,
        editLabelChange: Boolean,
    ) {
        // setPackage limits delivery to receivers inside this app. The extras carry the component
        // (package and class name), the show flag and whether this is a label edit.
        val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
        intent.setPackage(packageName)
        intent.putExtra(
            "data_id_notification",
            1
        )
        intent.putExtra("data_pkg", pkg)
        intent.putExtra("data_class_name", className)
        intent.putExtra("data_show_app", showApp)
        intent.putExtra("data_EDIT_label_change", editLabelChange)
        // Any exception from sendBroadcast is caught and ignored, so a failed send leaves the
        // screen unchanged.
        try {
            sendBroadcast(intent)
        } catch (exception: java.lang.Exception) {
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_changed_app_label)
        ConstMy.setStatuBarColor(this)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        backButton = findViewById(R.id.backbutton)
        shownLabel = findViewById<MyLanguageTextView>(R.id.lb_shown)
        hiddenLabel = findViewById<MyLanguageTextView>(R.id.lb_hidden)

        backButton?.setOnClickListener(ClickDispatcher(14,this))

        hiddenList = findViewById<RecyclerView>(R.id.recyclerView_hidden)
        shownList = findViewById<RecyclerView>(R.id.recyclerView_shown)

        // Both lists use vertical, non-reversed layout managers, set before any adapter is
        // attached.
        shownList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        hiddenList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val loadingDialog = DialogLoad(this)
        loadingDialog.show()
        val app = application as MyLauncherApp
        LoadApps.loadAppsAsync(
            this,
            MyLauncherApp.getItemList(),object :
                LoadAppsResult {
                override fun onAppsLoaded(
                    apps: ArrayList<ItemApplication>,
                    otherApps: ArrayList<ItemApplication>?
                ) {
                    // The load can finish after the user has left. Once the activity is destroyed,
                    // its dialog and views must not be touched, so the callback stops here.
                    if (isDestroyed) {
                        return
                    }
                    if (loadingDialog.isShowing) {
                        loadingDialog.cancel()
                    }
                    allApps = apps
                    // These locals refer to the same ArrayList objects as the fields; the items
                    // are appended to the fields' lists.
                    val shownApps = shownApps
                    val hiddenApps = hiddenApps
                    // An empty result adds nothing, so both sections end up hidden by
                    // updateVisibility.
                    if (!apps.isEmpty()) {
                        // Each app goes to exactly one list. For example, 5 apps with 2 locked
                        // give 2 in hiddenApps and 3 in shownApps.
                        for (i in allApps!!) {
                            if (i.locked) {
                                hiddenApps.add(i)
                            } else {
                                shownApps.add(i)
                            }
                        }
                    }
                    updateVisibility()
                    shownAdapter = AdapterForIconChangedApp(
                        0,
                        this@ChangedAppLabelActivity,
                        shownApps
                    )

                    shownList?.adapter = shownAdapter
                    shownAdapter.listener =
                        object : AdapterForIconChangedApp.OnItemHideClick {
                            override fun onHideClick(item: ItemApplication?) {
                                // An edit in the shown list opens the dialog with isShown set to
                                // true. The hidden list's listener passes false instead.
                                item?.let { showEditDialog(this@ChangedAppLabelActivity,it, true) }
                            }

                            override fun onShowClick(item: ItemApplication?) {
                                item?.let {
                                    // The label task runs on a new thread with argument 0. The
                                    // toast appears immediately, before that thread has finished.
                                    Thread(ChangedAppLabelTask(this@ChangedAppLabelActivity, it, 0)).start()
                                    Toast.makeText(this@ChangedAppLabelActivity, R.string.changed_label_restored,Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    hiddenAdapter = AdapterForIconChangedApp(
                        1,
                        this@ChangedAppLabelActivity,
                        hiddenApps
                    )

                    hiddenList?.adapter = hiddenAdapter
                    hiddenAdapter.listener =
                        object : AdapterForIconChangedApp.OnItemHideClick {
                            override fun onHideClick(item: ItemApplication?) {
                                item?.let { showEditDialog(this@ChangedAppLabelActivity,it, false) }
                            }

                            override fun onShowClick(item: ItemApplication?) {
                                item?.let {
                                    Thread(ChangedAppLabelTask(this@ChangedAppLabelActivity, it, 0)).start()
                                    Toast.makeText(this@ChangedAppLabelActivity, R.string.changed_label_restored,Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    // The ad is set up only after both lists are bound, and any exception from it
                    // is caught so the lists stay usable.
                    try {
                        if(MyLauncherApp.isYandexCountryAllowed(this@ChangedAppLabelActivity)){
                            val layoutAd : RelativeLayout = findViewById(R.id.layout_ad)
                            val nativeAdContainer : FrameLayout = findViewById(R.id.yandex_ad)
                            NativeSmallYandex.showNativeBannerYandex(this@ChangedAppLabelActivity,layoutAd, nativeAdContainer)
                        }else{
                            val frameLayout : FrameLayout = findViewById(R.id.fb_frame_view)
                            val shimmerLayout : RelativeLayout = findViewById(R.id.shimmer_container)
                            UnifiedHelper.showSmallNativeAd(this@ChangedAppLabelActivity,frameLayout,shimmerLayout, 1)
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })

    }
    companion object{
        const val defaultCode = 0

        @JvmStatic
        fun showEditDialog(activity: ChangedAppLabelActivity, item: ItemApplication, isShown: Boolean) {
            val builder = AlertDialog.Builder(activity)

            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_edit_app_label, null)
            builder.setView(view)
            builder.setCancelable(true)

            val parentLinear = view.findViewById<RelativeLayout>(R.id.parent)
            val textViewTitle = view.findViewById<MyLanguageTextView>(R.id.title)
            val button = view.findViewById<MyLanguageTextView>(R.id.btnOK)
            val appIcon = view.findViewById<ImageView>(R.id.thumbnailImage)
            val etAppName = view.findViewById<EditText>(R.id.et_down_path)

            // Gives the dialog body a white background with 50-pixel rounded corners.
            parentLinear.background = OtherUtils.createCornerDrawable(
                50.0f, Color.parseColor("#FFFFFF")
            )

            val dialog = builder.create()
            // create() can return a dialog without a window, so the window color is set only when
            // one exists.
            if (dialog.window != null) {
                CommonUtils.setWindowColor(0, dialog.window!!)
            }

            if (!item.labelChange.isNullOrEmpty()) {
                etAppName.setText(item.labelChange)
            } else {
                etAppName.setText(item.label)
            }

            if (!item.labelChange.isNullOrEmpty()) {
                etAppName.setText(item.labelChange)
            } else {
                etAppName.setText(item.label)
            }
            // This text is read before the dialog is shown, so it holds the prefilled label, not
            // what the user types later.
            val editedLabel = etAppName.text.toString()

            // The icon edge is 10% of the screen width in pixels; for example, 1080 px gives 108
            // px. Integer division drops any remainder.
            val iconSize = activity.resources.displayMetrics.widthPixels * 10 / 100
            OtherUtils.loadAppIconAsync(appIcon, item, iconSize)

            button.setOnClickListener(
                LabelDoneClickListener(activity,etAppName,editedLabel,item,isShown,dialog)
            )
            textViewTitle.setOnClickListener(TaggedClickListener(8,activity,dialog))

            dialog.show()
        }
    }
}
