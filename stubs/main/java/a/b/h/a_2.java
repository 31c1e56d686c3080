// Stands for io.reactivex.plugins.RxJavaPlugins (RxJava 2.2.21) under its obfuscated name a.b.h.a
// (written a_2 here).
package a.b.h;

import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {
    private a_2() {
    }

    /** onError: the global error handler */
    public static void a(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
