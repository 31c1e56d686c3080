package musicplayer.musicapps.music.mp3player.diff;

import java.util.List;

import musicplayer.musicapps.music.mp3player.models.AlbumItem;

/**
 * Diff of two artist lists (AlbumItem is the artist model): the same contents is AlbumItem.equals
 * (id, name, album and song counts).
 */
public class ArtistDiffCallback extends ListDiffCallback<AlbumItem> {

    public ArtistDiffCallback(List<AlbumItem> newList, List<AlbumItem> oldList) {
        super(newList, oldList);
    }

    @Override
    protected long idOf(AlbumItem artist) {
        // The artist id decides which rows are the same artist; equals then compares their
        // contents.
        return artist.id;
    }
}
