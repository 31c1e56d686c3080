// Stands for io.reactivex.disposables.CompositeDisposable (RxJava 2.2.21) under its obfuscated name
// a.b.b.a (written a_2 here). The real class is final, so this one holds one and hands on to it.
package a.b.b;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class a_2 implements b_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public a_2() {
    }

    /** add */
    public boolean a(Disposable disposable) {
        return disposables.add(disposable);
    }

    /** remove (disposes the removed one) */
    public boolean b(Disposable disposable) {
        return disposables.remove(disposable);
    }

    /** clear */
    public void c() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
