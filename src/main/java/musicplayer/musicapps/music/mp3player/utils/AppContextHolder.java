/*
 * Keeps one application Context for code that has no Context of its own. initialize must run
 * before the first getInstance, which otherwise throws IllegalStateException.
 */
package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;

public class AppContextHolder {
    private static AppContextHolder instance;
    private final Context appContext;

    private AppContextHolder(Context appContext) {
        this.appContext = appContext;
    }

    public static void initialize(Context appContext) {
        // Only the first call stores a context, and later calls are ignored even when they pass a
        // different one.
        if (instance == null)
            instance = new AppContextHolder(appContext);
    }

    public static AppContextHolder getInstance() {
        if (instance == null)
            throw new IllegalStateException("Android context was not initialized.");

        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The name most callers use for getAppContext.
     */
    public Context getContext() {
        return appContext;
    }
}
