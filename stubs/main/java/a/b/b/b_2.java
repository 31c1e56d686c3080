// Stands for io.reactivex.disposables.Disposable (RxJava 2.2.21) under its obfuscated name a.b.b.b
// (written b_2 here): a() is dispose, p_() is isDisposed.
package a.b.b;

import io.reactivex.disposables.Disposable;

public interface b_2 extends Disposable {

    /** dispose */
    default void a() {
        dispose();
    }

    /** isDisposed */
    default boolean p_() {
        return isDisposed();
    }

    /** Turns a real Disposable into this type (the same object when it already is one). */
    static b_2 wrap(Disposable disposable) {
        if (disposable instanceof b_2) {
            return (b_2) disposable;
        }
        return new b_2() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
