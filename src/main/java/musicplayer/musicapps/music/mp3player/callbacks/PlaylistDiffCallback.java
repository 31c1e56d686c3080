package musicplayer.musicapps.music.mp3player.callbacks;

import java.util.List;

import musicplayer.musicapps.music.mp3player.diff.ListDiffCallback;
import musicplayer.musicapps.music.mp3player.models.Playlist;

/**
 * Diff of two playlist lists: the same contents is Playlist.equals (name, cover, order and song
 * count).
 */
public class PlaylistDiffCallback extends ListDiffCallback<Playlist> {

    public PlaylistDiffCallback(List<Playlist> newList, List<Playlist> oldList) {
        super(newList, oldList);
    }

    @Override
    protected long idOf(Playlist playlist) {
        // The id decides whether two rows are the same playlist; equals then decides whether its
        // contents changed.
        return playlist.id;
    }
}
