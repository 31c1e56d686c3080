// Stands for com.annimon.stream.function.Predicate (annimon stream 1.2.1) under its obfuscated name.
package com.a.a.a;

import com.annimon.stream.function.Predicate;

public interface h<T> extends Predicate<T> {
}
