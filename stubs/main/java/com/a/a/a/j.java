// Stands for com.annimon.stream.function.ToLongFunction (annimon stream 1.2.1) under its obfuscated name.
package com.a.a.a;

import com.annimon.stream.function.ToLongFunction;

public interface j<T> extends ToLongFunction<T> {
}
