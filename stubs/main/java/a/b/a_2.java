// Stands for io.reactivex.BackpressureStrategy (RxJava 2.2.21) under its obfuscated name a.b.a (written
// a_2 here). The real enum cannot be extended, so the constant the code reads is the real one.
package a.b;

import io.reactivex.BackpressureStrategy;

public final class a_2 {
    public static final BackpressureStrategy LATEST = BackpressureStrategy.LATEST;

    private a_2() {
    }
}
