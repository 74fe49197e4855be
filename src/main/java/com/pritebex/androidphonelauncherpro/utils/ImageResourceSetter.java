/*
 * Sets the dot_point_on drawable on an ImageView when run. The case 0 branch and the default
 * branch set the same drawable, so mode does not change the result. The OtherUtils.INSTANCE reads
 * also have no effect on it.
 */
package com.pritebex.androidphonelauncherpro.utils;

import android.widget.ImageView;

import com.pritebex.androidphonelauncherpro.R;

public final class ImageResourceSetter implements Runnable {
    public final int mode;
    public final ImageView imageView;

    /**
     * Only a reference to the ImageView is kept, so run() must be called on the UI thread, as
     * Android requires for view changes.
     */
    public ImageResourceSetter(ImageView imageView, int mode) {
        this.mode = mode;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ImageView imageView = this.imageView;
                OtherUtils otherUtils = OtherUtils.INSTANCE;
                imageView.setImageResource(R.drawable.dot_point_on);
                break;
            }
            default: {
                ImageView imageView2 = this.imageView;
                OtherUtils otherUtils2 = OtherUtils.INSTANCE;
                imageView2.setImageResource(R.drawable.dot_point_on);
                break;
            }
        }
    }
}
