// Stands for com.google.devtools.build.android.desugar.runtime.ThrowableExtension under its obfuscated name.
package com.google.a.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class a_2 {
    private a_2() {
    }

    /** ThrowableExtension.printStackTrace. */
    public static void a(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
