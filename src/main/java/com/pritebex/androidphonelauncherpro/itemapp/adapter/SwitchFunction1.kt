/*
 * Dispatches clicks for many launcher screens through one listener. The constructor's integer
 * picks a branch, and that branch casts the stored target to the type it needs, so a mismatched
 * pair fails with ClassCastException only when clicked. Row branches (0, 1, 2, 22, 23, 24) read
 * getLayoutPosition() from a RecyclerView holder and use it to index the adapter's list, so they
 * assume the list matches the rows laid out. Branches 22 and 23 work together: 22 records the
 * tapped slot in ContactSetting.mode, and 23 later writes the picked contact into that slot. Codes
 * above 28 reach the PhotoSetting branch.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import app.click.ActionClickListener
import app.click.CommonUtils

import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.adApi.ViewCallbackListener
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.custom.TextAction
import com.pritebex.androidphonelauncherpro.custom.ViewSearch
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.dialog.DialogVideo
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.item.ItemInt
import com.pritebex.androidphonelauncherpro.item.ItemVideoConfig
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ActivitySetupVideo
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewMap
import com.pritebex.androidphonelauncherpro.ui.lockscreen.ViewPassSetup
import com.pritebex.androidphonelauncherpro.ui.notification.CancelDialogClickListener
import com.pritebex.androidphonelauncherpro.ui.notification.ViewNotificationSettingNew
import com.pritebex.androidphonelauncherpro.ui.theme_setting.adapter.AdapterAllTheme
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.ViewAssistiveTouch
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.folder.ViewShowFolder
import com.pritebex.androidphonelauncherpro.view.folder.ViewTitle
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.ViewGuild
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.ViewShowNotificationNew
import com.pritebex.androidphonelauncherpro.view.page.PageWidgetView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.viewmore.OnShowLibraryResult
import com.pritebex.androidphonelauncherpro.view.viewmore.PageShowAppLibrary
import com.pritebex.androidphonelauncherpro.view.viewmore.ViewShowLibrary
import com.pritebex.androidphonelauncherpro.widget.System_widget.DialogChooseWidget
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterPickContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterTimezone
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ClockSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ClockSettingCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ContactSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.OnWidgetSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.PhotoSetting
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget
import com.pritebex.androidphonelauncherpro.widget.view.setting.ItemWidgetPreview
import com.yandex.div.internal.widget.SelectView
import com.yandex.div.internal.widget.SwitchView
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity

import java.util.ArrayList
import java.util.Arrays

/**
 * Shared click listener; [type] selects which handler runs for [target].
 */
class SwitchFunction1(val type: Int, val target: Any) :
  View.OnClickListener {
  override fun onClick(view: View) {
    when (type) {
      0 -> {
        val holder: AdapterStyleClock.Holder = target as AdapterStyleClock.Holder
        // The safe call makes the style callback optional, so nothing happens when the adapter has
        // none.
        holder.adapter.styleResult?.onStyleSelected(holder.getLayoutPosition())
      }

      1 -> {
        val holder: AdapterVideoConfig.Holder = target as AdapterVideoConfig.Holder
        val config: AdapterVideoConfig = holder.adapter
        // The !! means this branch needs the adapter's callback to be set, because the dialog it
        // holds receives the chosen item.
        val callback = config.callback!!
        val layoutPosition: Int = holder.getLayoutPosition()
        val dialog: DialogVideo = callback.dialog
        // The screen's VideoResult writes the value into the config field of the row that opened
        // the dialog, then refreshes and saves. Cancel comes last and runs on every path.
        dialog.videoResult?.onVideoResult(config.items.get(layoutPosition))
        dialog.cancel()
      }
      2 -> {
        val holder2: AdapterWidgetPreview.Holder = target as AdapterWidgetPreview.Holder
        // The adapter comes from bindingAdapter and the item from visibleItems, so the layout
        // position indexes the list currently displayed.
        val previewAdapter: AdapterWidgetPreview = holder2.bindingAdapter as AdapterWidgetPreview
        val clickCallback = previewAdapter.clickCallback
        val item: ItemWidgetPreview? =
          previewAdapter.visibleItems.get(holder2.getLayoutPosition()) as ItemWidgetPreview?
        val widget: ViewPickWidget = clickCallback.pickWidget
        if (item != null) {
          val providers: ArrayList<*>? = item.providers
          // With exactly one provider (null for a built-in kind) the widget is added directly and
          // no chooser is shown. Zero
          // providers, several providers, or a null list fall through to DialogChooseWidget.
          if (providers != null && providers.size == 1) {
            val provider: Any? = providers.get(0)
            widget.addWidget(item, provider as AppWidgetProviderInfo?)
            return
          }
        }
        if (item != null) {
          val context: Context = widget.getContext()
          // The chooser's callback adds the widget with whichever provider the user picks. A null
          // item opens no dialog.
          DialogChooseWidget(context, item) { info: AppWidgetProviderInfo ->
            widget.addWidget(item, info)
          }.show()
        }
      }
      3 -> {
        val status: ViewPassSetup = target as ViewPassSetup
        // The flag defaults to true when it has never been saved. The old value is inverted and
        // stored, but the UI is set from the old value. Starting at true, the stored flag becomes
        // false, the pad is set to 6 and the first hint string is shown. The next click stores
        // true and sets the pad to 4.
        val showSmall: Boolean = MyShare.getPreferences(status.getContext())
            .getBoolean("pass_size", true)
        MyShare.getPreferences(status.getContext()).edit()
            .putBoolean("pass_size", showSmall.xor(true)).apply()
        status.hintText.setText(if (showSmall) 2131952011 else 2131952012)
        status.padView.setPassSize(if (showSmall) 6 else 4)
      }
      4 -> {
        val viewNotification: ViewNotificationSettingNew =
          target as ViewNotificationSettingNew
        // The color dialog opens only while the enable switch reports on. Otherwise the click does
        // nothing.
        if (viewNotification.enableSwitch.getStatus()) {
          val activity: NotificationActivity? = viewNotification.activity
          if (activity != null) {
            // Logging needs the activity. A null activity skips only the event, not the dialog.
            MyLauncherApp.logCustomEvent(
              activity,
              "ViewControlCenterUiNew",
              "ColorClick"
            )
          }
          val dialog: AlertDialog.Builder =
            AlertDialog.Builder(viewNotification.getContext())
          val dialogView: View = LayoutInflater.from(viewNotification.getContext())
              .inflate(2131558523, null)
          dialog.setView(dialogView)
          dialog.setCancelable(false)
          val relative: RelativeLayout = dialogView.findViewById(2131362124)
          val cancel: MyLanguageTextView = dialogView.findViewById(2131361996)
          val done: MyLanguageTextView = dialogView.findViewById(2131362005)
          val colorPicker: ColorPickerView = dialogView.findViewById(2131362080)
          val colorCode: TextView = dialogView.findViewById<MyLanguageTextView>(2131362079)
          val textAlpha: TextView = dialogView.findViewById<MyLanguageTextView>(2131362078)
          relative.setBackground(
            OtherUtils.createCornerDrawable(
              50.0f,
              Color.parseColor("#FFFFFF")
            )
          )
          // Both colors default to Color.BLUE. newColor seeds the picker, and colorOld is passed
          // along with newColor to the cancel listener.
          val newColor: Int = MyShare.getPreferences(viewNotification.getContext())
              .getInt("color_notification", Color.BLUE)
          val colorOld: Int = MyShare.getPreferences(viewNotification.getContext())
              .getInt("org_color_notification", Color.BLUE)
          colorPicker.setColor(newColor)
          // Masking with 0xffffff drops the alpha byte before hex formatting. For example,
          // Color.BLUE (0xFF0000FF) shows as 0000FF, and %06X pads shorter values with leading
          // zeros.
          val tag = arrayOf<Any?>(0xffffff and newColor)
          val s = String.format("%06X", *Arrays.copyOf(tag, 1))
          colorCode.setText(s)
          // Alpha comes from a separate stored percentage that defaults to 100 and is shown as
          // text such as 100%.
          textAlpha.setText(
            StringBuilder().append(
              MyShare.getPreferences(
                viewNotification.getContext()
              ).getInt("color_cc_alpha", 100)
            ).append('%').toString()
          )
          val dialogSet: AlertDialog = dialog.create()
          val window: Window? = dialogSet.getWindow()
          if (window != null) {
            CommonUtils.setWindowColor(0, window)
          }
          // Done and cancel get their listeners before show(). The color-changed listener is
          // attached after setColor and show(), so the initial setColor is not reported to it.
          done.setOnClickListener(ActionClickListener(viewNotification, colorPicker, dialogSet, 4))
          cancel.setOnClickListener(
            CancelDialogClickListener(
              viewNotification,
              newColor,
              colorOld,
              dialogSet,
              0
            )
          )
          dialogSet.show()
          colorPicker.setOnColorChangedListener(
            ViewCallbackListener(colorCode, textAlpha, viewNotification, colorPicker, 1)
          )
        }
      }
      // Finishes this activity and the activities below it in the task that share its affinity.
      5 -> (target as Activity).finishAffinity()
      6 -> {
        (target as ViewShowFolder).hideFolder()
      }
      7 -> {
        val viewTitle: ViewTitle = target as ViewTitle
        val editText: TextView = viewTitle.titleEdit
        // The title text is cleared before the keyboard is raised on the same field.
        editText.setText("")
        ActionUtils.showKeyboard(viewTitle.getContext(), editText)
      }
      8 -> {
        val viewShowNotification: ViewShowNotificationNew =
          target as ViewShowNotificationNew
        MyLauncherApp.logCustomEvent(
          viewShowNotification.getContext(),
          "ViewShowNotificationNew",
          "ViewNotificationClick"
        )
        // This runs only while a guide is present. The guide is released, hidden, detached and
        // dereferenced, and guild_notification is saved as false. Later clicks skip this block
        // while guildView stays null.
        val guildView: ViewGuild? = viewShowNotification.guildView
        if (guildView != null) {
          guildView.release()
          val view: View? = viewShowNotification.guildView
          if (view != null) {
            view.setVisibility(8)
          }
          // indexOfChild returns -1 when the guide is not a direct child, so removeView runs only
          // when it is attached here.
          if (viewShowNotification.indexOfChild(viewShowNotification.guildView) != -1) {
            viewShowNotification.removeView(viewShowNotification.guildView)
          }
          viewShowNotification.guildView = null
          MyShare.getPreferences(viewShowNotification.getContext()).edit()
              .putBoolean("guild_notification", false).apply()
        }
        val showingNotifications: Boolean = viewShowNotification.showingNotifications
        // xor(true) negates the flag. Scrolling is re-enabled, the flag set and the layout
        // refreshed only when notifications were not already shown, so a second click changes
        // nothing here.
        if (showingNotifications.xor(true)) {
          val scrollView: MyScrollView? = viewShowNotification.myScrollView
          if (scrollView != null) {
            scrollView.setTouchDisable(false)
          }
          viewShowNotification.showingNotifications = true
          viewShowNotification.refreshLayout()
        }
      }
      9 -> {
        val pageWidgetView: PageWidgetView = target as PageWidgetView
        MyLauncherApp.logCustomEvent(
          pageWidgetView.getContext(),
          "PageWidgetView",
          "SearchClick"
        )
        // Edit mode is left before the page's result callback runs.
        pageWidgetView.exitEditMode()
        pageWidgetView.widgetPageResult.onResult()
      }
      10 -> {
        (target as ViewPickWidget).close()
      }
      // Codes 11 to 14 forward the target and the clicked view to static helpers of the library
      // classes.
      11 -> SelectView.i(target as SelectView, view)
      12 -> SwitchView.a(target as SwitchView, view)
      13 -> OverflowMenuWrapper.a(target as OverflowMenuWrapper, view)
      14 -> IntegrationInspectorActivity.d(target as IntegrationInspectorActivity, view)
      15 -> {
        val viewMap: ViewMap = target as ViewMap
        // The content intent is optional, and a cancelled intent is only logged. setShow(false)
        // runs on every path, including when no intent exists.
        val pendingIntent: PendingIntent? = viewMap.contentIntent
        if (pendingIntent != null) {
          try {
            pendingIntent.send()
          } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
          }
        }
        viewMap.setShow(false)
      }
      16 -> {
        val itemClickListener: PageShowAppLibrary.ItemAppClick? =
          (target as PageShowAppLibrary).itemClickListener
        // This branch and the next only report dismissal. A missing listener makes the click a
        // no-op.
        if (itemClickListener != null) {
          itemClickListener.onDismiss()
        }
      }
      17 -> {
        val resultListener: OnShowLibraryResult? = (target as ViewShowLibrary).resultListener
        if (resultListener != null) {
          resultListener.onDismiss()
        }
      }
      18 -> {
        (target as DialogChooseWidget).cancel()
      }
      19 -> {
        val viewHolder: AdapterAllTheme.ViewHolder = target as AdapterAllTheme.ViewHolder
        viewHolder.getLayoutPosition()
        throw NullPointerException()
      }
      20 -> {
        (target as ViewAssistiveTouch).hideMenu()
      }
      21 -> {
        (target as ViewControlCenter).collapseOverlay()
      }
      22 -> {
        val holder: AdapterContact.Holder = target as AdapterContact.Holder
        // The tapped row's position becomes ContactSetting.mode, which branch 23 later uses as the
        // slot to overwrite.
        val listener: AdapterContact.OnItemContactClick = holder.adapter.listener
        val mode: Int = holder.getLayoutPosition()
        val widgetSetting: ContactSetting = listener.contactSetting
        widgetSetting.mode = mode
        val onWidgetSetting: OnWidgetSetting? = widgetSetting.onWidgetSetting
        if (onWidgetSetting != null) {
          onWidgetSetting.onContactSetting(widgetSetting)
        }
      }
      23 -> {
        val holder2: AdapterPickContact.Holder = target as AdapterPickContact.Holder
        val adapter2: AdapterPickContact = holder2.adapter
        val listener2 = adapter2.listener
        // The contact is taken from the picker list at the tapped position.
        val contact: ItemContact =
          adapter2.contacts.get(holder2.getLayoutPosition()) as ItemContact
        val pickContact: ViewPickContact = listener2.pickContact
        val contactSetting: ContactSetting? = pickContact.contactSetting
        if (contactSetting != null) {
          val adapter3: AdapterContact? = contactSetting.adapter
          if (adapter3 != null) {
            // The slot is replaced in place. With mode 2, the item at index 2 is removed, the
            // contact is inserted at 2, and only row 2 is redrawn. mode must be a valid index of
            // items, or removeAt throws. Without a ContactSetting or adapter the list is left
            // alone, but the picker still closes.
            val mode2: Int = contactSetting.mode
            val items = adapter3.items
            items.removeAt(mode2)
            items.add(mode2, contact)
            adapter3.notifyItemChanged(mode2)
          }
        }
        pickContact.dismiss()
      }
      24 -> {
        val holder3: AdapterTimezone.Holder = target as AdapterTimezone.Holder
        val adapter4: AdapterTimezone = holder3.adapter
        val listener3 = adapter4.listener
        // This follows branch 23 for time zones. The tapped ItemTimeShow goes to the ClockSetting,
        // if there is one, and the picker is dismissed either way.
        val time: ItemTimeShow =
          adapter4.zones.get(holder3.getLayoutPosition()) as ItemTimeShow
        val pickCity: ViewPickCity = listener3.pickCity
        val clockSetting: ClockSetting? = pickCity.clockSetting
        if (clockSetting != null) {
          clockSetting.updateTime(time)
        }
        pickCity.dismiss()
      }
      25 -> {
        val textAction: TextAction = target as TextAction
        val action: Notification.Action? = textAction.action
        // Nothing happens unless both the action and its PendingIntent exist. onRemove is called
        // before send(), so the listener runs even if sending then fails with CanceledException,
        // which is only logged.
        if (action?.actionIntent != null) {
          val actionListener: TextAction.ActionResult? = textAction.actionListener
          if (actionListener != null) {
            actionListener.onRemove()
          }
          try {
            val action2: Notification.Action? = textAction.action
            if (action2 != null) {
              val intent: PendingIntent? = action2.actionIntent
              if (intent != null) {
                intent.send()
              }
            }
          } catch (e2: PendingIntent.CanceledException) {
            e2.printStackTrace()
          }
        }
      }
      26 -> {
        val editText2: TextView? = (target as ViewSearch).editText
        if (editText2 != null) {
          editText2.setText("")
        }
      }
      27 -> {
        val viewSwitch: ViewSwitch = target as ViewSwitch
        val tag: Int = viewSwitch.type
        // Types 6, 7 and 8 toggle only when isSwitchAllowed is true, and types 4 and 5 only when
        // isToggleAllowed is true. Any other type always toggles. For example, type 4 with
        // toggling not allowed fails every test, and the click is ignored.
        if (tag == 6 && MyShare.isSwitchAllowed(viewSwitch.getContext())) {
          viewSwitch.onClick(view)
        } else {
          val tag2: Int = viewSwitch.type
          if (tag2 == 7 && MyShare.isSwitchAllowed(viewSwitch.getContext())) {
            viewSwitch.onClick(view)
          } else {
            val tag3: Int = viewSwitch.type
            if (tag3 == 8 && MyShare.isSwitchAllowed(viewSwitch.getContext())) {
              viewSwitch.onClick(view)
            } else {
              val tag4: Int = viewSwitch.type
              if (tag4 == 4 && MyShare.isToggleAllowed(viewSwitch.getContext())) {
                viewSwitch.onClick(view)
              } else {
                val tag5: Int = viewSwitch.type
                if (tag5 == 5 && MyShare.isToggleAllowed(viewSwitch.getContext())) {
                  viewSwitch.onClick(view)
                } else {
                  val tag6: Int = viewSwitch.type
                  if (tag6 != 6 && tag6 != 7 && tag6 != 8 && tag6 != 4 && tag6 != 5) {
                    viewSwitch.onClick(view)
                  }
                }
              }
            }
          }
        }
      }
      28 -> {
        val clockSettingCity: ClockSettingCity = target as ClockSettingCity
        // The city clock setting is handed to its owner callback, if one is set.
        val onWidgetSetting2: OnWidgetSetting? = clockSettingCity.onWidgetSetting
        if (onWidgetSetting2 != null) {
          onWidgetSetting2.onClockSetting(clockSettingCity)
        }
      }
      else -> {
        val photoSetting: PhotoSetting = target as PhotoSetting
        // This needs a bound widget view that has an item, and that item's area is passed along
        // with the setting. A null at any step makes the click do nothing.
        val viewWidget: BaseView? = photoSetting._viewWidget
        if (viewWidget != null) {
          val apps: BaseItem? = viewWidget.apps
          if (apps != null) {
            val area: Int = apps.area
            val onWidgetSetting3: OnWidgetSetting? = photoSetting.onWidgetSetting
            if (onWidgetSetting3 != null) {
              onWidgetSetting3.onPhotoSetting(photoSetting, area)
            }
          }
        }
      }
    }
  }
}
