/*
 * Shows the app library settings screen and loads the installed-app list in the background on its
 * first creation. onCreate sets up the edge-to-edge layout and the back button. It then adds one
 * ViewLibrarySettingNew into the container, fades it in and, when the fade ends, runs
 * MultiTaskRunnable(9, this). A loading dialog is shown at the same time. LoadApps reports its
 * result through a callback, and the callback posts the apps, the other apps and the dialog to the
 * main looper. The worker thread does not update views directly.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.dialog.DialogLoad
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.library.ViewLibrarySettingNew
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.LoadAppsResult
import app.click.ClickDispatcher
import app.click.MultiTaskRunnable

class AppLibraryActivity  : BaseActivity() {
    lateinit var librarySettingView: ViewLibrarySettingNew

    var container : RelativeLayout? = null

    var appList : ArrayList<ItemApplication>? = null

    /**
     * Registration happens in init, before onCreate, because AndroidX accepts a result launcher
     * only before the activity reaches STARTED. The callback here is empty.
     */
    init {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        setContentView(R.layout.activity_app_library)
        ConstMy.setStatuBarColor(this)

        // enableEdgeToEdge lets content draw behind the status and navigation bars, so the root
        // gets padding equal to the system-bar insets. The insets are returned unconsumed so that
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        container = findViewById(R.id.layout_container)
        val imageViewgoback = findViewById<ImageView>(R.id.backbutton)
        imageViewgoback?.setOnClickListener(ClickDispatcher(11,this))

        // A lateinit property cannot be read before it is assigned, so the isInitialized check
        // creates the view only once. The view starts at alpha 0 so that the animation below can
        // fade it in.
        if (!::librarySettingView.isInitialized) {
            librarySettingView = ViewLibrarySettingNew(this)
            librarySettingView.alpha = 0f
        }
        // indexOfChild returns -1 when the view is not a child yet, so the view is never added
        // twice. The two -1 arguments are MATCH_PARENT for width and height. If container is null,
        // the comparison is null == -1, which is false, and nothing is added.
        if (container?.indexOfChild(librarySettingView) == -1) {
            container?.addView(librarySettingView, -1, -1)
        }

        // Fades alpha from 0 to 1 over 300 ms and runs the MultiTaskRunnable only after the fade
        // has finished.
        librarySettingView.animate()
            ?.alpha(1f)
            ?.setDuration(300)
            ?.withEndAction(MultiTaskRunnable(9,this))
            ?.start()
        // Loading is skipped whenever appList already holds a list.
        if(appList == null){
            val dialogLoad = DialogLoad(this)
            dialogLoad.show()
            // doInBackground only starts LoadApps.loadAppsAsync. The loaded apps arrive later
            // through the LoadAppsResult callback, not through this task's return value.
            object : AsyncTask<Void, Void, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    val activity = this@AppLibraryActivity
                    val app = activity.application as MyLauncherApp
                    LoadApps.loadAppsAsync(
                        activity,
                        MyLauncherApp.getItemList(),object :
                            LoadAppsResult {

                            override fun onAppsLoaded(apps : ArrayList<ItemApplication>, otherApps : ArrayList<ItemApplication>?) {
                                // The callback can run on a non-UI thread, so its work is handed
                                // to a Handler bound to the main looper.
                                val mainHandler = Handler(Looper.getMainLooper())
                                // A null otherApps is replaced with an empty list, so the posted
                                // runnable always receives two non-null lists. The loading dialog
                                // is passed along with them.
                                mainHandler.post(androidx.work.impl.b(activity, dialogLoad, apps, otherApps ?: ArrayList<ItemApplication>()))
                            }

                        })

                    // The task returns null and onPostExecute is empty, so this task does no work
                    // on the main thread.
                    return null
                }
                override fun onPostExecute(result: Void?) {
                }

            }.execute()
        }

    }


    companion object{
        const val defaultCode = 0
    }


}
