// Stands for io.reactivex.functions.Predicate (RxJava 2.2.21) under its obfuscated name a.b.e.j. The
// code only casts lambdas to it and never names its method, so the method is the real test.
package a.b.e;

import io.reactivex.functions.Predicate;

public interface j<T> extends Predicate<T> {
}
