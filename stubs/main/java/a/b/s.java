// Stands for io.reactivex.Observer (RxJava 2.2.21) under its obfuscated name a.b.s. The obfuscated
// methods are the ones own code implements and calls; the real ones hand on to them.
package a.b;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface s<T> extends Observer<T> {

    /** onSubscribe */
    void a(a.b.b.b_2 d);

    /** onNext */
    void a_(T t);

    /** onError */
    void a(Throwable e);

    /** onComplete */
    void n_();

    @Override
    default void onSubscribe(Disposable d) {
        a(a.b.b.b_2.wrap(d));
    }

    @Override
    default void onNext(T t) {
        a_(t);
    }

    @Override
    default void onError(Throwable e) {
        a(e);
    }

    @Override
    default void onComplete() {
        n_();
    }

    /** Turns a real Observer into this type (the same object when it already is one). */
    @SuppressWarnings("unchecked")
    static <T> s<T> wrap(Observer<T> observer) {
        if (observer instanceof s) {
            return (s<T>) observer;
        }
        return new s<T>() {
            @Override
            public void a(a.b.b.b_2 d) {
                observer.onSubscribe(d);
            }

            @Override
            public void a_(T t) {
                observer.onNext(t);
            }

            @Override
            public void a(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void n_() {
                observer.onComplete();
            }
        };
    }
}
