package musicplayer.musicapps.music.mp3player.diff;

import java.util.List;

import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * Diff of two song lists: the same contents is Song.equals (title, album, artist) for a song whose
 * album art has not changed; a song of an album with a new cover is always rebound.
 */
public class SongDiffCallback extends ListDiffCallback<Song> {

    public SongDiffCallback(List<Song> newList, List<Song> oldList) {
        super(newList, oldList);
    }

    @Override
    protected long idOf(Song song) {
        return song.id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return super.areContentsTheSame(oldItemPosition, newItemPosition)
                && !PlaybackState.blockedAlbumIds.containsKey(newList.get(newItemPosition).albumId);
    }
}
