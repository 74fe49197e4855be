/*
 * Handles the ads SDK's initialization callback. The first call that finds
 * AdMobInitManager.initialized false sets it and queues runPendingActions on the main dispatcher.
 * Every call completes the shared deferred if it is still open, which releases anything awaiting
 * it.
 */
package com.pritebex.androidphonelauncherpro.adApi;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AdMobInitCompleteListener implements OnInitializationCompleteListener {
    public final CompletableDeferred initDeferred;

    public AdMobInitCompleteListener(CompletableDeferred completableDeferred) {
        this.initDeferred = completableDeferred;
    }

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        boolean z;
        boolean z2;
        CompletableDeferred completableDeferred = this.initDeferred;
        z = AdMobInitManager.initialized;
        if (!z) {
            z2 = AdMobInitManager.initialized;
            // The flag is set before the coroutine is launched, so a later repeated callback skips
            // this block and the pending actions are queued once.
            AdMobInitManager.initialized = true;
            // runPendingActions runs in a new scope on the main dispatcher and is posted rather
            // than run inline, so it may execute after this method has returned.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                AdMobInitManager.INSTANCE.runPendingActions();
                return Unit.INSTANCE;
            });
        }
        // Complete the deferred only once
        if (!completableDeferred.isCompleted()) {
            completableDeferred.complete(Unit.INSTANCE);
        }
    }
}
