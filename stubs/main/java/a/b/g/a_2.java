// Stands for io.reactivex.observers.DisposableObserver (RxJava 2.2.21) under its obfuscated name
// a.b.g.a (written a_2 here). Subclasses implement the obfuscated a_/a/n_ and may override c (onStart).
package a.b.g;

import io.reactivex.observers.DisposableObserver;

import a.b.b.b_2;
import a.b.s;

public abstract class a_2<T> extends DisposableObserver<T> implements s<T>, b_2 {

    /** onSubscribe */
    @Override
    public final void a(b_2 d) {
        onSubscribe(d);
    }

    @Override
    protected final void onStart() {
        c();
    }

    /** onStart */
    protected void c() {
    }

    @Override
    public final void onNext(T t) {
        a_(t);
    }

    @Override
    public final void onError(Throwable e) {
        a(e);
    }

    @Override
    public final void onComplete() {
        n_();
    }
}
