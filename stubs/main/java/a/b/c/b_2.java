// Stands for io.reactivex.exceptions.Exceptions (RxJava 2.2.21) under its obfuscated name a.b.c.b
// (written b_2 here).
package a.b.c;

import io.reactivex.exceptions.Exceptions;

public final class b_2 {
    private b_2() {
    }

    /** throwIfFatal */
    public static void b(Throwable t) {
        Exceptions.throwIfFatal(t);
    }
}
