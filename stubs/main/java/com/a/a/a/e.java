// Stands for com.annimon.stream.function.Function (annimon stream 1.2.1) under its obfuscated name.
package com.a.a.a;

import com.annimon.stream.function.Function;

public interface e<T, R> extends Function<T, R> {
}
