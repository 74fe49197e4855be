/*
 * Callable that runs one of two static WorkerWrapper methods on the given wrapper and returns that
 * method's result unchanged. Kind 0 selects WorkerWrapper.b, and any other value selects
 * WorkerWrapper.a.
 */
package androidx.work.impl;

import java.util.concurrent.Callable;

public final class g_2 implements Callable {
    public final int b;
    public final WorkerWrapper c;

    public g_2(WorkerWrapper workerWrapper, int kind) {
        this.b = kind;
        this.c = workerWrapper;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.b) {
            case 0:
                return WorkerWrapper.b(this.c);
            default:
                return WorkerWrapper.a(this.c);
        }
    }
}
