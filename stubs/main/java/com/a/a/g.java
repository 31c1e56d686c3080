// Stands for com.annimon.stream.Stream (annimon stream 1.2.1) under its obfuscated name: wraps a real Stream
// and hands each obfuscated member on to the real one.
package com.a.a;

import com.a.a.a.e;
import com.a.a.a.f;
import com.a.a.a.h;
import com.a.a.a.j;
import com.annimon.stream.LongStream;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Map;

public class g<T> {
    private final Stream<T> stream;

    private g(Stream<T> stream) {
        this.stream = stream;
    }

    /** Stream.of(Iterable). */
    public static <T> g<T> a(Iterable<? extends T> iterable) {
        return new g<>(Stream.of(iterable));
    }

    /** filter. */
    public g<T> a(h<? super T> predicate) {
        return new g<>(stream.filter(predicate));
    }

    /** filterNot. */
    public g<T> b(h<? super T> predicate) {
        return new g<>(stream.filterNot(predicate));
    }

    /** anyMatch. */
    public boolean c(h<? super T> predicate) {
        return stream.anyMatch(predicate);
    }

    /** noneMatch. */
    public boolean d(h<? super T> predicate) {
        return stream.noneMatch(predicate);
    }

    /** map. */
    public <R> g<R> a(e<? super T, ? extends R> mapper) {
        return new g<>(stream.map(mapper));
    }

    /** mapIndexed. */
    public <R> g<R> a(f<? super T, ? extends R> mapper) {
        return new g<>(stream.mapIndexed(mapper));
    }

    /** groupBy. */
    public <K> g<Map.Entry<K, List<T>>> b(e<? super T, ? extends K> classifier) {
        return new g<>(stream.groupBy(classifier));
    }

    /** mapToLong. */
    public Longs a(j<? super T> mapper) {
        return new Longs(stream.mapToLong(mapper));
    }

    /** distinct. */
    public g<T> b() {
        return new g<>(stream.distinct());
    }

    /** toList. */
    public List<T> c() {
        return stream.toList();
    }

    /** The LongStream that mapToLong gives. */
    public static final class Longs {
        private final LongStream stream;

        Longs(LongStream stream) {
            this.stream = stream;
        }

        /** toArray. */
        public long[] a() {
            return stream.toArray();
        }
    }
}
