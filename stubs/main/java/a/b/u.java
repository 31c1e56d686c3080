// Stands for io.reactivex.Single (RxJava 2.2.21) under its obfuscated name a.b.u: the members the code
// calls, each handing on to the real operator and wrapping its result back.
package a.b;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public abstract class u<T> extends Single<T> {

    /** Turns any SingleSource into this type (the same object when it already is one). */
    @SuppressWarnings("unchecked")
    public static <T> u<T> wrap(SingleSource<T> source) {
        if (source instanceof u) {
            return (u<T>) source;
        }
        return new Wrapped<T>(source);
    }

    private static final class Wrapped<T> extends u<T> {
        private final SingleSource<T> source;

        Wrapped(SingleSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(SingleObserver<? super T> observer) {
            source.subscribe(observer);
        }
    }

    /** fromCallable */
    public static <T> u<T> b(Callable<? extends T> callable) {
        return wrap(Single.fromCallable(callable));
    }

    /** create */
    public static <T> u<T> a(SingleOnSubscribe<T> source) {
        return wrap(Single.create(source));
    }

    /** map */
    public final <R> u<R> a(Function<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    /** filter: the result is a Maybe */
    public final Maybe<T> a(Predicate<? super T> predicate) {
        return Maybe.wrap(filter(predicate));
    }

    /** subscribeOn */
    public final u<T> b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** observeOn */
    public final u<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribe(onSuccess, onError) */
    public final a.b.b.b_2 a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.wrap(subscribe(onSuccess, onError));
    }
}
