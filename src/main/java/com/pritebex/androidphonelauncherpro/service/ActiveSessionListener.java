/*
 * Media session listener that hands each new list of active session controllers to the
 * ServiceControl as its pending notifications.
 */
package com.pritebex.androidphonelauncherpro.service;

import android.media.session.MediaSessionManager;

import java.util.List;

public final class ActiveSessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final ServiceControl service;

    public ActiveSessionListener(ServiceControl serviceControl) {
        this.service = serviceControl;
    }

    @Override // android.media.session.MediaSessionManager.OnActiveSessionsChangedListener
    public final void onActiveSessionsChanged(List list) {
        boolean z;
        z = ServiceControl.connected;
        // The list is passed on unchanged, even when it is empty.
        this.service.setPendingNotifications(list);
    }
}
