/*
 * Keeps theme state in static fields: colours and icon drawables, each read once under the key
 * from ThemeUtils.getThemeKey and then cached. applyTheme takes a palette index and writes a whole
 * set of values for that entry to the engine that a_2.a returns. Near its end it calls clearCache,
 * so the colour getters re-read on their next call. The palette arrays and both drawables are
 * never reset and keep their first values for the life of the process. applyTheme relies on index
 * i of getThemeColors matching index i of getPromptColors.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.afollestad.appthemeengine.a_2;
import com.afollestad.appthemeengine.e;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class ThemeHelper {

    /**
     * -1 means "not loaded yet". A stored colour that really is -1 (opaque white, 0xFFFFFFFF) is
     * read again on every call.
     */
    private static int primaryColor = -1;
    private static int primaryDarkColor = -1;
    private static int accentColor = -1;
    private static int tintColor = -1;
    private static int stateColor = -1;
    private static int[] themeColors;
    private static int[] promptColors;

    /**
     * Backgrounds for theme values 1 to 5. getThemeBackground reads them with an offset of one.
     */
    private static int[] themeBackgrounds = {
            R.drawable.theme_bg_0,
            R.drawable.theme_bg_1,
            R.drawable.theme_bg_2,
            R.drawable.theme_bg_3,
            R.drawable.theme_bg_4,
    };

    private static Drawable smallIconDrawable;
    private static Drawable largeIconDrawable;


    public static int getPrimaryColor(Context context) {
        if (primaryColor == -1) {
            primaryColor = e.y(context, ThemeUtils.getThemeKey(context));
        }
        return primaryColor;
    }

    public static int getPrimaryDarkColor(Context context) {
        if (primaryDarkColor == -1) {
            primaryDarkColor = e.i(context, ThemeUtils.getThemeKey(context));
        }
        return primaryDarkColor;
    }

    public static int getAccentColor(Context context) {
        if (accentColor == -1) {
            accentColor = e.k(context, ThemeUtils.getThemeKey(context));
        }
        return accentColor;
    }

    /**
     * Built on first call and cached. clearCache does not reset it.
     */
    public static int[] getThemeColors(Context context) {
        if (themeColors == null) {
            TypedArray colorsArray = context.getResources().obtainTypedArray(R.array.theme_colors);
            themeColors = new int[colorsArray.length()];
            // even slots take the first half of the array, odd slots the second half
            for (int i = 0; i < colorsArray.length(); i++) {
                if (i % 2 == 0) {
                    themeColors[i] = colorsArray.getColor(i / 2, 0);
                } else {
                    // With six entries, slots 0 to 5 read source indices 0, 3, 1, 4, 2, 5, so the
                    // two halves are interleaved. With five entries the order is 0, 3, 1, 4, 2.
                    themeColors[i] = colorsArray.getColor((themeColors.length + i) / 2, 0);
                }
            }
            // The TypedArray is released after its values are copied and must not be read
            // afterwards.
            colorsArray.recycle();
        }
        return themeColors;
    }

    /**
     * Same interleaving as getThemeColors. It must give the same length so that applyTheme can
     * index both arrays alike.
     */
    public static int[] getPromptColors(Context context) {
        if (promptColors == null) {
            TypedArray colorsArray = context.getResources().obtainTypedArray(R.array.theme_prompt_colors);
            promptColors = new int[colorsArray.length()];
            // even slots take the first half of the array, odd slots the second half
            for (int i = 0; i < colorsArray.length(); i++) {
                if (i % 2 == 0) {
                    promptColors[i] = colorsArray.getColor(i / 2, 0);
                } else {
                    promptColors[i] = colorsArray.getColor((promptColors.length + i) / 2, 0);
                }
            }
            colorsArray.recycle();
        }
        return promptColors;
    }

    public static void applyThemeByColor(Context context, @ColorInt int color) {
        int[] themeColors = getThemeColors(context);
        int index = -1;
        // The first match wins, so a colour that appears twice selects the lower index. A colour
        // not in the palette falls back to index 0.
        for (int i = 0; i < themeColors.length; i++) {
            if (themeColors[i] == color) {
                index = i;
                break;
            }
        }
        applyTheme(context, index < 0 ? 0 : index);
    }


    public static int getThemeBackground(int theme) {
        // For example, theme 1 gives theme_bg_0 and theme 5 gives theme_bg_4. Theme 0 or 6 is out
        // of range and gives 0.
        int index = theme -1;


        if (index < 0 || index >= themeBackgrounds.length) {
            return 0;
        }

        return themeBackgrounds[index];
    }

    public static void applyTheme(Context context, int index) {

        int[] colors = getThemeColors(context);
        int[] promptColors = getPromptColors(context);
        // An index outside the palette returns at once without touching the engine.
        if (index < 0 || index >= colors.length) {
            return;
        }
        // A palette entry is either a colour or one of the small values 1 to 5, which the switch
        // below treats as special themes rather than colours.
        int theme  = colors[index];
        int defTheme = MusicUtils.mapThemeColor(theme);

        boolean isSpecial = false;
        e engine = a_2.a(context, ThemeUtils.getThemeKey(context));
        engine.o(promptColors[index])
                .b(colors[index])
                .d(defTheme);

        switch (theme) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Only values 1 to 5 get a background drawable and are marked special. That flag
                // later picks the light colour resources.
                engine.p(getThemeBackground(theme));
                isSpecial = true;
                break;
            default:
                break;
        }

        // The default popup style is set first. Only the white branch below replaces it.
        engine.s(R.style.ssupport_ate_popup);

        if (theme == MusicUtils.whiteColor ) {
            engine.r(R.style.ssupport_ate_title);
            engine.s(R.style.ssupport_ate_popup_title);
        } else if (theme == MusicUtils.yellowColor || theme == MusicUtils.yellowAltColor) {
            engine.r(R.style.ssupport_ate_drop_down);
        } else if (theme ==5) {
            engine.r(R.style.ssupport_ate_theme5);
        } else {
            engine.r(R.style.ssupport_ate_default);
        }


        // When MusicUtils.mapThemeColor maps the value to itself, or the theme is special, i and j
        // get 0; otherwise both get 1.
        boolean isDefTheme = theme == defTheme;

        if (isDefTheme || isSpecial) {
            engine.i(0)
                    .j(0);
        } else {
            engine.i(1)
                    .j(1);
        }

        // Special themes get the light title, content and tint colour resources. All other themes
        // get the dark set.
        if (isSpecial) {
            engine.f(R.color.color_light_title)
                    .h(R.color.color_light_content)
                    .q(R.color.theme_tint_color_light)
                    .l(R.color.color_light_title)
                    .n(R.color.color_light_title);
        } else {
            engine.f(R.color.color_dark_title)
                    .h(R.color.color_dark_content)
                    .q(R.color.theme_tint_color_dark)
                    .l(R.color.ate_navigationview_normalicon_light)
                    .n(R.color.color_dark_title);
        }



        // The cached colours are cleared before the last two calls, so later getters do not return
        // values from the previous theme.
        clearCache();
        MusicUtils.loadThemePrimaryColor(context);
        engine.b();
    }

    /**
     * Resets the four cached ints to -1. The palette arrays and the two icon drawables stay
     * cached.
     */
    public static void clearCache() {
        primaryColor = -1;
        primaryDarkColor = -1;
        accentColor = -1;
        tintColor = -1;
    }

    /**
     * Raw values 1 to 5 count as light, and 0, negatives and larger values count as dark.
     * isCustomTheme (5) and isSpecialTheme (4) both fall inside the light range.
     */
    public static boolean isLightTheme(Context context) {
        int theme = e.c(context, ThemeUtils.getThemeKey(context));
        return theme > 0 && theme <6;
    }

    public static boolean isDarkTheme(Context context) {
        return !isLightTheme(context);
    }

    public static boolean isCustomTheme(Context context) {
        return e.c(context, ThemeUtils.getThemeKey(context)) == 5;
    }

    public static boolean isSpecialTheme(Context context) {
        return e.c(context, ThemeUtils.getThemeKey(context))  == 4;
    }

    /**
     * Cached in tintColor, which first holds the raw theme value and then a colour; for
     * values outside 1..5 the raw value itself is returned.
     */
    public static @ColorInt int getTintColor(Context context) {
        if (tintColor == -1) {
            tintColor = e.c(context, ThemeUtils.getThemeKey(context));
            switch (tintColor) {
                case 1:
                case 2:
                case 3:
                case 4:
                    tintColor = ContextCompat.getColor(context,
                            R.color.ssupport_special_theme_tint);
                    break;
                case 5:
                    tintColor = Color.parseColor("#40E085");
                    break;
                default:
                    break;
            }
            // Whether it is raw or mapped, a value equal to special_theme_white is replaced by the
            // special tint, so white is never returned as the tint.
            if (tintColor == ContextCompat.getColor(context, R.color.special_theme_white)) {
                tintColor = ContextCompat.getColor(context,
                        R.color.ssupport_special_theme_tint);
            }
        }
        return tintColor;
    }

    public static Drawable getLargeIconDrawable(Context context) {
        // Created and tinted with SRC_ATOP on first call only. A later theme change leaves the
        // cached drawable with its old tint, because clearCache does not reset it.
        if (largeIconDrawable == null) {
            String key = ThemeUtils.getThemeKey(context);
            largeIconDrawable = ContextCompat.getDrawable(context,
                    R.drawable.ssupport_checked);
            largeIconDrawable.setColorFilter(e.e(context, key), PorterDuff.Mode.SRC_ATOP);
        }
        return largeIconDrawable;
    }

    public static Drawable getSmallIconDrawable(Context context) {
        // Same one-time creation and tint as the large icon, using the unchecked drawable.
        if (smallIconDrawable == null) {
            String key = ThemeUtils.getThemeKey(context);
            smallIconDrawable = ContextCompat.getDrawable(context,
                    R.drawable.ssupport_unchecked);
            smallIconDrawable.setColorFilter(e.e(context, key), PorterDuff.Mode.SRC_ATOP);
        }
        return smallIconDrawable;
    }
}
