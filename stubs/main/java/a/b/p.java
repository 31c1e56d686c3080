// Stands for io.reactivex.ObservableOperator (RxJava 2.2.21) under its obfuscated name a.b.p. Own
// operators implement the obfuscated method a; the real apply hands on to it, so they go into lift.
package a.b;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;

public interface p<D, U> extends ObservableOperator<D, U> {

    s<? super U> a(s<? super D> observer) throws Exception;

    @Override
    default Observer<? super U> apply(Observer<? super D> observer) throws Exception {
        return a(s.wrap(observer));
    }
}
