// Stands for com.bumptech.glide.request.target.Target (Glide 3.7.0) under its obfuscated name.
package com.b.a.h.b;

import com.bumptech.glide.request.target.Target;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public interface k<R> extends Target<R> {
    /** Views a real Target as this type; every call goes to the real target. */
    @SuppressWarnings("unchecked")
    static <R> k<R> of(Target<? super R> target) {
        return (k<R>) Proxy.newProxyInstance(k.class.getClassLoader(), new Class<?>[]{k.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
