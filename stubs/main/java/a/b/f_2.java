// Stands for io.reactivex.Flowable (RxJava 2.2.21) under its obfuscated name a.b.f (written f_2 here):
// the members the code calls, each handing on to the real operator and wrapping its result back.
package a.b;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public abstract class f_2<T> extends Flowable<T> {

    /** Turns any Publisher into this type (the same object when it already is one). */
    @SuppressWarnings("unchecked")
    public static <T> f_2<T> wrap(Publisher<T> source) {
        if (source instanceof f_2) {
            return (f_2<T>) source;
        }
        return new Wrapped<T>(source);
    }

    private static final class Wrapped<T> extends f_2<T> {
        private final Publisher<T> source;

        Wrapped(Publisher<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(Subscriber<? super T> subscriber) {
            source.subscribe(subscriber);
        }
    }

    /** defer */
    public static <T> f_2<T> a(Callable<? extends Publisher<? extends T>> supplier) {
        return wrap(Flowable.defer(supplier));
    }

    /** share */
    public final f_2<T> g() {
        return wrap(share());
    }

    /** debounce */
    public final f_2<T> a(long timeout, TimeUnit unit) {
        return wrap(debounce(timeout, unit));
    }

    /** observeOn */
    public final f_2<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribe(onNext, onError) */
    public final a.b.b.b_2 a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.wrap(subscribe(onNext, onError));
    }
}
