// Stand-in for app-theme-engine's colour util (not served), under its obfuscated name.
package com.afollestad.appthemeengine.c;

import android.graphics.Color;

public final class c_2 {
    private c_2() {
    }

    /** adjustAlpha. */
    public static int a(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** isColorLight. */
    public static boolean b(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }
}
