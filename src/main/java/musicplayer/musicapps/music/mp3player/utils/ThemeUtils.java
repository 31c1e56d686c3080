package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app-theme-engine config key in use: "dark_theme" when the default-preferences boolean
 * "dark_theme" is set, else "light_theme" (the keys the fragments apply on start).
 */
public class ThemeUtils {

    public static String getThemeKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? "dark_theme" : "light_theme";
    }

    public static String getThemeName(Context context) {
        return getThemeKey(context);
    }

    public static String getAteKey(Context context) {
        return getThemeKey(context);
    }

    public static String getPrimaryColor(Context context) {
        return getThemeKey(context);
    }
}
