// Stand-in for the unserved com.zjsoft.funnyad DensityUtils: dp to px (ScreenUtils does the work).
package com.zjsoft.funnyad.effects;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
