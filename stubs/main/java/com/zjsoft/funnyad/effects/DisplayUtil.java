// Stand-in for the unserved com.zjsoft.funnyad DisplayUtil: dp to px (ScreenUtils does the work).
package com.zjsoft.funnyad.effects;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
