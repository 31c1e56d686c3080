// Stand-in for app-theme-engine's Config (not served), under its obfuscated name: the static getters read a
// theme config kept in SharedPreferences per key; an instance (from a_2.a(Context, String)) is the builder
// whose setters collect values and whose b() commits them.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class e {
    static final String PRIMARY = "primary_color";
    static final String PRIMARY_DARK = "primary_color_dark";
    static final String ACCENT = "accent_color";
    static final String TEXT_PRIMARY = "text_color_primary";
    static final String TEXT_SECONDARY = "text_color_secondary";
    static final String TINT = "tint_color";
    static final String NAV_VIEW_NORMAL_ICON = "navigation_view_normal_icon";
    static final String TITLE = "title_color";
    static final String BACKGROUND_RES = "background_res";
    static final String STYLE_R = "style_r";
    static final String STYLE_S = "style_s";
    static final String COLORED_STATUS_BAR = "colored_status_bar";
    static final String COLORED_NAV_BAR = "colored_navigation_bar";
    static final String LIGHT_STATUS_BAR_MODE = "light_status_bar_mode";
    static final String LIGHT_TOOLBAR_MODE = "light_toolbar_mode";
    static final String CHANGED = "values_changed";

    /** lightStatusBarMode values. */
    public static final int LIGHT_STATUS_BAR_OFF = 0;
    public static final int LIGHT_STATUS_BAR_ON = 1;
    public static final int LIGHT_STATUS_BAR_AUTO = 2;

    private final Context context;
    private final SharedPreferences.Editor editor;

    e(Context context, String key) {
        this.context = context;
        this.editor = prefs(context, key).edit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("ate_prefs_" + (key == null ? "default" : key), Context.MODE_PRIVATE);
    }

    private static int resolveColor(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    // ---- getters ----

    /** Primary (theme) colour. */
    public static int c(Context context, String key) {
        return prefs(context, key).getInt(PRIMARY, resolveColor(context, android.R.attr.colorPrimary, Color.GRAY));
    }

    /** Accent colour. */
    public static int e(Context context, String key) {
        return prefs(context, key).getInt(ACCENT, resolveColor(context, android.R.attr.colorAccent, Color.DKGRAY));
    }

    /** Primary text colour. */
    public static int i(Context context, String key) {
        return prefs(context, key).getInt(TEXT_PRIMARY,
                resolveColor(context, android.R.attr.textColorPrimary, Color.BLACK));
    }

    /** Secondary text colour. */
    public static int k(Context context, String key) {
        return prefs(context, key).getInt(TEXT_SECONDARY,
                resolveColor(context, android.R.attr.textColorSecondary, Color.DKGRAY));
    }

    /** Icon tint colour. */
    public static int y(Context context, String key) {
        return prefs(context, key).getInt(TINT, resolveColor(context, android.R.attr.textColorSecondary, Color.DKGRAY));
    }

    /** Coloured status bar. */
    public static boolean m(Context context, String key) {
        return prefs(context, key).getBoolean(COLORED_STATUS_BAR, true);
    }

    /** Coloured navigation bar. */
    public static boolean o(Context context, String key) {
        return prefs(context, key).getBoolean(COLORED_NAV_BAR, false);
    }

    /** Light status bar mode: LIGHT_STATUS_BAR_OFF, _ON or _AUTO. */
    public static int p(Context context, String key) {
        return prefs(context, key).getInt(LIGHT_STATUS_BAR_MODE, LIGHT_STATUS_BAR_AUTO);
    }

    static long changed(Context context, String key) {
        return prefs(context, key).getLong(CHANGED, -1);
    }

    // ---- builder ----

    private e put(String name, int value) {
        editor.putInt(name, value);
        return this;
    }

    private e putRes(String name, int colorRes) {
        return put(name, ContextCompat.getColor(context, colorRes));
    }

    /** accentColor. */
    public e o(int color) {
        return put(ACCENT, color);
    }

    /** primaryColor. */
    public e b(int color) {
        return put(PRIMARY, color);
    }

    /** primaryColorDark. */
    public e d(int color) {
        return put(PRIMARY_DARK, color);
    }

    /** Background drawable resource of an image theme. */
    public e p(int drawableRes) {
        return put(BACKGROUND_RES, drawableRes);
    }

    /** A style resource kept with the config (stored only). */
    public e r(int styleRes) {
        return put(STYLE_R, styleRes);
    }

    /** A second style resource kept with the config (stored only). */
    public e s(int styleRes) {
        return put(STYLE_S, styleRes);
    }

    /** lightStatusBarMode. */
    public e i(int mode) {
        return put(LIGHT_STATUS_BAR_MODE, mode);
    }

    /** lightToolbarMode. */
    public e j(int mode) {
        return put(LIGHT_TOOLBAR_MODE, mode);
    }

    /** textColorPrimaryRes. */
    public e f(int colorRes) {
        return putRes(TEXT_PRIMARY, colorRes);
    }

    /** textColorSecondaryRes. */
    public e h(int colorRes) {
        return putRes(TEXT_SECONDARY, colorRes);
    }

    /** Icon tint colour resource. */
    public e q(int colorRes) {
        return putRes(TINT, colorRes);
    }

    /** navigationViewNormalIconRes. */
    public e l(int colorRes) {
        return putRes(NAV_VIEW_NORMAL_ICON, colorRes);
    }

    /** Title colour resource. */
    public e n(int colorRes) {
        return putRes(TITLE, colorRes);
    }

    /** commit: writes the values and marks the config changed. */
    public void b() {
        editor.putLong(CHANGED, System.currentTimeMillis()).apply();
    }
}
