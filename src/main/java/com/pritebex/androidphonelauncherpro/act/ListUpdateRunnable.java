/*
 * Stores a freshly built app list on CustomControlAddIconActivity. Type 0 and any value other than
 * 1 or 2 replace allApps, while types 1 and 2 replace selectedApps and then save the selected
 * controls. A null list leaves the field as it was.
 */
package com.pritebex.androidphonelauncherpro.act;

import java.util.ArrayList;

public final class ListUpdateRunnable implements Runnable {
    public final int type;
    /**
     * Raw ArrayList; the reference itself is assigned to the activity, so later changes made
     * through it by the creator show up there too.
     */
    public final ArrayList list;
    public final CustomControlAddIconActivity activity;

    public ListUpdateRunnable(ArrayList arrayList, CustomControlAddIconActivity customControlAddIconActivity, int i) {
        this.type = i;
        this.list = arrayList;
        this.activity = customControlAddIconActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        CustomControlAddIconActivity customControlAddIconActivity = this.activity;
        ArrayList arrayList = this.list;
        switch (i) {
            case 0:
                if (arrayList != null) {
                    customControlAddIconActivity.allApps = arrayList;
                }
                return;
            case 1:
                if (arrayList != null) {
                    customControlAddIconActivity.selectedApps = arrayList;
                }
                // saveSelectedControls runs even when the list was null, saving whatever
                // selectedApps already holds.
                CustomControlAddIconActivity.saveSelectedControls(customControlAddIconActivity);
                return;
            case 2:
                if (arrayList != null) {
                    customControlAddIconActivity.selectedApps = arrayList;
                }
                CustomControlAddIconActivity.saveSelectedControls(customControlAddIconActivity);
                return;
            default:
                if (arrayList != null) {
                    customControlAddIconActivity.allApps = arrayList;
                }
                return;
        }
    }
}
