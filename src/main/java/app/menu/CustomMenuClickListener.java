/*
 * Handles the plus, minus and reset buttons of the assistive-menu editor, with kind choosing the
 * button. Each click logs a LayoutCustomAssisNew event with the activity as context, edits the
 * items and size of the layout's PageViewSettingNew, and refreshes the size text. Plus and reset
 * save settings at once. Minus instead posts a delayed task after starting its fade-out.
 */
package app.menu;

import app.click.CommonUtils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.R;
import com.pritebex.androidphonelauncherpro.act.CustomMenuActivity;
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu.LayoutCustomAssisNew;
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom.PageViewSettingNew;
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssisAssss;
import com.pritebex.androidphonelauncherpro.view.assistive.utils.AssistiveUtils;

import java.util.ArrayList;

import app.search.ViewActionRunnable;

public final class CustomMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomMenuActivity activity;
    public final LayoutCustomAssisNew layout;

    public CustomMenuClickListener(CustomMenuActivity customMenuActivity, LayoutCustomAssisNew layoutCustomAssisNew, int i) {
        this.kind = i;
        this.activity = customMenuActivity;
        this.layout = layoutCustomAssisNew;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LayoutCustomAssisNew layoutCustomAssisNew = this.layout;
        CustomMenuActivity customMenuActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = LayoutCustomAssisNew.INITIAL_VALUE;
                FirebaseAnalytics firebaseAnalytics = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(customMenuActivity, "LayoutCustomAssisNew", "BtnPlusClick");
                PageViewSettingNew pageViewSettingNew = layoutCustomAssisNew.pageView;
                ArrayList arrayList = pageViewSettingNew.items;
                // Plus is capped at 8 items: at 8, nothing is added, but the text is still
                // refreshed and settings are still saved. With 5 items, size rises to 6 and a
                // sixth item built by createItem(0) joins the list.
                if (arrayList == null || arrayList.size() != 8) {
                    pageViewSettingNew.size++;
                    View newItem = pageViewSettingNew.createItem(0);
                    // The item stays transparent while arrangeItems repositions the list. It then
                    // fades in over 300 ms after a 300 ms delay.
                    newItem.setAlpha(0.0f);
                    ArrayList arrayList2 = pageViewSettingNew.items;
                    if (arrayList2 != null) {
                        arrayList2.add(newItem);
                    }
                    pageViewSettingNew.arrangeItems(true);
                    newItem.animate().alpha(1.0f).setDuration(300L).setStartDelay(300L).start();
                }
                layoutCustomAssisNew.updateSizeText();
                layoutCustomAssisNew.saveSettings();
                break;
            case 1:
                int i2 = LayoutCustomAssisNew.INITIAL_VALUE;
                FirebaseAnalytics firebaseAnalytics2 = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(customMenuActivity, "LayoutCustomAssisNew", "BtnMinusClick");
                PageViewSettingNew pageViewSettingNew2 = layoutCustomAssisNew.pageView;
                ArrayList arrayList3 = pageViewSettingNew2.items;
                // Minus removes an item only when the count differs from minItem and locked is not
                // set. locked is set before the fade starts; while it stays set, further taps
                // neither remove an item nor show the toast.
                if ((arrayList3 == null || arrayList3.size() != pageViewSettingNew2.minItem) && !pageViewSettingNew2.locked) {
                    pageViewSettingNew2.size--;
                    pageViewSettingNew2.locked = true;
                    ArrayList arrayList4 = pageViewSettingNew2.items;
                    // The item that CommonUtils.getFromEnd(1, ...) returns fades out over 300 ms.
                    // When that fade ends, ViewActionRunnable kind 10 runs on the page view.
                    if (arrayList4 != null) {
                        ((ViewItemAssisAssss) CommonUtils.getFromEnd(1, arrayList4)).animate().alpha(0.0f).setDuration(300L).setStartDelay(0L).withEndAction(new ViewActionRunnable(10, pageViewSettingNew2)).start();
                    }
                } else if (!pageViewSettingNew2.locked) {
                    // At the minimum, the toast shows the min_item_needed text followed by a space
                    // and the minItem value.
                    Toast.makeText(pageViewSettingNew2.getContext(), pageViewSettingNew2.getContext().getString(R.string.min_item_needed) + " " + pageViewSettingNew2.minItem, 0).show();
                }
                layoutCustomAssisNew.updateSizeText();
                // Settings are not saved directly on this path. Instead, ViewActionRunnable kind 8
                // is posted to the main looper 500 ms later, which is after the 300 ms fade has
                // had time to end.
                new Handler(Looper.getMainLooper()).postDelayed(new ViewActionRunnable(8, layoutCustomAssisNew), 500L);
                break;
            default:
                int i3 = LayoutCustomAssisNew.INITIAL_VALUE;
                FirebaseAnalytics firebaseAnalytics3 = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(customMenuActivity, "LayoutCustomAssisNew", "BtnResetClick");
                int i4 = layoutCustomAssisNew.getTypeVal();
                PageViewSettingNew pageViewSettingNew3 = layoutCustomAssisNew.pageView;
                // Reset depends on the layout type. Type 103 loads the shortcut id list and type
                // 104 the default id list, both through setModes. Every other type gets an empty
                // favourites list through setFavs.
                if (i4 != 103) {
                    if (i4 != 104) {
                        pageViewSettingNew3.setFavs(AssistiveUtils.createEmptyFavList());
                    } else {
                        pageViewSettingNew3.setModes(AssistiveUtils.getDefaultIds());
                    }
                } else {
                    pageViewSettingNew3.setModes(AssistiveUtils.getShortcutIds());
                }
                layoutCustomAssisNew.updateSizeText();
                layoutCustomAssisNew.saveSettings();
                break;
        }
    }
}
