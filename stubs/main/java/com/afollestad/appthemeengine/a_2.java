// Stand-in for app-theme-engine's ATE facade (not served), under its obfuscated name: config builder,
// change marking and applying the stored colours to an activity's system bars, task description, plain-coloured
// toolbars and (for the picture themes 1..5) window background.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public final class a_2 {
    private a_2() {
    }

    /** ATE.config: the builder for the key's config. */
    public static e a(Context context, String key) {
        return new e(context, key);
    }

    /** ATE.apply(Fragment): applies the config to the fragment's host activity. */
    public static void a(Fragment fragment, String key) {
        if (fragment.getActivity() != null) {
            apply(fragment.getActivity(), key);
        }
    }

    /** ATE.markChanged: returns the time it marked, for ATEActivity's update time. */
    public static long b(Context context, String key) {
        long now = System.currentTimeMillis();
        e.prefs(context, key).edit().putLong(e.CHANGED, now).apply();
        return now;
    }

    /** ATE.apply(Activity). */
    public static void b(Activity activity, String key) {
        apply(activity, key);
    }

    /** ATE.postCreate / re-apply to the host activity. */
    public static void c(Activity activity, String key) {
        apply(activity, key);
    }

    static boolean changedSince(Context context, String key, long time) {
        return time > 0 && e.changed(context, key) > time;
    }

    static void apply(Activity activity, String key) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int primary = e.c(activity, key);
        int background = e.prefs(activity, key).getInt(e.BACKGROUND_RES, 0);
        if (primary >= 1 && primary <= 5 && background != 0) {
            activity.getWindow().setBackgroundDrawableResource(background);
        } else {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            activity.getWindow().setBackgroundDrawable(a.getDrawable(0));
            a.recycle();
        }
        tintToolbars(activity.getWindow().getDecorView(), primary);
        if (e.m(activity, key)) {
            activity.getWindow().setStatusBarColor(darken(primary));
        }
        if (e.o(activity, key)) {
            activity.getWindow().setNavigationBarColor(primary);
        }
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, Color.rgb(
                Color.red(primary), Color.green(primary), Color.blue(primary))));
    }

    /** Toolbars with a plain-colour background take the primary colour (ATE's default tag for Toolbar). */
    private static void tintToolbars(View view, int primary) {
        if (view instanceof Toolbar && view.getBackground() instanceof ColorDrawable) {
            view.setBackgroundColor(primary);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintToolbars(group.getChildAt(i), primary);
            }
        }
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
