/*
 * Runnable that holds one of two deferred calls, chosen by the kind code. Kind 0 calls Processor.b
 * with a Processor, a WorkGenerationalId and the flag. Any other kind calls lc.a with its target,
 * an observer and the flag.
 */
package androidx.work.impl;

import androidx.work.impl.model.WorkGenerationalId;

import io.appmetrica.analytics.impl.lc;
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver;

public final class a_2 implements Runnable {
    public final int b;
    public final Object d;
    public final Object e;
    public final boolean c;

    public a_2(int kind, Object target, Object argument, boolean flag) {
        this.b = kind;
        this.d = target;
        this.e = argument;
        this.c = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The casts only succeed if the constructor received objects whose types match the kind.
        switch (this.b) {
            case 0:
                Processor.b((Processor) this.d, (WorkGenerationalId) this.e, this.c);
                return;
            default:
                lc.a((lc) this.d, (LocationControllerObserver) this.e, this.c);
                return;
        }
    }
}
