// Stands for com.jakewharton.rxrelay2.BehaviorRelay (RxRelay 2.1.1) under its obfuscated name
// com.d.b.b (written b_2 here). The real relay is final, so this is an a.b.m (an Observable) holding one
// and handing on to it; it is also a Consumer (a.b.e.f), whose a is the relay's accept.
package com.d.b;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observer;

import a.b.e.f;
import a.b.m;

public final class b_2<T> extends m<T> implements f<T> {
    private final BehaviorRelay<T> relay;

    private b_2(BehaviorRelay<T> relay) {
        this.relay = relay;
    }

    /** create */
    public static <T> b_2<T> a() {
        return new b_2<T>(BehaviorRelay.<T>create());
    }

    /** accept */
    @Override
    public void a(T value) {
        relay.accept(value);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        relay.subscribe(observer);
    }
}
