// Stand-in for an unserved com.zjsoft.funnyad screen utility under its obfuscated name: screen width and
// dp to px (ScreenUtils does the work).
package com.zjsoft.funnyad.effects;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    /** Screen width in px. */
    public static int a(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /** dp to px. */
    public static int a(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
