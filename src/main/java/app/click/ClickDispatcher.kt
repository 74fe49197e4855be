/*
 * Routes many unrelated click actions through one View.OnClickListener, choosing the behaviour by
 * the integer actionCode given at construction. Each branch casts owner to the type that code
 * expects, so pairing a code with the wrong owner throws ClassCastException on the first click.
 * Codes 0 to 28 each have their own branch, and any other value falls through to the widget
 * preview holder branch. Many activity codes share one pattern: log a "BackClick" event under the
 * activity's name, then call onBackPressed. Adapter holder branches read layoutPosition at click
 * time, so the row used is wherever the holder sits when it is tapped.
 */
package app.click

import android.Manifest
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.launcher.callbacks.CallbackDispatcher
import app.launcher.callbacks.PhoneShowRunnable
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.pritebex.androidphonelauncherpro.DrawPermissionLottieActivity
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.AppLibraryActivity
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.act.ChangedAppIconActivity
import com.pritebex.androidphonelauncherpro.act.ChangedAppLabelActivity
import com.pritebex.androidphonelauncherpro.act.ColorSettingForAtActivity
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act.CustomControlAddIconActivity
import com.pritebex.androidphonelauncherpro.act.CustomMenuActivity
import com.pritebex.androidphonelauncherpro.act.DigitClockEditActivity
import com.pritebex.androidphonelauncherpro.act.DisplaySettingForAtActivity
import com.pritebex.androidphonelauncherpro.act.FirstActivity
import com.pritebex.androidphonelauncherpro.act.HideAppActivity
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterApp
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterAvatar
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterIcon
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterPreview
import com.pritebex.androidphonelauncherpro.model.DigitClockData
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSettingBottom
import com.pritebex.androidphonelauncherpro.ui.custom.LayoutCustomControl
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItemLibrary
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.pritebex.androidphonelauncherpro.view.search.ViewSearch
import com.pritebex.androidphonelauncherpro.view.search.ViewShowPhone
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemViewPhone
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchApp
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSearchContact
import com.pritebex.androidphonelauncherpro.view.search.layout.ContactPermissionListener
import com.pritebex.androidphonelauncherpro.view.search.layout.ViewSuggest

/**
 * actionCode and owner must be created as a matching pair, because owner is only cast inside
 * onClick, not when the listener is built.
 */
class ClickDispatcher(
    val actionCode: Int,
    val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        val ownerObj = owner
        when (actionCode) {
            0 -> {
                // Code 0 only closes the bottom setting view, with no logging.
                val setting = ownerObj as BaseSettingBottom
                setting.close()
            }
            1 -> {
                val layout = ownerObj as LayoutCustomControl
                // The safe call means nothing happens when no listener is set.
                layout.clickListener?.onLayoutClick()
            }
            2 -> {
                val library = ownerObj as ViewItemLibrary
                MyLauncherApp.logCustomEvent(
                    library.context,
                    "ViewItemLibrary",
                    "Cancel_Click"
                )
                library.clickListener?.onLayoutClick()
            }
            3 -> {
                val search = ownerObj as ViewSearch
                // An empty box hands off to the search result callback. Otherwise the box is
                // cleared and the suggestion view and full library list come back, so a second tap
                // on the now-empty box reaches the first branch.
                if (search.searchEdit?.text.toString().isEmpty()) {
                    search.searchResult?.onSearchStart()
                } else {
                    search.searchEdit?.setText("")
                    search.hideViews()
                    search.suggestView?.visibility = View.VISIBLE
                    search.setData(search.libraries)
                }
            }
            4 -> {
                val show = ownerObj as ViewShowPhone
                // Shrinks and fades the card to nothing over 400 ms. PhoneShowRunnable(show, 0)
                // runs only after the animation ends, not at the click.
                show.card.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setDuration(400)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction(PhoneShowRunnable(show, 0))
                    .start()
            }
            5 -> {
                val item = ownerObj as ItemViewPhone
                // A null phone makes the tap do nothing.
                item.phone?.let {
                    ActionUtils.sendSms(item.context, it.phoneNumber)
                }
            }
            6 -> {
                val searchApp = ownerObj as ViewSearchApp
                // The flag is flipped before refreshExpandState so the refresh sees the new state.
                searchApp.expanded = !searchApp.expanded
                searchApp.refreshExpandState()
            }
            7 -> {
                val contact = ownerObj as ViewSearchContact
                // The permission result is delivered asynchronously to ContactPermissionListener,
                // so nothing after check() waits for it.
                Dexter.withContext(contact.context)
                    .withPermission(Manifest.permission.READ_CONTACTS)
                    .withListener(ContactPermissionListener(contact))
                    .check()
            }
            8 -> {
                val suggest = ownerObj as ViewSuggest
                // Centering the pivot makes the view spin in place. For a 48 by 48 view the pivot
                // is (24, 24).
                v.pivotX = (v.width / 2).toFloat()
                v.pivotY = (v.height / 2).toFloat()
                suggest.expanded = !suggest.expanded
                suggest.updateMoreVisibility()

                // Expanded rotates the arrow to 90 degrees and collapsed back to 0, both over 300
                // ms, so repeated taps alternate between the two angles.
                if (suggest.expanded) {
                    v.animate()
                        .rotation(90f)
                        .setDuration(300)
                        .start()
                } else {
                    v.animate()
                        .rotation(0f)
                        .setDuration(300)
                        .start()
                }
            }
            9 -> {
                // requireView throws if the picker has no view yet, so this code only works while
                // the picker is showing.
                val picker = ownerObj as MaterialDatePicker<*>
                // The picker's own header toggle switches text mode to calendar and any other mode
                // to text, and refreshes the confirm button and the header.
                picker.requireView().findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle)?.performClick()
            }
            10 -> (ownerObj as DrawPermissionLottieActivity).finish()
            11 -> (ownerObj as AppLibraryActivity).onBackPressed()
            12 -> {
                val activity = ownerObj as AssistiveTouchActivity
                MyLauncherApp.logCustomEvent(activity, "AssistiveTouchActivity", "BackClick")
                activity.onBackPressed()
            }
            13 -> {
                val activity = ownerObj as ChangedAppIconActivity
                MyLauncherApp.logCustomEvent(activity, "ChangedAppIconActivity", "BackClick")
                activity.onBackPressed()
            }
            14 -> {
                val activity = ownerObj as ChangedAppLabelActivity
                MyLauncherApp.logCustomEvent(activity, "ChangedAppLabelActivity", "BackClick")
                activity.onBackPressed()
            }
            15 -> {
                val activity = ownerObj as ColorSettingForAtActivity
                MyLauncherApp.logCustomEvent(activity, "ColorSettingForAtActivity", "BackClick")
                activity.onBackPressed()
            }
            // Delegates to the static s with the activity and does no logging here.
            16 -> ControleCenterActivity.s(ownerObj as ControleCenterActivity)
            17 -> {
                val activity = ownerObj as CustomControlAddIconActivity
                MyLauncherApp.logCustomEvent(activity, "CustomControlAddIconActivity", "BackClick")
                activity.onBackPressed()
            }
            18 -> {
                val activity = ownerObj as CustomMenuActivity
                MyLauncherApp.logCustomEvent(activity, "CustomMenuActivity", "BackClick")
                activity.onBackPressed()
            }
            19 -> {
                val activity = ownerObj as DigitClockEditActivity
                val data = DigitClockData()
                data.font = activity.fontName
                data.color = activity.selectedColors
                
                // If storage is null nothing is saved, but the activity still finishes. The font
                // and colors are serialized to JSON and stored under "THEME_CUS_DATA2".
                activity.storage?.apply {
                    val json = Gson().toJson(data)
                    editor.putString("THEME_CUS_DATA2", json).commit()
                }
                // The commit call comes before finish, so the write is issued while the activity
                // is still open.
                activity.finish()
            }
            20 -> {
                val activity = ownerObj as DisplaySettingForAtActivity
                MyLauncherApp.logCustomEvent(activity, "DisplaySettingForAtActivity", "BackClick")
                activity.onBackPressed()
            }
            21 -> {
                val activity = ownerObj as FirstActivity
                // Code 21 is reused for the CallbackDispatcher, so the interstitial's callback is
                // matched to this same activity.
                ScreenIntentHandler.showInterstitial(activity, CallbackDispatcher(21, activity))
            }
            22 -> {
                val activity = ownerObj as HideAppActivity
                MyLauncherApp.logCustomEvent(activity, "HideAppActivity", "BackClick")
                activity.onBackPressed()
            }
            23 -> {
                val activity = ownerObj as LockScreenActivity
                MyLauncherApp.logCustomEvent(activity, "LockScreenActivity", "BackClick")
                activity.onBackPressed()
            }
            24 -> {
                val activity = ownerObj as NotificationActivity
                MyLauncherApp.logCustomEvent(activity, "NotificationActivity", "BackClick")
                activity.onBackPressed()
            }
            25 -> {
                val activity = ownerObj as SplashActivity
                // The dialog is dismissed first so it is not left attached to a finishing window.
                // finishAffinity then closes this activity and the ones below it in the task that
                // share its affinity.
                activity.dialog?.dismiss()
                activity.finishAffinity()
            }
            26 -> {
                val holder = ownerObj as AdapterApp.Holder
                // Row 0 of this adapter is not an app, so the position is shifted by one: row 1
                // maps to filteredApps[0] and row 5 to filteredApps[4].
                holder.owner.itemAppClick.onAppClick(
                    holder.owner.filteredApps[holder.layoutPosition - 1] as ItemApplication,
                    v
                )
            }
            27 -> {
                val holder = ownerObj as AdapterAvatar.Holder
                val pos = holder.layoutPosition
                // Row 0 stands for no avatar and passes null. Row 3 passes avatarPaths[2].
                if (pos == 0) {
                    holder.owner.clickListener.onAvatarSelected(null)
                } else {
                    holder.owner.clickListener.onAvatarSelected(holder.owner.avatarPaths[pos - 1])
                }
            }
            28 -> {
                val holder = ownerObj as AdapterIcon.Holder
                // Unlike the other holders there is no offset, so row 2 reads icons[2]. A null
                // entry passes null to onIconsLoaded.
                holder.owner.callback.onIconsLoaded(holder.owner.icons[holder.layoutPosition]?.getPaths())
            }
            else -> {
                val holder = ownerObj as AdapterPreview.Holder
                val listener = holder.owner.clickListener
                val pos = holder.layoutPosition
                val dialog = listener.dialog
                // The dialog is cancelled before its provider list is read, so the choice is still
                // taken from the same dialog object after it closes.
                dialog.cancel()
                
                val providerInfo = dialog.preview.providers[pos]

                // A null provider at this row closes the dialog without reporting a choice.
                if (providerInfo != null) {
                    dialog.resultListener?.onWidgetChosen(providerInfo)
                }
            }
        }
    }
}
