// Stands for io.reactivex.functions.Function (RxJava 2.2.21) under its obfuscated name a.b.e.g. Its
// method a is the one lambdas implement and the code calls; the real apply hands on to it.
package a.b.e;

import io.reactivex.functions.Function;

public interface g<T, R> extends Function<T, R> {

    R a(T t) throws Exception;

    @Override
    default R apply(T t) throws Exception {
        return a(t);
    }
}
