/*
 * Feeds DiffUtil two lists to compare. Null lists become empty. Two rows count as the same item
 * when the subclass's idOf gives equal ids, and as unchanged when equals holds. DiffUtil asks
 * about contents only for pairs it has already matched by id.
 */
package musicplayer.musicapps.music.mp3player.diff;

import android.support.v7.util.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Diff of two lists, new list first: the same item is the same id, the same contents is equals.
 */
public abstract class ListDiffCallback<T> extends DiffUtil.Callback {

    private final List<T> newList;
    private final List<T> oldList;

    protected ListDiffCallback(List<T> newList, List<T> oldList) {
        // A null list reads as empty, so its size is 0 and DiffUtil reports every row of the other
        // list as inserted or removed.
        this.newList = newList != null ? newList : Collections.<T>emptyList();
        this.oldList = oldList != null ? oldList : Collections.<T>emptyList();
    }

    protected abstract long idOf(T item);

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
        // Ids are compared as longs, so two different objects with one id still match.
        return idOf(oldList.get(oldItemPosition)) == idOf(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
