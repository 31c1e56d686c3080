// Stands for io.reactivex.Maybe (RxJava 2.2.21), the result of a.b.u's filter. The source never names
// this type (its obfuscated name is unknown), so it carries its real name in the obfuscated package;
// only the members called on a filtered Single are here, each handing on to the real operator.
package a.b;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public abstract class Maybe<T> extends io.reactivex.Maybe<T> {

    /** Turns any MaybeSource into this type (the same object when it already is one). */
    @SuppressWarnings("unchecked")
    public static <T> Maybe<T> wrap(MaybeSource<T> source) {
        if (source instanceof Maybe) {
            return (Maybe<T>) source;
        }
        return new Wrapped<T>(source);
    }

    private static final class Wrapped<T> extends Maybe<T> {
        private final MaybeSource<T> source;

        Wrapped(MaybeSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(MaybeObserver<? super T> observer) {
            source.subscribe(observer);
        }
    }

    /** map */
    public final <R> Maybe<R> a(Function<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    /** subscribeOn */
    public final Maybe<T> b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** observeOn */
    public final Maybe<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribe(onSuccess, onError) */
    public final a.b.b.b_2 a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.wrap(subscribe(onSuccess, onError));
    }
}
