// Stands for io.reactivex.Completable (RxJava 2.2.21) under its obfuscated name a.b.b (written b_2
// here): the members the code calls, each handing on to the real operator and wrapping its result back.
package a.b;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public abstract class b_2 extends Completable {

    /** Turns any CompletableSource into this type (the same object when it already is one). */
    public static b_2 wrap(CompletableSource source) {
        if (source instanceof b_2) {
            return (b_2) source;
        }
        return new Wrapped(source);
    }

    private static final class Wrapped extends b_2 {
        private final CompletableSource source;

        Wrapped(CompletableSource source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(CompletableObserver observer) {
            source.subscribe(observer);
        }
    }

    /** timer */
    public static b_2 a(long delay, TimeUnit unit) {
        return wrap(Completable.timer(delay, unit));
    }

    /** fromAction */
    public static b_2 a(Action action) {
        return wrap(Completable.fromAction(action));
    }

    /** observeOn */
    public final b_2 a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribeOn */
    public final b_2 b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** andThen */
    public final b_2 b(CompletableSource next) {
        return wrap(andThen(next));
    }

    /** subscribe(onComplete, onError) */
    public final a.b.b.b_2 a(Action onComplete, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.wrap(subscribe(onComplete, onError));
    }
}
