/*
 * Click listener that fires the content intent of one notification in the list held by a
 * NotificationControl; mode 0 targets the third entry and any other mode the second.
 */
package app.notification.actions;

import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.NotificationControl;

import java.util.ArrayList;

public final class NotificationClickListener implements View.OnClickListener {

    public final int mode;
    public final NotificationControl control;

    public NotificationClickListener(NotificationControl notificationControl, int i) {
        this.mode = i;
        this.control = notificationControl;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ArrayList notifications = control.notifications;
                // Mode 0 needs at least three entries because it reads index 2; with two or fewer,
                // the click does nothing.
                if (notifications.size() > 2) {
                    PendingIntent pendingIntent = ((StatusBarNotification) notifications.get(2)).getNotification().contentIntent;
                    // A notification without a content intent is ignored rather than opened
                    // another way.
                    if (pendingIntent != null) {
                        try {
                            pendingIntent.send();
                            return;
                        } catch (PendingIntent.CanceledException e) {
                            // send throws if the intent was canceled; the trace is printed and the
                            // click ends without a fallback.
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                NotificationControl notificationControl = this.control;
                ArrayList arrayList = notificationControl.notifications;
                // Here two entries suffice because index 1 is read; with exactly two
                // notifications, mode 0 does nothing while this branch sends the second one's
                // intent.
                if (arrayList.size() >= 2) {
                    PendingIntent pendingIntent2 = ((StatusBarNotification) arrayList.get(1)).getNotification().contentIntent;
                    if (pendingIntent2 != null) {
                        try {
                            pendingIntent2.send();
                            return;
                        } catch (PendingIntent.CanceledException e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                // Only this branch has a fallback: with fewer than two entries it calls
                // openNotification instead of sending an intent.
                notificationControl.openNotification();
                return;
        }
    }
}
