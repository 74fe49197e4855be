/*
 * Reports a failed location lookup by calling onLocationFailed on the stored LocationResult. The
 * case 0 and default branches do the same thing, so every mode reports failure.
 */
package com.pritebex.androidphonelauncherpro.utils;

public final class LocationResultRunnable implements Runnable {
    public final int mode;
    public final LocationResult result;

    /**
     * As a Runnable, this can be handed to a Handler or executor, and the failure is then reported
     * on whatever thread runs it.
     */
    public LocationResultRunnable(LocationResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                LocationResult locationResult = this.result;
                OtherUtils otherUtils = OtherUtils.INSTANCE;
                locationResult.onLocationFailed();
                break;
            }
            default: {
                LocationResult locationResult2 = this.result;
                OtherUtils otherUtils2 = OtherUtils.INSTANCE;
                locationResult2.onLocationFailed();
                break;
            }
        }
    }
}
