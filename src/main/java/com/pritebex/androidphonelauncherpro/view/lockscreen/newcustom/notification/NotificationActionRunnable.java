/*
 * Resets a ViewGroupNotification in one of two ways. Mode 0 closes all open swipes. Any other mode
 * moves the view from getTvClear back to zero horizontal offset.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification;

public final class NotificationActionRunnable implements Runnable {
    public final int mode;
    public final ViewGroupNotification notification;

    public NotificationActionRunnable(ViewGroupNotification notification, int mode) {
        this.mode = mode;
        this.notification = notification;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.notification.closeAllSwipes();
                break;
            }
            default: {
                // A translation of 0 returns the view to its laid-out position and undoes any
                // slide. Since this changes a view, it must run on the UI thread.
                this.notification.getTvClear().setTranslationX(0f);
                break;
            }
        }
    }
}
