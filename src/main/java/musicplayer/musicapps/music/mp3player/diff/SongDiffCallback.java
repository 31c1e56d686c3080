package musicplayer.musicapps.music.mp3player.diff;

import android.support.v7.util.DiffUtil;

import java.util.Collections;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * Diff of two song lists, new list first: the same item is the same song id, the same contents
 * is Song.equals (title, album, artist, and no pending album-art change).
 */
public class SongDiffCallback extends DiffUtil.Callback {

    private final List<Song> newList;
    private final List<Song> oldList;

    public SongDiffCallback(List<Song> newList, List<Song> oldList) {
        this.newList = newList != null ? newList : Collections.<Song>emptyList();
        this.oldList = oldList != null ? oldList : Collections.<Song>emptyList();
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
