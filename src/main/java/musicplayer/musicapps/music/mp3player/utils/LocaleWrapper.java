package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the chosen language. A blank language keeps the
 * system locale. A tag such as "pt_BR" or "pt-BR" also sets the country.
 */
public class LocaleWrapper {

    public static Context wrap(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return context;
        }
        String[] parts = language.split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
