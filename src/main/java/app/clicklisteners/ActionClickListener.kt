/*
 * Turns a click into one of nine actions, chosen by the integer type fixed at construction. obj is
 * cast to the class that case expects, so each type must be paired with the matching object or the
 * cast throws ClassCastException. Cases 0 to 8 each act on one view, dialog, manager or adapter
 * holder, and any other type dismisses a BaseView. The holder cases read layoutPosition at click
 * time, so they act on the row's current place in the list rather than a position captured when it
 * was bound.
 */
package app.clicklisteners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.dialog.DialogVideo
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy.ViewAssisDisplayNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterAllApp
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterColorHome
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmoji
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmojiNew
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicManager
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewEditWidget
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewItemCity

class ActionClickListener(val type: Int, private val obj: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                (obj as ViewEditWidget).hide()
            }
            1 -> {
                val city = obj as ViewItemCity
                // actionDrag may be null, in which case the click does nothing; otherwise the item
                // passes itself back as the end of a drag.
                city.actionDrag?.onDragEnd(city)
            }
            2 -> {
                (obj as DialogVideo).cancel()
            }
            3 -> {
                val manager = obj as DynamicManager
                // Only the entry for 0 in priorities picks the action, and the !! throws if that
                // entry is null. Values 50, 60, 100, 200 and 300 each open one control; any other
                // value leaves the click without effect.
                val intValue = manager.priorities[0]!!.toInt()
                if (intValue == 50) {
                    manager.mapControl.show()
                } else if (intValue == 60) {
                    manager.notificationControl.openNotification()
                } else if (intValue == 100) {
                    val music = manager.musicControl
                    val app = music.app
                    if (app != null) {
                        // With no app recorded on the music control, nothing is launched.
                        ActionUtils.launchApp(music.service, app)
                    }
                } else if (intValue == 200) {
                    val calendarControl = manager.calendarControl
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_APP_CALENDAR)
                        // FLAG_ACTIVITY_NEW_TASK is required when the starting context is not an
                        // Activity, which lets the calendar control's service start the calendar
                        // app.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        calendarControl.service.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // When no installed app handles the calendar intent, the control's own
                        // view is shown instead.
                        calendarControl.show()
                    }
                } else if (intValue == 300) {
                    manager.weatherControl.show()
                }
            }
            4 -> {
                val assistiveUi = (obj as ViewAssisDisplayNew).activity
                // activity may be null, and then no picker is opened.
                assistiveUi?.openImagePicker()
            }
            5 -> {
                val holder = obj as AdapterAllApp.Holder
                holder.adapter.updateListener.onAppSelected(holder.layoutPosition)
            }
            6 -> {
                val holder = obj as AdapterColorHome.Holder
                val home = holder.adapter
                // colors is asserted non-null, and the entry at this position must be an
                // ItemColorDefault or the cast throws.
                home.colorCallback.onColorSelected(home.colors!![holder.layoutPosition] as ItemColorDefault)
                // mode picks the preference key that stores the chosen position: 0 for the
                // background, 1 for the icon color. Any other mode stores nothing but still
                // reports the color and redraws.
                if (home.mode == 0) {
                    androidx.datastore.preferences.protobuf.a_2.w(holder.itemView.context, "AssisBgPosition", holder.layoutPosition)
                } else if (home.mode == 1) {
                    androidx.datastore.preferences.protobuf.a_2.w(holder.itemView.context, "AssisIconColorPosition", holder.layoutPosition)
                }
                // Every row is rebound so that each one re-reads the new selection.
                home.notifyDataSetChanged()
            }
            7 -> {
                val holder = obj as AdapterEmoji.Holder
                val emoji = holder.adapter
                val clickListener = emoji.clickListener
                val position = holder.layoutPosition
                // A null entry becomes an empty string.
                val str = emoji.items[holder.layoutPosition] ?: ""
                val mDialog = clickListener.dialog
                // Positions 0 and 1 clear the custom emoji and choose between the plain style and
                // the circle style; any later position stores that row's emoji. For example,
                // tapping row 1 saves an empty custom value with circle set to true.
                when (position) {
                    0 -> {
                        MyShare.setCustomAssistive(mDialog.context, "")
                        MyShare.setAssistiveCircle(mDialog.context, false)
                    }
                    1 -> {
                        MyShare.setCustomAssistive(mDialog.context, "")
                        MyShare.setAssistiveCircle(mDialog.context, true)
                    }
                    else -> MyShare.setCustomAssistive(mDialog.context, str)
                }
                val assistiveUi = mDialog.action.viewAssistiveTouch
                // The service is started with the intent built for code 21 after the choice is
                // saved, and only then is the dialog cancelled.
                assistiveUi.activity.startService(assistiveUi.createServiceIntent(21))
                mDialog.cancel()
            }
            8 -> {
                val holder = obj as AdapterEmojiNew.Holder
                // bindingAdapter is cast to AdapterEmojiNew, so the holder must be bound by that
                // adapter.
                val emojiAdapter = holder.bindingAdapter as AdapterEmojiNew
                val clickListener = emojiAdapter.clickListener
                val layoutPosition = holder.layoutPosition

                val emoji = emojiAdapter.items[holder.layoutPosition] ?: ""
                val displayView = clickListener.displayView
                MyLauncherApp.logCustomEvent(displayView.context, "LayoutColorChange", "EmojiIconClick")
                // applyMode gets both the position and the emoji. The change-image row and the
                // current image are then hidden, and the select image is reset.
                displayView.applyMode(layoutPosition, emoji)
                displayView.ll_changeImage.visibility = View.GONE
                displayView.imgSelect.setImageResource(R.drawable.bg_select)
                displayView.currentImg.visibility = View.GONE
                // v is asserted non-null here. The chosen position is stored and the stored image
                // path is cleared, both through the clicked view's context.
                MyShare.setAssistiveIconPosition(holder.layoutPosition, v!!.context)
                MyShare.setAssistiveImagePath(v.context, null)
                emojiAdapter.notifyDataSetChanged()
            }
            else -> (obj as BaseView).onDismiss()
        }
    }
}
