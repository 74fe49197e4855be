/*
 * Declares the subscriber types of a ParallelFlowable operator, sharing one abstract base that is
 * at the same time the upstream subscriber, the Subscription given downstream and a Runnable. The
 * base extends AtomicInteger and uses it as a counter: onError, onComplete and request each
 * increment it, and only the caller that raises it from zero goes on to the next step. The done,
 * error and cancelled fields record termination and cancellation for whichever thread runs next.
 * The plain and conditional subscriber classes have identical bodies.
 */
package io.reactivex.internal.operators.parallel;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

/**
 * @param <T> the value type
 */
public final class ParallelRunOn<T> extends ParallelFlowable<T> {

    public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {

        private static final long serialVersionUID = 1075119423897941642L;

        @Override
        public final void onSubscribe(Subscription subscription) {
            // validate refuses a second subscription, so the field is set at most once;
            // SubscriptionHelper cancels and reports the duplicate.
            if (SubscriptionHelper.validate(this.subscription, subscription)) {
                this.subscription = subscription;

                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }

    public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {

        private static final long serialVersionUID = 1075119423897941642L;

        @Override
        public final void onSubscribe(Subscription subscription) {
            if (SubscriptionHelper.validate(this.subscription, subscription)) {
                this.subscription = subscription;

                throw null;
            }
        }
        
        @Override
        public final void run() {
            throw null;
        }
    }
    
    public abstract static class BaseRunOnSubscriber<T> extends AtomicInteger
    implements FlowableSubscriber<T>, Subscription, Runnable {

        private static final long serialVersionUID = 9222303586456402150L;

        public Subscription subscription;
        
        /**
         * Volatile so a thread other than the upstream one sees termination.
         */
        public volatile boolean done;
        /**
         * A plain field, made visible to other threads by the volatile write of done that follows
         * it in onError.
         */
        public Throwable error;

        /**
         * Volatile so other threads see a cancel.
         */
        public volatile boolean cancelled;
        
        public int consumed;

        @Override
        public final void onNext(T t) {
            // Items that arrive after termination are dropped silently.
            if (done) {
                return;
            }

            throw null;
        }

        @Override
        public final void onError(Throwable t) {
            if (done) {
                // A second terminal error cannot go downstream, so it is passed to the global
                // RxJavaPlugins handler rather than lost.
                RxJavaPlugins.onError(t);
                return;
            }
            // error is written before done so that a reader who sees done as true also sees the
            // error.
            error = t;
            done = true;
            // A previous value of 0 means no other signal is being handled; other callers only
            // raise the count for the active one to notice.
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void onComplete() {
            // A repeat completion, or a completion after an error, is ignored.
            if (done) {
                return;
            }
            done = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void request(long n) {
            // validate rejects n ≤ 0 and reports it to RxJavaPlugins, so a request of 0 does
            // nothing further.
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.a(null, n);
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }

        @Override
        public final void cancel() {
            // Once the flag is set, a later cancel skips the upstream cancel.
            if (!cancelled) {
                cancelled = true;

                subscription.cancel();

                throw null;
            }
        }
    }
    
    public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {
    }
}
