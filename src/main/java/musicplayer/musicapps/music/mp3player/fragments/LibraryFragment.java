package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;

import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * The library tabs as the home page's shortcuts open them: on the tab the shortcut chose
 * (PlaybackState.tab: 0 songs, 1 folders), not on the one shown last.
 */
public class LibraryFragment extends SongsMainFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaybackState.currentTab = PlaybackState.tab;
    }
}
