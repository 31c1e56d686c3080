// Stands for com.jakewharton.rxbinding2.view.RxView (RxBinding 2.2.0) under its obfuscated name
// com.d.a.b.b (written b_2 here).
package com.d.a.b;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import a.b.m;

public final class b_2 {
    private b_2() {
    }

    /** clicks */
    public static m<Object> a(View view) {
        return m.wrap(RxView.clicks(view));
    }

    /** globalLayouts */
    public static m<Object> b(View view) {
        return m.wrap(RxView.globalLayouts(view));
    }
}
