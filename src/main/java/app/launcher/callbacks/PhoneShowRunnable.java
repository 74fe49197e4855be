/*
 * Two-step runnable for a ViewShowPhone. Mode 0 schedules a new instance in mode 1 to run 100 ms
 * later. Mode 1, like any other non-zero mode, fetches the view's result callback and calls onEnd
 * if one is set.
 */
package app.launcher.callbacks;

import android.os.Handler;

import com.pritebex.androidphonelauncherpro.view.search.ViewShowPhone;

public final class PhoneShowRunnable implements Runnable {
    public final int mode;
    public final ViewShowPhone phone;

    public PhoneShowRunnable(ViewShowPhone viewShowPhone, int mode) {
        this.mode = mode;
        this.phone = viewShowPhone;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                int phoneInit = ViewShowPhone.CLICK_TAG;
                // The no-argument Handler binds to the current thread's Looper, so mode 0 must run
                // on a thread that has one, or the constructor throws.
                ViewShowPhone viewShowPhone = this.phone;
                // Report the end shortly afterwards.
                new Handler().postDelayed(new PhoneShowRunnable(viewShowPhone, 1), 100L);
                return;
            default:
                ViewShowPhone.ShowPhoneResult showPhoneResult = this.phone.getShowPhoneResult();
                // The callback is read when this runs, so one set or cleared during the delay is
                // what counts, and a null callback is skipped silently.
                if (showPhoneResult != null) {
                    showPhoneResult.onEnd();
                    return;
                }
                return;
        }
    }
}
