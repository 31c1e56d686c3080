package musicplayer.musicapps.music.mp3player.widgets.indexScroller;

/**
 * An item of a fast-scroll list: its title is the text the index letter is taken from.
 */
public interface IndexedItem {

    String getTitle();

    void setTitle(String title);

    /**
     * The display name; items whose name is not their title override it.
     */
    default String getName() {
        return getTitle();
    }
}
