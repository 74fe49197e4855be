// Stand-in for the Google Mobile Ads SDK's initialization callback (play-services-ads, not served).
package com.google.android.gms.ads.initialization

/** Told once the SDK is ready; [a] is the name the code implements. */
fun interface OnInitializationCompleteListener {
    fun a()
}
