package welbero.player20.musicmate.playermusic.mate20;

import android.app.Application;

import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

/**
 * The application: sets up the process-wide state the code reads before any screen or service
 * starts (the app context holder, the executor's error-log context and the theme colours).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.initialize(this);
        MusicUtils.setContext(this);
        MusicUtils.loadThemeColors(this);
    }
}
