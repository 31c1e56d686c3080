// Stands for com.annimon.stream.Stream (annimon stream 1.2.1) under the placeholder name
// com.streams.lite.Sequence, with the real-named members the code calls, handing on to the real Stream.
package com.streams.lite;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

public final class Sequence<T> {
    private final Stream<T> stream;

    private Sequence(Stream<T> stream) {
        this.stream = stream;
    }

    /** Stream.of */
    public static <T> Sequence<T> from(Iterable<? extends T> items) {
        return new Sequence<T>(Stream.<T>of(items));
    }

    /** Stream.anyMatch */
    public boolean anyMatch(Predicate<? super T> predicate) {
        return stream.anyMatch(predicate);
    }
}
