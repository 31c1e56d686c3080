package welbero.player20.musicmate.playermusic.mate20.activities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.afollestad.appthemeengine.ATEActivity;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.LocaleWrapper;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

/**
 * Base of the app's themed screens: the theme engine reads its colours under the key from a(),
 * the window theme follows the "dark_theme" preference, and the chosen language wraps the context.
 */
public class BaseThemedActivity extends ATEActivity implements com.afollestad.appthemeengine.a.a_2 {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase, BackupSettings.getInstance(newBase).getLanguage()));
    }

    // MD theme dark or light
    @Override
    public int b() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public String a() {
        return ThemeUtils.getAteKey(this);
    }
}
