package musicplayer.musicapps.music.mp3player.callbacks;

import android.support.v7.util.DiffUtil;

import java.util.Collections;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.Playlist;

/**
 * Diff of two playlist lists, new list first: the same item is the same id, the same contents is
 * Playlist.equals (name, cover, order and song count).
 */
public class PlaylistDiffCallback extends DiffUtil.Callback {

    private final List<Playlist> newList;
    private final List<Playlist> oldList;

    public PlaylistDiffCallback(List<Playlist> newList, List<Playlist> oldList) {
        this.newList = newList != null ? newList : Collections.<Playlist>emptyList();
        this.oldList = oldList != null ? oldList : Collections.<Playlist>emptyList();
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
