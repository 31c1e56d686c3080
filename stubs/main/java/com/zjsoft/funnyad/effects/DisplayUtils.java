// Stand-in for the unserved com.zjsoft.funnyad DisplayUtils: dp to px (ScreenUtils does the work).
package com.zjsoft.funnyad.effects;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
