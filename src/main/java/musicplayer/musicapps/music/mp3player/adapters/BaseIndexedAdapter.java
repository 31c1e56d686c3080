package musicplayer.musicapps.music.mp3player.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexedItem;

/**
 * Base of the list adapters that a fast scroll index can drive. It keeps whether the index is in
 * use for the current order of the list; subclasses give the items the index is built from.
 */
public abstract class BaseIndexedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * On until a caller turns it off.
     */
    private boolean indexEnabled = true;

    /**
     * Turns the index on or off, for instance off when the list is not in alphabetical order.
     */
    public void setIndexEnabled(boolean indexEnabled) {
        this.indexEnabled = indexEnabled;
    }

    public boolean isIndexEnabled() {
        return indexEnabled;
    }

    /**
     * Tells the adapter that its song list was replaced, so that data derived from the list is
     * rebuilt.
     */
    public void onSongsUpdated() {
        // This is the only route to updateSongIds from outside. Call it after each list
        // replacement, or the derived data stays stale.
        updateSongIds();
    }

    /**
     * Rebuilds data kept alongside the list; nothing by default.
     */
    protected void updateSongIds() {
    }

    /**
     * The items in list order.
     */
    protected abstract List<? extends IndexedItem> getSectionItems();
}
