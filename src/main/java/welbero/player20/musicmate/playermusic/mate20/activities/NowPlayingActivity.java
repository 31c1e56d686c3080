package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.nowplaying.NowPlaying3Fragment;
import musicplayer.musicapps.music.mp3player.nowplaying.NowPlaying4Fragment;
import musicplayer.musicapps.music.mp3player.nowplaying.NowPlaying6Fragment;
import musicplayer.musicapps.music.mp3player.nowplaying.NowPlaying7Fragment;
import musicplayer.musicapps.music.mp3player.utils.Navigator;

/**
 * The now-playing screen. The layout variant is the "now_playing_theme" setting ("timber3",
 * "timber4", "timber6" or "timber7"); any other value shows the plain variant 4.
 */
public class NowPlayingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowplaying);
        if (savedInstanceState == null) {
            String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("now_playing_theme", "timber4");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, createFragment(Navigator.themeNameToIndex(theme)))
                    .commit();
        }
    }

    private static Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new NowPlaying7Fragment();
            case 3:
                return new NowPlaying3Fragment();
            case 6:
                return new NowPlaying6Fragment();
            default:
                return new NowPlaying4Fragment();
        }
    }
}
