// Stands for com.squareup.sqlbrite2.BriteContentResolver (SQLBrite 2.0.0) under its obfuscated name
// com.squareup.a.a (written a_2 here). The real class is final, so this one holds one and hands on to it.
package com.squareup.a;

import android.net.Uri;

import com.squareup.sqlbrite2.BriteContentResolver;

public final class a_2 {
    private final BriteContentResolver resolver;

    a_2(BriteContentResolver resolver) {
        this.resolver = resolver;
    }

    /** setLoggingEnabled */
    public void a(boolean enabled) {
        resolver.setLoggingEnabled(enabled);
    }

    /** createQuery */
    public c_2 a(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                 boolean notifyForDescendents) {
        return new c_2(resolver.createQuery(uri, projection, selection, selectionArgs, sortOrder, notifyForDescendents));
    }
}
