/*
 * Shows one album's songs. newInstance stores the album id in the arguments and onCreate reads it
 * back. addContent then hands the base class's song list every library song whose albumId matches.
 * The toolbar starts blank and takes its title from the first loaded song's album name.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * One album: its songs in library order under a shuffle-all header, titled with the album's name.
 */
public class AlbumDetailFragment extends BaseDetailFragment {

    /**
     * Stays -1 when the fragment has no arguments; the filter then keeps only songs whose albumId
     * is -1.
     */
    long albumId = -1;

    public static AlbumDetailFragment newInstance(long albumId, boolean hasTransition, String transitionName) {
        Bundle bundle = new Bundle();
        bundle.putLong("album_id", albumId);
        return withArguments(new AlbumDetailFragment(), bundle, hasTransition, transitionName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumId = getArguments().getLong("album_id");
        }
    }

    @Override
    protected String title() {
        // Blank at first, because the album name is only known once the songs have loaded.
        return "";
    }

    @Override
    protected void addContent(LayoutInflater inflater, View view) {
        showSongs(inflater, view, null, DataManager.getInstance().getSongsFiltered(song -> song.albumId == albumId));
    }

    @Override
    protected void onSongsLoaded(List<Song> songs) {
        // An empty album leaves the title blank, and a fragment without an activity has no toolbar
        // to title.
        if (!songs.isEmpty() && getActivity() != null) {
            ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                bar.setTitle(songs.get(0).albumName);
            }
        }
    }
}
