// Stand-in for the Google Mobile Ads SDK's initialization callback (play-services-ads, not served).
package com.google.android.gms.ads.initialization

/** The adapters' state once the SDK is ready; nothing here reads it. */
interface InitializationStatus

/** Told once the SDK is ready. */
fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
