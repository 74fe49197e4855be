/*
 * Callback that starts a stand-by clock screen from the stored activity when its onLoaded is
 * invoked: mode 0 starts the digital clock editor, mode 1 the analog clock editor, and any other
 * mode the stand-by display with clock index 0.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.content.Context;
import android.content.Intent;

import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo;

public final class ClockEditLauncher implements InterfaceFullRepo {
    public final int mode;
    public final StandByActivity activity;

    public ClockEditLauncher(StandByActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onLoaded() {
        Context context = this.activity;
        switch (this.mode) {
            case 0:
                context.startActivity(new Intent(context, DigitClockEditActivity.class));
                return;
            case 1:
                context.startActivity(new Intent(context, AnalogClockEditActivity.class));
                return;
            default:
                // Builds the same intent as the first clock tap in StandByClickListener, passing
                // clock 0 as an int extra.
                Intent intent = new Intent(context, ShowStandByActivity.class);
                intent.putExtra("clock", 0);
                context.startActivity(intent);
                return;
        }
    }
}
