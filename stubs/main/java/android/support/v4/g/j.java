// Stands for android.support.v4.util.Pair (support-compat 28.0.0) under its obfuscated name.
package android.support.v4.g;

import android.support.v4.util.Pair;

public class j<F, S> extends Pair<F, S> {
    public j(F first, S second) {
        super(first, second);
    }

    /** Pair.create. */
    public static <A, B> j<A, B> a(A first, B second) {
        return new j<>(first, second);
    }
}
