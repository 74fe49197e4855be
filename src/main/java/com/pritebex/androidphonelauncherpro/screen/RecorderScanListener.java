/*
 * Media scanner completion listener that passes the scanned file's Uri to the RecorderManager's
 * handler through onMediaScanned with true. It does nothing when the scan yields no Uri.
 */
package com.pritebex.androidphonelauncherpro.screen;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class RecorderScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int mode;
    public final RecorderManager manager;

    public RecorderScanListener(RecorderManager recorderManager, int i) {
        this.mode = i;
        this.manager = recorderManager;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        RecorderManager recorderManager = this.manager;
        // The scanner reports a null Uri when scanning failed, so no handler call is made in that
        // case.
        if (uri != null) {
            switch (this.mode) {
                case 0:
                    // Only mode 0 swallows an exception from the handler; other modes let it
                    // propagate out of the callback.
                    try {
                        recorderManager.handler.onMediaScanned(uri, true);
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                default:
                    recorderManager.handler.onMediaScanned(uri, true);
                    return;
            }
        }
    }
}
