/*
 * Wraps an action as a Function0 whose invoke launches it in a new coroutine scope on the main
 * dispatcher and returns at once.
 */
package com.pritebex.androidphonelauncherpro.adApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AdMobRunAfterInit implements Function0 {
    public final Function0 action;

    public AdMobRunAfterInit(Function0 function0) {
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean z;
        z = AdMobInitManager.initialized;
        // Runs the action on the main dispatcher
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> action.invoke());
        // Unit is returned without waiting for the action, and the action's own result is
        // discarded; anything it throws surfaces in the launched coroutine, not to the caller.
        return Unit.INSTANCE;
    }
}
