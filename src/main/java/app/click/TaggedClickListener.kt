/*
 * Turns one click into one of many UI actions, chosen by the integer action code given at
 * construction. Each branch of onClick casts owner and payload to the concrete types that code
 * expects, then acts on them. Most branches pair a screen or view in owner with a dialog, adapter
 * holder or custom view in payload. They log an analytics event through
 * MyLauncherApp.logCustomEvent, then dismiss, navigate or call back into that view. The listener
 * keeps no state of its own, and a caller must pass owner and payload of exactly the types its
 * branch casts to, or the click throws ClassCastException.
 */
package app.click

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.comparator.DismissDialogClickListener
import app.comparator.FunctionComparator
import app.comparator.SortComparator
import app.controlcenter.listeners.PanelLauncher
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AppLayoutActivity
import com.pritebex.androidphonelauncherpro.act.ChangedAppIconActivity
import com.pritebex.androidphonelauncherpro.act.ChangedAppLabelActivity
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act.FeedbackActivity
import com.pritebex.androidphonelauncherpro.act.HideAppActivity
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.act.PermissionActivity
import com.pritebex.androidphonelauncherpro.act.StandByActivity
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.ViewDotPagerNew
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterBackground
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterFonts
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForHiddenApp
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForShowApp
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.ui.custom.ViewPadNumberBlack
import com.pritebex.androidphonelauncherpro.ui.custom.ViewSeekbarSetting
import com.pritebex.androidphonelauncherpro.ui.library.ViewLibrarySettingNew
import com.pritebex.androidphonelauncherpro.utils.InUpdateApp
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewDevice
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewFav
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPadNumber
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewGroupNotification
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemAppSearch
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchApp
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchContact
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSuggest
import com.pritebex.androidphonelauncherpro.view.viewmore.PageShowAppLibrary
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.SystemSetting

/**
 * Immutable click handler. action selects the branch in onClick, while owner and payload are
 * untyped and gain meaning only through that branch's casts. The same pair can be an activity and
 * a dialog for one code and an adapter and a holder for another.
 */
class TaggedClickListener(
    val action: Int,
    val owner: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * The effect depends only on action; v is passed on only to branches that need the clicked
     * view, such as notification clicks, the snackbar listener and the font context.
     */
    override fun onClick(v: View) {
        // Dispatches to the handler selected by action
        when (action) {
            // Feedback submit: text of four characters or fewer is rejected with an inline error
            // and focus, and anything longer builds and sends an email.
            9 -> {
            val feedbackScreen = owner as FeedbackActivity
            val emailAddress = payload as String
            // For example, "good" (4 chars) is rejected and "great" (5 chars) is sent, matching
            // the error text below.
            if (feedbackScreen.feedbackInput?.text?.length!! <= 4) {
                MyLauncherApp.logCustomEvent(
                    feedbackScreen,
                    "FeedbackScreen",
                    "SubmitButtonClick_WithoutWrite"
                )
                feedbackScreen.feedbackInput?.setError("Write at-least 5 characters")
                feedbackScreen.feedbackInput?.let { it1 -> feedbackScreen.safeRequestFocus(it1) }
            } else {
                MyLauncherApp.logCustomEvent(
                    feedbackScreen,
                    "FeedbackScreen",
                    "SubmitButtonClick"
                )
                // The outer try swallows any failure while building the message, so a bad field
                // just makes the click do nothing.
                try {
                    // emailAddress from payload goes only into the subject; the recipient is fixed
                    // separately in EXTRA_EMAIL.
                    val str = "Feedback" + " for " + emailAddress + " (11.0)"
                    val stars = StringBuilder()
                    // One star per rating point: a defaultRating of 3 gives three star characters,
                    // and 0 or less gives an empty string.
                    for (i in 0..<feedbackScreen.defaultRating) {
                        stars.append("⭐")
                    }

                    // Creating the mail body for the email
                    val sb = StringBuilder()
                    sb.append("Satisfaction: " + stars + " \n\n\n")
                    sb.append(
                        feedbackScreen.submitText?.text.toString() + ":-" + "\n"
                    )
                    if (feedbackScreen.feedbackInput?.text?.length!! > 0) {
                        sb.append(feedbackScreen.feedbackInput?.text.toString() + " \n\n\n")
                    }
                    // Device maker, model and OS release are appended, so each message carries the
                    // sender's phone details.
                    val manufacturer = Build.MANUFACTURER
                    val model = Build.MODEL
                    val version = Build.VERSION.RELEASE
                    sb.append("Phone Model: " + manufacturer + " " + model + " \n")
                    sb.append("OS Version: " + version + " \n")


                    // Create the intent to send email
                    val intent = Intent(Intent.ACTION_SENDTO)
                    // ACTION_SENDTO with a bare mailto: URI limits resolution to email handlers;
                    // recipient, subject and body travel as extras.
                    intent.setData(Uri.parse("mailto:"))
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, str)
                    intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
                    // With one package pinned, startActivity throws when that package is absent,
                    // and the inner catch turns this into a toast instead of a chooser.
                    intent.setPackage("com.google.android.gm")
                    try {
                        feedbackScreen.startActivity(intent)
                        // Only after a successful launch is a MultiTaskRunnable with code 10
                        // posted on the main looper, to run 2000 ms later.
                        Handler(Looper.getMainLooper()).postDelayed(MultiTaskRunnable(10, feedbackScreen), 2000)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            feedbackScreen,
                            com.pritebex.androidphonelauncherpro.R.string.feedback_mail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                }
            }
        }
            // Suggestion tap: forwards the tapped ViewApp's apps, which must be an
            // ItemApplication, to the search view's result callback, and does nothing when no
            // callback is set.
            4 -> {
            val viewApp = payload as ViewApp
            val searchView = owner as ViewSuggest
            val result = searchView.searchResult
            if (result != null) {
                result.onAppSelected(viewApp.apps as ItemApplication)
            }
        }
            // Cases 8, 7, 6, 11, 1, 26 and 22 share one shape: log a cancel event against the
            // owning screen or view, then dismiss the AlertDialog in payload.
            8 -> {
            MyLauncherApp.logCustomEvent(owner as ChangedAppLabelActivity, "ChangedAppLabelActivity", "CancelClick")
            (payload as AlertDialog).dismiss()
        }
            7 -> {
            MyLauncherApp.logCustomEvent(owner as ChangedAppIconActivity, "ChangedAppIconActivity", "CancelClick")
            (payload as AlertDialog).dismiss()
        }
            6 -> {
            MyLauncherApp.logCustomEvent(owner as AppLayoutActivity, "AppLayoutActivity", "CVColorCancelClick")
            (payload as AlertDialog).dismiss()
        }
            // Passcode pad key that acts as backspace while digits exist and as cancel once the
            // buffer is empty.
            0 -> {
            MyLauncherApp.logCustomEvent(owner as LockScreenActivity, "ViewPadNumberBlack", "Cancel_Click")
            val vpnb = payload as ViewPadNumberBlack
            val userInput: StringBuilder = vpnb.mPass
            // Trace: buffer "12" becomes "1" with label delete and one dot, and the next tap
            // leaves "" with label cancel and no dots. A third tap finds it empty and calls
            // resultKey.onCancel, if a listener is set.
            if (userInput.length > 0) {
                userInput.deleteCharAt(userInput.length - 1)
                val id = if (userInput.length > 0) R.string.delete else R.string.cancel // Swap action text
                vpnb.mTvAction.setText(id)
                vpnb.mViewDot.setNumber(userInput.length)
            } else {
                vpnb.resultKey?.onCancel()
            }
        }
            // Group header and single notification clicks are handled entirely by
            // ViewGroupNotification's static functions, which receive the clicked view.
            19 -> {
            val context = owner as Context
            val viewGroup = payload as ViewGroupNotification
            ViewGroupNotification.onGroupClick(context, viewGroup, v)
        }
            20 -> {
            val group = owner as ViewGroupNotification
            val sbn = payload as StatusBarNotification
            ViewGroupNotification.onNotificationClick(group, sbn, v)
        }
            // Same backspace-then-cancel logic as case 0, applied to the ViewPadNumber used from
            // ServiceControl, with viewPassResult as the cancel target.
            18 -> {
            MyLauncherApp.logCustomEvent(owner as ServiceControl, "ViewPadNumber", "CancelOrClearPasscodeClick")
            val resultText = payload as ViewPadNumber
            val inputBuffer: StringBuilder = resultText.inputBuffer
            if (inputBuffer.length > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length - 1)
                val id = if (inputBuffer.length > 0) R.string.delete else R.string.cancel // Swap action text
                resultText.actionText.setText(id)
                resultText.dotIndicator.setNumber(inputBuffer.length)
            } else {
                resultText.viewPassResult?.onCancel()
            }
        }
            11 -> {
            MyLauncherApp.logCustomEvent(owner as StandByActivity, "StandByActivity", "InfoDialogCloseClick")
            (payload as AlertDialog).dismiss()
        }
            // Unlike the AlertDialog cancel cases, payload here may be any Dialog and owner any
            // Activity.
            12 -> {
            val activity = owner as Activity
            val final_dialog = payload as Dialog
            MyLauncherApp.logCustomEvent(activity, "RateDialog", "CancelButtonClick")
            final_dialog.dismiss()
        }
            // Declining the permission prompt finishes the activity, dismisses its dialog and
            // clears isLoaded.
            10 -> {
            val permissionActivity = owner as PermissionActivity
            val dialog = payload as AlertDialog

            permissionActivity.finish()
            dialog.dismiss()
            permissionActivity.isLoaded = false
        }
            1 -> {
            MyLauncherApp.logCustomEvent((owner as ViewSeekbarSetting).context, "SystemSetting", "CVColorCancelClick")
            (payload as AlertDialog).dismiss()
        }
            // Search result tap: nothing happens unless both the item's app and the view's
            // searchResult callback are present.
            2 -> {
            val searchView = owner as ViewSearchApp
            val search = payload as ItemAppSearch
            val application = search.app
            if (application != null) {
                var searchResult = searchView.searchResult
                if (searchResult != null) {
                    searchResult.onAppSelected(application)
                }
            }
        }
            // Update prompt: opens this app's store listing only when updateAvailability() equals
            // 2 and availableVersionCode() is above 11; otherwise the update dialog is dismissed.
            17 -> {
            val appUpdateInfo = owner as AppUpdateInfo?
            val activity = payload as Activity
            try {
                // owner is nullable here, so a missing AppUpdateInfo takes the else path and
                // dismisses the dialog.
                if (appUpdateInfo != null && appUpdateInfo.updateAvailability() == 2 && 11 < appUpdateInfo.availableVersionCode()) {
                    try {
                        val id =
                            "https://play.google.com/store/apps/details?id=" + activity.packageName
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(id))
                        // After a successful launch the update dialog is left as is; any exception
                        // from building or starting the intent dismisses it instead.
                        activity.startActivity(intent)
                    } catch (ignored: Exception) {
                        InUpdateApp.dismissUpdateDialog()
                    }
                } else {
                    InUpdateApp.dismissUpdateDialog()
                }
            } catch (e: Exception) {
                InUpdateApp.dismissUpdateDialog()
            }
        }
            // Library page tap: same pattern as case 4, forwarding to the page's itemClickListener
            // if one is set.
            21 -> {
            val viewApp = payload as ViewApp
            val libraryView = owner as PageShowAppLibrary
            val itemClickListener = libraryView.itemClickListener
            if (itemClickListener != null) {
                itemClickListener.onAppClick(viewApp.apps as ItemApplication)
            }
        }
            // Background picker row: row 0 opens a colour dialog, and every other row reports its
            // position and item straight to the adapter's resultListener.
            13 -> {
            val holder = owner as AdapterBackground.Holder
            val position = holder.getLayoutPosition()
            val adapter = holder.adapter
            if (position == 0) {
                val imageView = holder.imageView
                val dialog = AlertDialog.Builder(imageView!!.context)
                val view =
                    LayoutInflater.from(imageView.context).inflate(R.layout.popup_select_col, null)
                dialog.setView(view)
                // Not cancelable, so back presses and outside taps do not close the picker; only
                // txtYes or txtNo end it.
                dialog.setCancelable(false)

                val relativeLayout = view.findViewById<RelativeLayout>(R.id.mainLayout)
                val txtNo = view.findViewById<TextView>(R.id.txtNo)
                val txtYes = view.findViewById<TextView>(R.id.txtYes)
                val colorPickerView = view.findViewById<ColorPickerView>(R.id.color_picker_hue)
                val txtHex = view.findViewById<TextView>(R.id.txtHex)
                val txtFullscreen = view.findViewById<TextView>(R.id.txtFullscreen)
                val linearLayout_2 = view.findViewById<LinearLayout>(R.id.linearLayout_2)
                // linearLayout_2 is hidden, leaving the picker, hex and fullscreen views of
                // popup_select_col.
                linearLayout_2.visibility = View.GONE
                relativeLayout.setBackground(OtherUtils.createCornerDrawable(50f, Color.parseColor("#FFFFFF")))
                // The window background is made transparent so the rounded white drawable on
                // mainLayout forms the dialog's visible shape.
                val alertDialog = dialog.create()
                alertDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.getWindow()!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The confirm button, cancel button and colour-change callback each receive the
                // adapter, picker or dialog they act on, so this listener holds nothing for them.
                txtYes.setOnClickListener(ActionClickListener(adapter, colorPickerView, alertDialog, 3))
                txtNo.setOnClickListener(DismissDialogClickListener(alertDialog, 3))
                colorPickerView.setOnColorChangedListener(androidx.work.g_2(10, adapter, colorPickerView))
                alertDialog.show()
            } else {
                // Position 0 is always the colour entry; any other row n is looked up as
                // visibleItems[n] using the holder's layout position.
                val resultListener =
                    adapter.resultListener
                val arrayList = adapter.visibleItems
                // position indexes visibleItems, so it has to match that list; the element is
                // cast to ItemBg?.
                resultListener.onBackgroundSelected(position, arrayList.get(position) as ItemBg?)
            }
        }
            // Font row tap: in displayMode 1 the position is first passed to a_2.w under the key
            // "font_position", then the selected font file is sent to the listener.
            14 -> {
            val adapter = owner as AdapterFonts
            val mode = adapter.displayMode
            val holder = payload as AdapterFonts.Holder
            if (mode == 1) {
                androidx.datastore.preferences.protobuf.a_2.w(v.context, "font_position", holder.layoutPosition)
            }
            val adapter2 = holder.adapter
            val listener = adapter2.listener
            val strArr = adapter2.fontFiles
            // With no font array nothing is sent; otherwise the file at the holder's position is.
            strArr?.get(holder.layoutPosition)?.let { listener.onFontSelected(it) }
            // Every row is rebound afterwards, including when no font array exists and nothing was
            // sent.
            adapter.notifyDataSetChanged()
        }
            // Hides an app: moves it from visibleApps to hiddenApps and hiddenPackages, stores the
            // list and refreshes both adapters. It then drops the app from MyLauncherApp.itemList
            // and broadcasts the change.
            16 -> {
            val currentTime: Long
            val arrangeListener =
                (owner as AdapterForShowApp)
                    .arrangeListener
            if (arrangeListener != null) {
                val itemApp = payload as ItemApplication
                val activity = (owner as AdapterForShowApp).activity
                MyLauncherApp.logCustomEvent(activity, "HideAppActivity", "AdapterShowClick")
                currentTime = System.currentTimeMillis()
                // Ignore taps within 300 ms of the previous one
                if (currentTime - activity.startTime >= 300L) {
                    activity.startTime = currentTime
                    try {
                        if (activity.visibleApps != null && !activity.visibleApps!!.isEmpty()) {
                            activity.visibleApps?.remove(itemApp)
                        }
                    } catch (ignored: Exception) {
                    }
                    activity.hiddenApps?.add(itemApp)
                    // Created on demand so the tapped app is always recorded in
                    // hiddenPackages before it is stored.
                    if (activity.hiddenPackages == null) {
                        activity.hiddenPackages = ArrayList()
                    }
                    if (activity.hiddenPackages != null) {
                        activity.hiddenPackages!!.add(itemApp)
                    }
                    MyShare.setHiddenApps(activity.applicationContext, activity.hiddenPackages)

                    val visibleApps = activity.visibleApps
                    if (visibleApps != null) {
                        val visibleAdapter = activity.visibleAdapter
                        if (visibleAdapter != null) {
                            visibleAdapter.items = visibleApps
                            visibleAdapter.notifyDataSetChanged()
                        }
                    }
                    val hiddenApps = activity.hiddenApps
                    if (hiddenApps != null) {
                        val hiddenAdapter = activity.hiddenAdapter
                        if (hiddenAdapter != null) {
                            hiddenAdapter.items = hiddenApps
                            hiddenAdapter.notifyDataSetChanged()
                        }
                    }
                    // Removes only the first launcher item whose data equals the package name. The
                    // break is required because removeAt shifts later entries and iCount would
                    // then exceed the list size.
                    val tempItemList = MyLauncherApp.itemList
                    if (tempItemList != null) {
                        val iCount = tempItemList.size
                        var i = 0
                        while (i < iCount) {
                            if ((tempItemList[i].data == itemApp.packageName)) {
                                try {
                                    if (MyLauncherApp.itemList != null) {
                                        MyLauncherApp.itemList!!.removeAt(i)
                                    }
                                } catch (ignored: Exception) {
                                }
                                break
                            }
                            i++
                        }
                    }

                    // After saveHiddenApps, a broadcast with false carries the package and class
                    // name and is skipped when either is null; updateCounts runs last, once every
                    // list has changed.
                    HideAppActivity.saveHiddenApps(activity)
                    val packageName = itemApp.packageName
                    if (packageName != null) {
                        val className = itemApp.className
                        if (className != null) {
                            HideAppActivity.broadcastSettingChange(activity, false, packageName, className)
                        }
                    }
                    activity.updateCounts()
                }
            }
        }
            // Unhides an app, the reverse of case 16, guarded by the same 300 ms rule and by the
            // adapter's arrAllAppCallback.
            15 -> {
            val currentTime: Long
            val arrangeListener =
                (owner as AdapterForHiddenApp)
                    .arrAllAppCallback
            if (arrangeListener != null) {
                val itemApp = payload as ItemApplication
                val activity = (owner as AdapterForHiddenApp).activity
                MyLauncherApp.logCustomEvent(activity, "HideAppActivity", "AdapterHideClick")
                currentTime = System.currentTimeMillis()
                // Ignore taps within 300 ms of the previous one
                if (currentTime - activity.startTime >= 300L) {
                    activity.startTime = currentTime

                    val visibleApps = activity.visibleApps
                    if (visibleApps != null) {
                        visibleApps.add(itemApp)
                        // Sorting again after the append keeps the visible list ordered instead of
                        // leaving the restored app at the end.
                        visibleApps.sortWith(FunctionComparator(SortComparator(1), 1))
                        val visibleAdapter = activity.visibleAdapter
                        if (visibleAdapter != null) {
                            visibleAdapter.items = visibleApps
                            visibleAdapter.notifyDataSetChanged()
                        }
                    }

                    // Both lists are created if missing, so the removal, store and adapter update
                    // that follow have lists to work on.
                    if (activity.hiddenApps == null) {
                        activity.hiddenApps = ArrayList()
                    }
                    if (activity.hiddenPackages == null) {
                        activity.hiddenPackages = ArrayList()
                    }
                    if (activity.hiddenApps != null && !activity.hiddenApps!!.isEmpty() && activity.hiddenApps != null) {
                        activity.hiddenApps!!.remove(itemApp)
                    }

                    if (activity.hiddenPackages != null && !activity.hiddenPackages!!.isEmpty() && activity.hiddenPackages != null) {
                        activity.hiddenPackages!!.remove(itemApp)
                    }

                    // An empty list is stored rather than null when hiddenPackages is
                    // missing.
                    MyShare.setHiddenApps(activity.applicationContext, activity.hiddenPackages ?: ArrayList())
                    val hiddenAdapter = activity.hiddenAdapter
                    if (hiddenAdapter != null) {
                        hiddenAdapter.items = activity.hiddenApps ?: ArrayList()
                        hiddenAdapter.notifyDataSetChanged()
                    }
                    // Unlike case 16, MyLauncherApp.itemList is not touched here, and the
                    // broadcast passes true instead of false.
                    HideAppActivity.saveHiddenApps(activity)
                    val packageName = itemApp.packageName
                    if (packageName != null) {
                        val className = itemApp.className
                        if (className != null) {
                            HideAppActivity.broadcastSettingChange(activity, true, packageName, className)
                        }
                    }
                    activity.updateCounts()
                }
            }
        }
            26 -> {
            MyLauncherApp.logCustomEvent((owner as SystemSetting).context, "SystemSetting", "CVColorCancelClick")
            (payload as AlertDialog).dismiss()
        }
            22 -> {
            MyLauncherApp.logCustomEvent((owner as ViewLibrarySettingNew).context, "ViewLibrarySettingNew", "Cancel_Dialog_Category_Click")
            (payload as AlertDialog).dismiss()
        }
            // Opens the system app-details settings page for this app's own package, then
            // dismisses the dialog in payload.
            3 -> {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val view = owner as ViewSearchContact
            intent.setData(Uri.fromParts("package", view.getContext().getPackageName(), null))
            view.getContext().startActivity(intent)
            val dialog = payload as AlertDialog
            dialog.dismiss()
        }
            // Back buttons on the assistive pages rebuild their items first, then notify the
            // registered back callback if there is one.
            23 -> {
            MyLauncherApp.logCustomEvent(owner as ServiceControl, "ViewDevice", "BackDeviceClick")
            val viewDevice = payload as ViewDevice
            viewDevice.refreshItems()
            val result = viewDevice.backResult
            result?.onBack()
        }
            24 -> {
            MyLauncherApp.logCustomEvent(owner as ServiceControl, "ViewFav", "BackFavClick")
            val viewFav = payload as ViewFav
            viewFav.refreshItems()
            val result = viewFav.backResult1
            result?.onBack()
        }
            // Snackbar action: runs the wrapped listener with the same view before dismissing the
            // snackbar; payload must be non-null here.
            5 -> {
            val snackbar = owner as Snackbar
            val listener = payload as View.OnClickListener?
            listener!!.onClick(v)
            snackbar.dismiss()
        }
            // Search shortcut on the page dots: calls the view's clickListener if one is set.
            25 -> {
            MyLauncherApp.logCustomEvent(owner as HomeActivity, "ViewDotPagerNew", "SearchClick")
            val clickListener = (payload as ViewDotPagerNew).clickListener
            clickListener?.onClick()
        }
            else -> {
            // Every action without its own branch ends here, so any unlisted code needs a
            // ControleCenterActivity owner and a ViewControlCenterUiNew payload. When the panel
            // has a host, ScreenIntentHandler.showInterstitial receives it together with a
            // PanelLauncher built with code 1.
            MyLauncherApp.logCustomEvent(owner as ControleCenterActivity, "ViewControlCenterUiNew", "NightMode_Click")
            val vc = payload as ViewControlCenterUiNew
            val host = vc.host
            if (host != null) {
                ScreenIntentHandler.showInterstitial(host, PanelLauncher(vc, 1))
            }
        }
        }
    }
}
