package musicplayer.musicapps.music.mp3player.widgets.indexScroller;

import java.util.List;

/**
 * Prepares a list for the fast-scroll index: each item's index title is set from its name. Called
 * under three names (prepareIndex, buildIndex, setupSections).
 */
public final class IndexScrollerHelper {

    private IndexScrollerHelper() {
    }

    public static void prepareIndex(List<? extends IndexedItem> items) {
        for (IndexedItem item : items) {
            item.setTitle(item.getName());
        }
    }

    public static void buildIndex(List<? extends IndexedItem> items) {
        prepareIndex(items);
    }

    public static void setupSections(List<? extends IndexedItem> items) {
        prepareIndex(items);
    }
}
