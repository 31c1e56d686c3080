// Stand-in for the unserved com.zjsoft.funnyad screen utility: dp to px and the screen width, from the
// context's display metrics. DensityUtils, DisplayUtils, DisplayUtil and b_2 hand on to it.
package com.zjsoft.funnyad.effects;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
