/*
 * Runnable that scrolls the activity's NestedScrollView to a fixed vertical offset: 350 px for
 * type 0 and 200 px for any other type.
 */
package com.pritebex.androidphonelauncherpro.act;

import androidx.core.widget.NestedScrollView;

public final class ScrollRunnable implements Runnable {
    public final int type;
    public final MyHoemAtivity activity;

    public ScrollRunnable(MyHoemAtivity myHoemAtivity, int i) {
        this.type = i;
        this.activity = myHoemAtivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                NestedScrollView nestedScrollView = this.activity.scrollView;
                // The view may be null or detached by the time a posted runnable runs, so both are
                // checked. scrollTo sets an absolute position, so repeated runs stay at the same
                // offset.
                if (nestedScrollView != null && nestedScrollView.isAttachedToWindow()) {
                    nestedScrollView.scrollTo(0, 350);
                    return;
                }
                return;
            default:
                NestedScrollView nestedScrollView2 = this.activity.scrollView;
                if (nestedScrollView2 != null && nestedScrollView2.isAttachedToWindow()) {
                    nestedScrollView2.scrollTo(0, 200);
                    return;
                }
                return;
        }
    }
}
