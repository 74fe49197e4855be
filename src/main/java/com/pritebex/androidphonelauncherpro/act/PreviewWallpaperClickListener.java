/*
 * Handles the two buttons of the wallpaper preview. Mode 0 closes the preview; any other mode
 * shows the loading view and applies the wallpaper on a background thread.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.view.View;

public final class PreviewWallpaperClickListener implements View.OnClickListener {
    public final int mode;
    public final PreviewWallpaperActivity activity;

    public PreviewWallpaperClickListener(PreviewWallpaperActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PreviewWallpaperActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.finish();
                return;
            default:
                View loadingView = activity.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                // The loading view is made visible on the UI thread first. WallpaperApplyTask then
                // runs on a new thread, which keeps the work off the main thread.
                new Thread(new WallpaperApplyTask(activity, 0)).start();
                return;
        }
    }
}
