package musicplayer.musicapps.music.mp3player.diff;

import java.util.List;

import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * Diff of two song lists: the same contents is Song.equals (title, album, artist, and no pending
 * album-art change).
 */
public class SongDiffCallback extends ListDiffCallback<Song> {

    public SongDiffCallback(List<Song> newList, List<Song> oldList) {
        super(newList, oldList);
    }

    @Override
    protected long idOf(Song song) {
        return song.id;
    }
}
