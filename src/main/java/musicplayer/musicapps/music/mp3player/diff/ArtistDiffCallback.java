package musicplayer.musicapps.music.mp3player.diff;

import android.support.v7.util.DiffUtil;

import java.util.Collections;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.AlbumItem;

/**
 * Diff of two artist lists (AlbumItem is the artist model), new list first: the same item is the
 * same id, the same contents is AlbumItem.equals (id, name, album and song counts).
 */
public class ArtistDiffCallback extends DiffUtil.Callback {

    private final List<AlbumItem> newList;
    private final List<AlbumItem> oldList;

    public ArtistDiffCallback(List<AlbumItem> newList, List<AlbumItem> oldList) {
        this.newList = newList != null ? newList : Collections.<AlbumItem>emptyList();
        this.oldList = oldList != null ? oldList : Collections.<AlbumItem>emptyList();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
