// Stands for io.reactivex.SingleOnSubscribe (RxJava 2.2.21) under its obfuscated name a.b.x. Lambdas
// written against it get an emitter whose a(T) is the real SingleEmitter.onSuccess.
package a.b;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public interface x<T> extends SingleOnSubscribe<T> {

    void a(Emitter<T> emitter) throws Exception;

    @Override
    default void subscribe(SingleEmitter<T> emitter) throws Exception {
        a(new Emitter<T>(emitter));
    }

    /** Stands for io.reactivex.SingleEmitter, whose obfuscated name the source never shows. */
    final class Emitter<T> {
        private final SingleEmitter<T> emitter;

        Emitter(SingleEmitter<T> emitter) {
            this.emitter = emitter;
        }

        /** onSuccess */
        public void a(T value) {
            emitter.onSuccess(value);
        }
    }
}
