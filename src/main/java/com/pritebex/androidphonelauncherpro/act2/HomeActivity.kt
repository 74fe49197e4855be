/*
 * Hosts ViewOrg as the whole content view and serves as its OrgResult callback. onCreate shows a
 * load dialog and registers Callback for setting_change and the screen on/off broadcasts. It then
 * starts the widget host, loads the apps and posts CheckDefaultRunnable after 5 seconds. Each
 * onResume posts a PauseDialogRunnable after 3 seconds, and onPause cancels it. The widget binding
 * and photo picking that ViewOrg requests leave through startActivityForResult and return to
 * onActivityResult, told apart by REQUEST_BIND or REQUEST_PHOTO. onDestroy undoes the receiver,
 * the host listening and every pending post.
 */
package com.pritebex.androidphonelauncherpro.act2

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.tasks.BackgroundTask
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.view.OrgResult
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem
import com.pritebex.androidphonelauncherpro.widget.W_photo.SettingPhoto
import com.pritebex.androidphonelauncherpro.widget.WidgetHost
import com.pritebex.androidphonelauncherpro.widget.WidgetView
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget
import com.yandex.div.core.view2.ActionRunnable
import java.io.File

/**
 * The launcher's HOME screen. It shows ViewOrg, offers to become the default home while it is
 * not, and follows the setting_change broadcasts of the settings screens.
 */
class HomeActivity : BaseActivity(), OrgResult {
    @JvmField
    var rootLayout: RelativeLayout? = null
    /**
     * Refreshed in onCreate and onResume. It is null when nothing answers a HOME intent.
     */
    @JvmField
    var resolveInfo: ResolveInfo? = null
    var viewOrg: ViewOrg? = null
    var loadDialog: DialogLoad? = null
    @Volatile
    var screenOn = true
    val handler = Handler(Looper.getMainLooper())
    /**
     * One instance, so onDestroy unregisters the same receiver that onCreate registered.
     */
    private val callback = Callback(this)
    /**
     * Kept so onPause can remove the runnable that onResume posted. Each resume replaces it.
     */
    private var pauseRunnable: PauseDialogRunnable? = null
    /**
     * Set by pickPhoto and read when the photo returns. Area 8 goes to pathsType8, any other area
     * to pathsOther.
     */
    private var photoArea = 0
    /** Hosts the system widgets placed on the pages; it listens while home exists. */
    val widgetHost by lazy { WidgetHost(this, WIDGET_HOST_ID) }
    /** The widget id waiting for the user's bind permission. */
    private var bindId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val org = ViewOrg(this)
        viewOrg = org
        setContentView(org)
        loadDialog = DialogLoad(this).also { it.show() }
        updateResolveInfo()
        val filter = IntentFilter(SETTING_CHANGE)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // RECEIVER_NOT_EXPORTED keeps other apps from sending setting_change here. The system
        // still delivers the screen on/off broadcasts.
        ContextCompat.registerReceiver(this, callback, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Paired with stopListening in onDestroy.
        widgetHost.startListening()
        org.loadApps()
        // The one-element BooleanArray is a mutable flag shared with the runnable.
        handler.postDelayed(CheckDefaultRunnable(BooleanArray(1), this, org.container, handler), 5000)
    }

    private fun updateResolveInfo() {
        // Asks which activity the system would start for a plain HOME intent.
        resolveInfo = packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY
        )
    }

    fun isDefaultLauncher(): Boolean = CheckUtils.isDefaultLauncher(this)

    override fun onResume() {
        super.onResume()
        updateResolveInfo()
        viewOrg?.onResume()
        val org = viewOrg ?: return
        // Runs only after the screen has stayed resumed for 3 seconds. An earlier onPause removes
        // it.
        val pause = PauseDialogRunnable(this, org.container, handler, handler)
        pauseRunnable = pause
        handler.postDelayed(pause, 3000)
    }

    override fun onPause() {
        super.onPause()
        pauseRunnable?.let { handler.removeCallbacks(it) }
        viewOrg?.onPause()
        // leaving home ends the edit mode
        handler.post(ActionRunnable(17, this))
    }

    override fun onDestroy() {
        unregisterReceiver(callback)
        widgetHost.stopListening()
        viewOrg?.onDestroy()
        // Drops everything still queued on the handler, such as CheckDefaultRunnable, the pause
        // runnable and posted ActionRunnables, so nothing runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // home never closes on back: an open folder closes, edit mode ends
        val org = viewOrg ?: return
        // indexOfChild returns -1 when folderView is not attached to ViewOrg.
        if (org.indexOfChild(org.folderView) != -1) org.folderView.hideFolder() else org.setEditing(null, false)
    }

    fun refreshPages() {
        viewOrg?.refreshPages()
    }

    override fun onDismiss() {
        viewOrg?.setStatusView(StatusView.DEFAULT)
    }

    override fun onWidgetPicked(item: ViewPickWidget) {
        val container = viewOrg?.container ?: return
        // Adds the picker only when it is not already a child, so a repeated callback does not add
        // it twice.
        if (container.indexOfChild(item) == -1) container.addView(item, -1, -1)
    }

    /** A system widget's card was placed or restored: its hosted view goes in. */
    override fun onWidgetSystemPicked(item: ViewWidgetSystem) {
        // Returns quietly unless the item is an ItemWidgetSystem with an id. The id is stored as a
        // Long (see placeSystemWidget) and narrowed back to Int here.
        val id = (item.apps as? ItemWidgetSystem)?.widgetId?.toInt() ?: return
        // Null when the id has no bound provider. The card then gets no hosted view.
        val info = AppWidgetManager.getInstance(this).getAppWidgetInfo(id) ?: return
        val hostView = widgetHost.createView(this, id, info) as WidgetView
        // Touches on the hosted widget go to ViewOrg's swipeListener.
        viewOrg?.let { hostView.setOnTouchListener(it.swipeListener) }
        item.attachHostView(hostView)
        // Posted, so BackgroundTask 2 runs on a later main-loop turn, after attachHostView has
        // returned.
        handler.post(BackgroundTask(2, item, hostView))
    }

    override fun onAddPage() {
        viewOrg?.addAppsPage()
    }

    override fun onItemMoved(key: Int, key2: Int) {}

    override fun onItemRemoved(key: Int) {}

    /** A provider was picked: bind a new id to it, asking the user when the system requires it. */
    override fun onWidgetSelected(info: AppWidgetProviderInfo) {
        // A fresh id for each pick. It is released again if the user refuses the bind.
        val id = widgetHost.allocateAppWidgetId()
        // Returns true when this app may bind without asking. Otherwise the system bind screen
        // opens and its answer comes back under REQUEST_BIND.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(id, info.provider)) {
            placeSystemWidget(id)
        } else {
            // Kept because onActivityResult places or deletes by this field and does not read the
            // returned intent.
            bindId = id
            startActivityForResult(
                Intent(AppWidgetManager.ACTION_APPWIDGET_BIND).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider), REQUEST_BIND
            )
        }
    }

    private fun placeSystemWidget(id: Int) {
        val org = viewOrg ?: return
        // Does nothing unless ViewOrg has a systemWidget item waiting to be placed.
        val item = org.systemWidget ?: return
        item.widgetId = id.toLong()
        org.currentWidget = item
        org.placeWidget()
    }

    /** A system widget's app went away: its id is given back. */
    override fun onPageSelected(index: Int) {
        // The index argument is used as the widget id itself.
        widgetHost.deleteAppWidgetId(index)
    }

    override fun onHidePages() {
        val org = viewOrg ?: return
        // getOrNull skips the animation when currentPage is out of range.
        org.pages.getOrNull(org.currentPage)?.animatePressDown()
        org.appsBottom.animateToShrunk()
    }

    override fun onShowPages() {
        val org = viewOrg ?: return
        org.pages.getOrNull(org.currentPage)?.animateImageIn(org.wallpaperView)
        org.appsBottom.animateToNormal()
    }

    /** Lets the user pick an image for the photo widget whose setting sheet is open. */
    override fun pickPhoto(area: Int) {
        photoArea = area
        // Any image provider may answer. The result comes back under REQUEST_PHOTO.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_BIND) {
            if (resultCode == Activity.RESULT_OK) {
                placeSystemWidget(bindId)
            } else {
                // A refused or cancelled bind frees the allocated id and clears the setting
                // widget's loading state.
                widgetHost.deleteAppWidgetId(bindId)
                viewOrg?.settingWidget?.setLoading(false)
            }
            return
        }
        // a photo widget's edit card (ViewOrg.onPhotoSetting) or its setting sheet asked for it
        val edit = viewOrg?.photoSetting
        // Cleared on every non-bind result, cancels included, so a stale edit card is never
        // reused.
        viewOrg?.photoSetting = null
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        val setting = viewOrg?.settingWidget as? SettingPhoto
        // With neither the edit card nor a photo setting sheet waiting, nothing is copied.
        if (edit == null && setting == null) return
        // the photo is copied into the app's files so the widget keeps it
        val file = File(filesDir, "photo_" + System.currentTimeMillis())
        try {
            // A null stream, or an exception while copying, returns before any path is added.
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        } catch (e: Exception) {
            return
        }
        // When both are present, the edit card takes the photo and the sheet does not.
        if (edit != null) {
            edit.photoPaths.add(file.absolutePath)
            // The path was appended at the end, so it is announced at size - 1. For example, with
            // three paths it is index 2.
            edit.photoList.adapter?.notifyItemInserted(edit.photoPaths.size - 1)
            return
        }
        if (setting == null) return
        (if (photoArea == 8) setting.pathsType8 else setting.pathsOther).add(file.absolutePath)
        setting.refreshPages(true)
        // Selects the last entry of selectedPaths, index size - 1.
        setting.onPhotoClick(setting.selectedPaths.size - 1)
    }

    /**
     * Receives setting_change from the settings screens and the screen on/off broadcasts, then
     * posts the page refresh (ActionRunnable 18).
     */
    class Callback(val homeActivity: HomeActivity) : BroadcastReceiver() {
        /**
         * Registered without a handler, so this runs on the main thread.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> homeActivity.screenOn = true
                Intent.ACTION_SCREEN_OFF -> homeActivity.screenOn = false
                else -> homeActivity.viewOrg?.onSettingChange(intent)
            }
            // Posted after every broadcast, screen on/off included.
            homeActivity.handler.post(ActionRunnable(18, this))
        }
    }

    interface DownloadAnimHost {
        fun startDownload(list: ArrayList<Any>)
    }

    companion object {
        /**
         * Senders must broadcast exactly this action string for Callback to receive it.
         */
        const val SETTING_CHANGE = "com.pritebex.androidphonelauncherpro.setting_change"
        const val REQUEST_PHOTO = 31
        const val REQUEST_BIND = 32
        /**
         * The host id that widget ids are allocated under. Those ids stay tied to this host id.
         */
        const val WIDGET_HOST_ID = 1024
    }
}
