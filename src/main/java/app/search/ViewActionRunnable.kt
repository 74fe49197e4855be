/*
 * Runs one of twelve deferred UI actions, chosen by the integer type fixed at construction. Each
 * case casts object to the class it needs, and most cases assert it non-null, so a null or
 * mismatched object throws. The actions include toggling visibility, scrolling a photo list,
 * detaching an edit widget, showing the Wi-Fi name, saving settings and trimming a settings page.
 */
package app.search

import android.content.Context
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup

import com.pritebex.androidphonelauncherpro.custom.ViewDotPagerNew
import com.pritebex.androidphonelauncherpro.custom.ViewWeatherBig
import com.pritebex.androidphonelauncherpro.dialog.DialogRenameWidget
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu.LayoutCustomAssisNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom.PageViewSettingNew
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewConnectBig
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.nightshift.ViewNightShift
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicManager
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.BaseSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.PhotoSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewEditWidget

import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.reporterextension.internal.ReporterExtensionClientModuleEntryPoint

class ViewActionRunnable(val type: Int, val `object`: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val viewDotPagerNew = `object` as ViewDotPagerNew
                // The dot row is restored only when the pager is not in RING status; in RING
                // status nothing changes.
                if (viewDotPagerNew.currentStatus != StatusView.RING) {
                    val ringContainer = viewDotPagerNew.ringContainer
                    val dotContainer = viewDotPagerNew.dotContainer
                    ringContainer?.visibility = View.GONE
                    dotContainer?.visibility = View.VISIBLE
                }
            }
            1 -> {
                val viewWeatherBig = `object` as ViewWeatherBig
                ViewWeatherBig.hideSelf(viewWeatherBig)
            }
            2 -> {
                val photoSetting = `object` as PhotoSetting?
                val scrollView = photoSetting!!.photoList
                // index points at the last photo. The scroll runs only when the list is attached,
                // has an adapter, and that adapter holds at least index + 1 items, so an empty
                // photo list (index -1) is skipped.
                val index: Int = photoSetting.photoPaths.size - 1
                if (scrollView != null && scrollView.adapter != null && scrollView.isAttachedToWindow
                    && index >= 0
                    && index < scrollView.adapter!!.itemCount
                ) {
                    scrollView.scrollToPosition(index)
                }
            }
            3 -> {
                val viewEditWidget = `object` as ViewEditWidget?
                val viewContainer: ViewOrg? = viewEditWidget!!.viewOrg
                val container = viewContainer?.container
                // In effect the widget is removed only when its container holds it. If viewOrg or
                // its container is null, the inner null checks skip the removal.
                if (viewContainer == null || container == null || container.indexOfChild(viewEditWidget) != -1) {
                    val viewContainerInside: ViewOrg? = viewEditWidget.viewOrg
                    if (viewContainerInside != null) {
                        val containerInside: ViewGroup? = viewContainerInside.container
                        containerInside?.removeView(viewEditWidget)
                    }
                }
                val editWidgetListener = viewEditWidget.settingListener
                editWidgetListener?.onFinish()
                val viewContainerCheck = viewEditWidget.viewOrg
                // The blur stays visible only when viewOrg exists and its pageShow is 0.
                if (viewContainerCheck == null || viewContainerCheck.pageShow != 0) {
                    viewEditWidget.blurView?.visibility = View.GONE
                }
                val widgetSetting: BaseSetting? = viewEditWidget.setting
                // The setting panel is removed only while it is still a child of the widget.
                if (widgetSetting != null && viewEditWidget.indexOfChild(widgetSetting) != -1) {
                    viewEditWidget.removeView(viewEditWidget.setting)
                }
            }
            4 -> {
                val dialog = `object` as DialogRenameWidget?
                ActionUtils.showKeyboard(dialog!!.context, dialog.nameInput!!)
            }
            5 -> {
                val connectBig = `object` as ViewConnectBig?
                val context = connectBig!!.context
                var ssid: String? = null
                // Name of the connected Wi-Fi network, or the fallback text when there is none
                try {
                    // Any exception while reading Wi-Fi state is caught and ignored, which leaves
                    // ssid null.
                    val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    if (manager.isWifiEnabled) {
                        val connectionInfo = manager.connectionInfo
                        if (connectionInfo != null) {
                            val detailedState = WifiInfo.getDetailedStateOf(connectionInfo.supplicantState)
                            // A name is taken only while the connection is CONNECTED or
                            // OBTAINING_IPADDR. A null ssid becomes an empty string, which is kept
                            // and not replaced by the fallback.
                            if (detailedState == NetworkInfo.DetailedState.CONNECTED
                                || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR
                            ) {
                                ssid = connectionInfo.ssid ?: ""
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // ssid is null here when Wi-Fi is off, there is no connection info, the state is
                // any other one, or the lookup threw.
                if (ssid == null) {
                    ssid = context.getString(2131952409)
                }
                connectBig.wifiItem.setContent(ssid)
            }
            6 -> {
                val nightShift = `object` as ViewNightShift?
                nightShift!!.visibility = View.GONE
                val result = nightShift.nightShiftResult
                result?.onResult()
            }
            7 -> {
                val manager = `object` as DynamicManager?
                manager!!.hideView()
            }
            8 -> {
                val assis = `object` as LayoutCustomAssisNew?
                assis!!.saveSettings()
            }
            9 -> {
                ReporterExtensionClientModuleEntryPoint.b(`object` as ClientContext)
            }
            10 -> {
                val viewAssis = `object` as PageViewSettingNew?
                viewAssis!!.locked = false
                val items = viewAssis.items!!
                viewAssis.removeView(items[items.size - 1])
                viewAssis.items?.removeAt(items.size - 1)
                viewAssis.arrangeItems(true)
            }
            else -> {
                val viewBase = `object` as BaseView?
                viewBase!!.badge.visibility = View.GONE
            }
        }
    }
}
