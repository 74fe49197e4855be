package androidx.work

import android.content.Context
import android.os.Handler
import com.pritebex.androidphonelauncherpro.item.ItemApp
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.LoadApps

/**
 * Worker task of LoadApps.loadAppsAsync: merges the stored apps with the installed ones into
 * the two lists, then signals the handler.
 */
class f(
    private val context: Context,
    private val dbApps: ArrayList<ItemApp>,
    private val mergedApps: ArrayList<ItemApplication>,
    private val unassignedApps: ArrayList<ItemApplication>,
    private val handler: Handler,
    private val kind: Int
) : Runnable {
    override fun run() {
        LoadApps.mergeAppLists(context, dbApps, mergedApps, unassignedApps, handler)
    }
}
