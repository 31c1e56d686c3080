// Stands for com.annimon.stream.function.IndexedFunction (annimon stream 1.2.1) under its obfuscated name;
// callers implement a(int, T), which apply(int, T) hands on to.
package com.a.a.a;

import com.annimon.stream.function.IndexedFunction;

public interface f<T, R> extends IndexedFunction<T, R> {
    R a(int index, T value);

    @Override
    default R apply(int index, T value) {
        return a(index, value);
    }
}
