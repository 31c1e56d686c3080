// Stands for com.bumptech.glide.load.engine.DiskCacheStrategy (Glide 3.7.0, a final enum) under its
// obfuscated name: holds the real constant, which com.b.a.g_2 passes on.
package com.b.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class b_2 {
    public static final b_2 NONE = new b_2(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy strategy;

    private b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
