/*
 * Cancellation token that never reports a cancellation request and ignores registered listeners,
 * returning itself from registration.
 */
package com.pritebex.androidphonelauncherpro.utils

import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.OnTokenCanceledListener

class LocationCancellationToken : CancellationToken() {

    override fun onCanceledRequested(onTokenCanceledListener: OnTokenCanceledListener): CancellationToken {
        return this
    }

    override fun isCancellationRequested(): Boolean {
        return false
    }
}
