// Stand-in for app-theme-engine's TintHelper (not served), under its obfuscated name: tints a view with a
// colour through Android / support APIs.
package com.afollestad.appthemeengine.c;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public final class b_2 {
    private b_2() {
    }

    /** setTintAuto: a ProgressBar's progress, an ImageView's image, else (or when asked) the background. */
    public static void a(View view, int color, boolean background) {
        ColorStateList tint = ColorStateList.valueOf(color);
        if (!background && view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            bar.setIndeterminateTintList(tint);
            bar.setProgressTintList(tint);
        } else if (!background && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            ViewCompat.setBackgroundTintList(view, tint);
        }
    }

    /** setTint. */
    public static void a(View view, int color) {
        a(view, color, false);
    }
}
