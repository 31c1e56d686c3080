// Stands for com.bumptech.glide.request.RequestListener (Glide 3.7.0) under its obfuscated name: callers
// implement a(...) for onException and onResourceReady; com.b.a.g_2 hands the real callbacks on to them.
package com.b.a.h;

import com.b.a.h.b.k;

public interface f<T, R> {
    /** onException. */
    boolean a(Exception e, T model, k<R> target, boolean isFirstResource);

    /** onResourceReady. */
    boolean a(R resource, T model, k<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
