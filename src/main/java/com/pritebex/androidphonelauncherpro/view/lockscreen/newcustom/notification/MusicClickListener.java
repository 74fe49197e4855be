/*
 * Forwards every click to the ViewMusic it holds. All three mode branches call music.onClick with
 * the clicked view, so mode changes nothing. Any handling that depends on which button was clicked
 * has to come from that view argument.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification;

import android.view.View;

public final class MusicClickListener implements View.OnClickListener {
    public final int mode;
    public final ViewMusic music;

    public MusicClickListener(ViewMusic music, int mode) {
        this.mode = mode;
        this.music = music;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.music.onClick(view);
                return;
            case 1:
                this.music.onClick(view);
                return;
            default:
                this.music.onClick(view);
                return;
        }
    }
}
