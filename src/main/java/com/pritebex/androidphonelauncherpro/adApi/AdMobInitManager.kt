package com.pritebex.androidphonelauncherpro.adApi

import com.google.android.gms.ads.MobileAds
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object AdMobInitManager {

    @Volatile
    @JvmField var initialized = false
    @Volatile
    private var initializing = false
    private val pendingActions = mutableListOf<() -> Unit>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun initialize(activity: SplashActivity) {
        // Both flags are only ever set to true, so the SDK initialization runs at most once per
        // process.
        if (initialized || initializing) return
        initializing = true
        // Start initialization; execute pending actions after complete or timeout
        scope.launch {
            val completeDeferred = CompletableDeferred<Unit>()
            launch(Dispatchers.IO) {
                try {
                    // Once the SDK reports ready, release the waiter and run queued actions
                    MobileAds.initialize(activity) {
                        completeDeferred.complete(Unit)
                        initialized = true
                        CoroutineScope(Dispatchers.Main).launch {
                            for (action in pendingActions) action()
                            pendingActions.clear()
                        }
                    }
                } catch (e: Exception) {
                    if (!completeDeferred.isCompleted) completeDeferred.complete(Unit)
                }
            }

            // Waits at most 6000 ms; a null result means the SDK callback has not fired yet.
            val result = withTimeoutOrNull(6000L) { completeDeferred.await() }
            // The initialized check skips this drain when the SDK callback has already run the
            // queue.
            if (result == null && !initialized) {
                // Timeout reached; mark initialized so pending actions will run
                initialized = true
                withContext(Dispatchers.Main) {
                    for (action in pendingActions) action()
                    pendingActions.clear()
                }
            }
        }
    }

    /**
     * Runs the queued actions in order and empties the queue; call it on the main thread.
     */
    fun runPendingActions() {
        for (action in pendingActions) action()
        pendingActions.clear()
    }

    /**
     * Run an action after AdMob initialization (or after timeout).
     */
    fun runAfterInit(action: () -> Unit) {
        // Queued actions are wrapped in their own Main launch, so each still posts to the main
        // thread when the queue is drained.
        if (initialized) CoroutineScope(Dispatchers.Main).launch { action() } else pendingActions.add { CoroutineScope(Dispatchers.Main).launch { action() } }
    }

}
