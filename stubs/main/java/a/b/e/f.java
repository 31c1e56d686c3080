// Stands for io.reactivex.functions.Consumer (RxJava 2.2.21) under its obfuscated name a.b.e.f. Its
// method a is the one lambdas implement; the real accept hands on to it.
package a.b.e;

import io.reactivex.functions.Consumer;

public interface f<T> extends Consumer<T> {

    void a(T t) throws Exception;

    @Override
    default void accept(T t) throws Exception {
        a(t);
    }
}
