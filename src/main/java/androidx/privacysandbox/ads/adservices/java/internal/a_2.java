/*
 * Adapts a coroutine Deferred to a future built with CallbackToFutureAdapter. When the adapter
 * supplies a completer, this resolver registers a completion handler on the deferred and returns
 * the stored object, which the adapter uses as the future's debug tag.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.JobSupport;

public final class a_2 implements CallbackToFutureAdapter.Resolver {
    public final Deferred b;
    public final Object c;

    public a_2(Deferred deferred, Object result) {
        this.b = deferred;
        this.c = result;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The handler is attached before returning. If the deferred has already finished,
        // invokeOnCompletion runs the handler right away, so the future is still completed.
        Object obj = this.c;
        // Completes the future once the deferred finishes.
        this.b.invokeOnCompletion(new CoroutineAdapterKt$asListenableFuture$1$1(completer, this.b));
        return obj;
    }
}
