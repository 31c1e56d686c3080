// Stand-in for app-theme-engine's ATE facade (not served), under its obfuscated name: config builder,
// change marking and applying the stored colours to an activity's system bars and task description.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;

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
        if (e.m(activity, key)) {
            activity.getWindow().setStatusBarColor(darken(primary));
        }
        if (e.o(activity, key)) {
            activity.getWindow().setNavigationBarColor(primary);
        }
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, Color.rgb(
                Color.red(primary), Color.green(primary), Color.blue(primary))));
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
