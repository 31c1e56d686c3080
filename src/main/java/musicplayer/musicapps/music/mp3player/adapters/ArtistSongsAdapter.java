package musicplayer.musicapps.music.mp3player.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * The songs of one artist, as rows of the plain song list: a tap plays the artist's songs from
 * that row, and each row has the song menu.
 */
public class ArtistSongsAdapter extends SongsListAdapter {

    /**
     * The caller loads the artist's songs itself, so artistId only names whose songs these are.
     */
    public ArtistSongsAdapter(FragmentActivity activity, List<Song> songs, long artistId) {
        // artistId is not passed on, so the rows come only from songs.
        super(activity, songs, null, false, false);
    }

    /**
     * Takes the new list in place of the old one; the caller notifies.
     */
    public void updateData(List<Song> songs) {
        setSongs(songs);
    }
}
