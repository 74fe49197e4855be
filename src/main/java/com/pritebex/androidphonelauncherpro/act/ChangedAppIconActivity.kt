/*
 * Lets the user give apps a new icon or restore the old one. Apps load asynchronously behind a
 * loading dialog and are then split by their hidden flag into apps and hiddenApps, each list with
 * its own adapter and mode. A change tap opens showIconDialog, which stores the app in selectedApp
 * and fromAllApps. A built-in icon is handled by AdapterIconPick, while the gallery path goes
 * through a chooser (request 3) and a UCrop crop that IconSaveRunnable saves on a worker thread.
 * saveIconChange broadcasts a change to the home screen, and a restore runs
 * ChangedAppIconResetTask on its own thread.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import app.click.TaggedClickListener
import com.pritebex.androidphonelauncherpro.IconCache
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForIconChangedApp
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterIconPick
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.LoadAppsResult
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Lists apps split by their hidden flag, which marks a changed icon, into apps and changed apps.
 * An app gets a new icon from the built-in set or a cropped gallery image, or its original back.
 */
class ChangedAppIconActivity : BaseActivity() {
    /**
     * The app the icon dialog was last opened for. A finished crop is saved only while this is
     * set.
     */
    @JvmField var selectedApp: ItemApplication? = null
    /** True while the dialog's app comes from [apps], false from [hiddenApps]. */
    @JvmField var fromAllApps = false
    /**
     * Filled once, in onAppsLoaded. Each loaded app goes to exactly one of the two lists.
     */
    @JvmField val apps = ArrayList<ItemApplication>()
    @JvmField val hiddenApps = ArrayList<ItemApplication>()
    /**
     * Both adapters stay null until the apps have loaded.
     */
    @JvmField var appAdapter: AdapterForIconChangedApp? = null
    @JvmField var hiddenAppAdapter: AdapterForIconChangedApp? = null
    var appsLabel: TextView? = null
    var hiddenLabel: TextView? = null
    var appsList: RecyclerView? = null
    var hiddenList: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_changed_app_icon)
        ConstMy.setStatuBarColor(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main), MultiListenerHandler(2))
        // The back button is routed through ClickDispatcher 13.
        findViewById<View>(R.id.backbutton).setOnClickListener(ClickDispatcher(13, this))
        appsLabel = findViewById(R.id.lb_shown)
        hiddenLabel = findViewById(R.id.lb_hidden)
        appsList = findViewById(R.id.recyclerView_shown)
        hiddenList = findViewById(R.id.recyclerView_hidden)
        appsList?.layoutManager = LinearLayoutManager(this)
        hiddenList?.layoutManager = LinearLayoutManager(this)

        // The loading dialog is shown before the load starts, and the callback closes it.
        val loadingDialog = DialogLoad(this)
        loadingDialog.show()
        LoadApps.loadAppsAsync(this, MyLauncherApp.getItemList(), object : LoadAppsResult {
            override fun onAppsLoaded(k: ArrayList<ItemApplication>, l: ArrayList<ItemApplication>?) {
                // The result can arrive after the activity is destroyed; in that case no view or
                // list is touched.
                if (isDestroyed) return
                if (loadingDialog.isShowing) loadingDialog.cancel()
                // Only the first list is read; the second list of the callback is ignored.
                for (app in k) if (app.hidden) hiddenApps.add(app) else apps.add(app)
                // Visibility is set from the filled lists before the adapters exist, so an empty
                // side is already hidden.
                updateVisibility()
                // Mode 0 shows only the change button; mode 1 adds the reset button.
                appAdapter = AdapterForIconChangedApp(0, this@ChangedAppIconActivity, apps).apply {
                    listener = object : AdapterForIconChangedApp.OnItemHideClick {
                        override fun onHideClick(app: ItemApplication?) { app?.let { showIconDialog(it, true) } }
                        override fun onShowClick(app: ItemApplication?) {}
                    }
                }
                appsList?.adapter = appAdapter
                // Changed apps use mode 1, where onShowClick is the reset button.
                hiddenAppAdapter = AdapterForIconChangedApp(1, this@ChangedAppIconActivity, hiddenApps).apply {
                    listener = object : AdapterForIconChangedApp.OnItemHideClick {
                        override fun onHideClick(app: ItemApplication?) { app?.let { showIconDialog(it, false) } }
                        override fun onShowClick(app: ItemApplication?) {
                            app?.let {
                                // The toast is shown at once, without waiting for the reset thread
                                // to finish.
                                Thread(ChangedAppIconResetTask(this@ChangedAppIconActivity, it, 0)).start()
                                Toast.makeText(this@ChangedAppIconActivity, R.string.changed_icon_restored, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                hiddenList?.adapter = hiddenAppAdapter
            }
        })
    }

    /** Each list and its title are GONE while the list is empty. */
    fun updateVisibility() {
        val appsShown = if (apps.isEmpty()) View.GONE else View.VISIBLE
        appsLabel?.visibility = appsShown
        appsList?.visibility = appsShown
        val hiddenShown = if (hiddenApps.isEmpty()) View.GONE else View.VISIBLE
        hiddenLabel?.visibility = hiddenShown
        hiddenList?.visibility = hiddenShown
    }

    /** The icon choices for [item]: a built-in icon saves at once, the gallery goes through a crop. */
    fun showIconDialog(item: ItemApplication, isAdding: Boolean) {
        selectedApp = item
        // Stored before the dialog opens, because onActivityResult has only these fields to find
        // the app once the gallery and the crop return.
        fromAllApps = isAdding
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_change_icon, null)
        val alertDialog = AlertDialog.Builder(this).setView(view).create()
        val iconList = view.findViewById<RecyclerView>(R.id.recyclerView_icon)
        // Icons are laid out in a grid of five columns.
        iconList.layoutManager = GridLayoutManager(this, 5)
        val adapter = AdapterIconPick(this)
        // AdapterIconPick is built with the activity only, so the dialog, the app and isAdding
        // reach it through this listener.
        adapter.listener = object : AdapterIconPick.IconPickLisnter {
            override val dialog: Dialog = alertDialog
            override val activity = this@ChangedAppIconActivity
            override val app = item
            override val appPosition = isAdding
        }
        iconList.adapter = adapter
        // Cancel goes through TaggedClickListener 7, with the dialog.
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(TaggedClickListener(7, this, alertDialog))
        view.findViewById<View>(R.id.btnGallery).setOnClickListener {
            // The dialog is closed before the chooser opens. Its choice returns as request 3.
            alertDialog.dismiss()
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 3)
        }
        alertDialog.show()
    }

    /** Request 3 is the picked image, cropped square into the cache; the crop result (69) becomes the icon. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result ends both the pick and the crop here.
        if (resultCode != RESULT_OK || data == null) return
        // The same cache file is the crop's output and the saver's input, so each crop overwrites
        // the last one.
        val cropFile = File(cacheDir, "icon_crop.png")
        when (requestCode) {
            3 -> data.data?.let {
                // The crop's longest side is 30% of the screen width: a screen 1080 px wide gives
                // 1080 * 15 / 50 = 324 px.
                val size = resources.displayMetrics.widthPixels * 15 / 50
                UCrop.of(it, Uri.fromFile(cropFile)).withAspectRatio(1f, 1f).withMaxResultSize(size, size).start(this)
            }
            // Saving reads and writes files, so it runs on a new thread with the crop file's path.
            UCrop.REQUEST_CROP -> if (selectedApp != null) Thread(IconSaveRunnable(this, cropFile.path, 0)).start()
        }
    }

    /**
     * Sends the app's new icon to the home screen as setting_change 2 and drops its cached bitmap,
     * so every icon of the app is drawn again from appIconChange and iconPath.
     */
    fun saveIconChange(appIconChange: Int, pkg: String?, className: String?, iconPath: String?, hidden: Boolean) {
        // The cached bitmap is keyed by package; with a null package nothing is removed.
        pkg?.let { IconCache.bitmaps.remove(it) }
        val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(packageName)
        intent.putExtra("data_id_notification", 2)
        intent.putExtra("data_pkg", pkg)
        intent.putExtra("data_class_name", className)
        intent.putExtra("data_icon_change", appIconChange)
        intent.putExtra("data_path_icon", iconPath)
        // The hidden flag travels under "data_show_app".
        intent.putExtra("data_show_app", hidden)
        sendBroadcast(intent)
    }

    companion object {
        const val defaultCode = 0
    }
}
