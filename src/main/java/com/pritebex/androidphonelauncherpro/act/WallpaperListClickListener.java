/*
 * Handles the buttons of the wallpaper list screen and logs a WallpaperListActivity event for each
 * tap before acting. The gallery buttons share the activity's lastClickTime, so a tap on either
 * one blocks both for the throttle window.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.view.View;

import com.pritebex.androidphonelauncherpro.MyLauncherApp;

/**
 * Mode 0 goes back and 1 and 2 open the gallery. Any other mode shows the loading view and starts
 * WallpaperRunnable task 1.
 */
public final class WallpaperListClickListener implements View.OnClickListener {
    public final int mode;
    public final WallpaperListActivity activity;

    public WallpaperListClickListener(WallpaperListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WallpaperListActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                MyLauncherApp.Companion.logEvent(activity, "WallpaperListActivity", "BackClick");
                activity.onBackPressed();
                return;
            case 1: {
                MyLauncherApp.Companion.logEvent(activity, "WallpaperListActivity", "GalleryClick");
                // Ignore repeated taps within 1.3 seconds
                long currentTimeMillis = System.currentTimeMillis();
                // Example: with lastClickTime at 10000, a tap at 11000 gives a gap of 1000 and is
                // ignored without updating the time. A tap at 11300 then gives 1300 and opens the
                // gallery. The event is logged even for ignored taps.
                if (currentTimeMillis - activity.lastClickTime >= 1300L) {
                    activity.lastClickTime = currentTimeMillis;
                    activity.openGallery();
                }
                return;
            }
            case 2: {
                MyLauncherApp.Companion.logEvent(activity, "WallpaperListActivity", "ChangeClick");
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - activity.lastClickTime >= 1300L) {
                    activity.lastClickTime = currentTimeMillis;
                    activity.openGallery();
                }
                return;
            }
            default: {
                MyLauncherApp.Companion.logEvent(activity, "WallpaperListActivity", "SetDefaultClick");
                View loadingView = activity.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                // The loading view is shown before the worker starts; WallpaperRunnable mode 1
                // then runs on its own new thread, off the main thread.
                new Thread(new WallpaperRunnable(activity, 1)).start();
                return;
            }
        }
    }
}
