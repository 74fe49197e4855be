package com.pritebex.androidphonelauncherpro.adApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Invoking this posts the wrapped action to a coroutine on the main dispatcher, so the action
 * never runs on the caller's thread.
 */
public final class AdMobRunAfterInit implements Function0 {
    public final Function0 action;

    public AdMobRunAfterInit(Function0 function0) {
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean z;
        z = AdMobInitManager.initialized;
        DefaultScheduler defaultScheduler = Dispatchers.a;
        // Runs the action on the main dispatcher
        BuildersKt.c(CoroutineScopeKt.CoroutineScope(MainDispatcherLoader.dispatcher), null, null, new AdMobInitManager$runAfterInit$2$1(action, null), 3);
        // Returns without waiting for the launched coroutine to run the action.
        return Unit.INSTANCE;
    }
}
