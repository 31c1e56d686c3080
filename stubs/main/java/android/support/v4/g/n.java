// Stands for android.support.v4.util.SparseArrayCompat (collections 28.0.0) under its obfuscated name.
package android.support.v4.g;

import android.support.v4.util.SparseArrayCompat;

public class n<E> extends SparseArrayCompat<E> {
    public n(int initialCapacity) {
        super(initialCapacity);
    }

    /** get. */
    public E a(int key) {
        return get(key);
    }

    /** put. */
    public void b(int key, E value) {
        put(key, value);
    }
}
