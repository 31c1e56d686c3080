// Stands for io.reactivex.Observable (RxJava 2.2.21) under its obfuscated name a.b.m: the members the
// code calls, each handing on to the real operator and wrapping its result back into this type.
package a.b;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.ObservableOperator;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;

public abstract class m<T> extends Observable<T> {

    /** Turns any ObservableSource into this type (the same object when it already is one). */
    @SuppressWarnings("unchecked")
    public static <T> m<T> wrap(ObservableSource<T> source) {
        if (source instanceof m) {
            return (m<T>) source;
        }
        return new Wrapped<T>(source);
    }

    private static final class Wrapped<T> extends m<T> {
        private final ObservableSource<T> source;

        Wrapped(ObservableSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            source.subscribe(observer);
        }
    }

    /** interval */
    public static m<Long> a(long period, TimeUnit unit) {
        return wrap(Observable.interval(period, unit));
    }

    /** fromCallable */
    public static <T> m<T> a(Callable<? extends T> supplier) {
        return wrap(Observable.fromCallable(supplier));
    }

    /** combineLatest of three sources */
    public static <T1, T2, T3, R> m<R> a(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
                                         ObservableSource<? extends T3> source3,
                                         Function3<? super T1, ? super T2, ? super T3, ? extends R> combiner) {
        return wrap(Observable.combineLatest(source1, source2, source3, combiner));
    }

    /** combineLatest of two sources */
    public static <T1, T2, R> m<R> a(ObservableSource<? extends T1> source1, ObservableSource<? extends T2> source2,
                                     BiFunction<? super T1, ? super T2, ? extends R> combiner) {
        return wrap(Observable.combineLatest(source1, source2, combiner));
    }

    /** just */
    public static <U> m<U> b(U item) {
        return wrap(Observable.just(item));
    }

    /** subscribe(onNext, onError) */
    public final a.b.b.b_2 a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.wrap(subscribe(onNext, onError));
    }

    /** observeOn */
    public final m<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribeOn */
    public final m<T> b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** map */
    public final <R> m<R> e(Function<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    /** flatMap */
    public final <R> m<R> c(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    /** flatMapSingle */
    public final <R> m<R> d(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return wrap(flatMapSingle(mapper));
    }

    /** filter */
    public final m<T> a(Predicate<? super T> predicate) {
        return wrap(filter(predicate));
    }

    /** toFlowable */
    public final f_2<T> a(BackpressureStrategy strategy) {
        return f_2.wrap(toFlowable(strategy));
    }

    /** lift */
    public final <R> m<R> a(ObservableOperator<? extends R, ? super T> lifter) {
        return wrap(lift(lifter));
    }

    /** doOnError */
    public final m<T> a(Consumer<? super Throwable> onError) {
        return wrap(doOnError(onError));
    }

    /** blockingFirst(defaultItem) */
    public final T c(T defaultItem) {
        return blockingFirst(defaultItem);
    }

    /** first(defaultItem) */
    public final u<T> d(T defaultItem) {
        return u.wrap(first(defaultItem));
    }

    /** distinctUntilChanged */
    public final m<T> g() {
        return wrap(distinctUntilChanged());
    }

    /** debounce */
    public final m<T> b(long timeout, TimeUnit unit) {
        return wrap(debounce(timeout, unit));
    }

    /** throttleFirst */
    public final m<T> c(long windowDuration, TimeUnit unit) {
        return wrap(throttleFirst(windowDuration, unit));
    }
}
