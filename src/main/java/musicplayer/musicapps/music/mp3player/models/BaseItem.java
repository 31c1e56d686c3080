/*
 * Shared base for list models. It stores an index-scroller title apart from the name each subclass
 * returns, and that title stays null until setTitle is called.
 */
package musicplayer.musicapps.music.mp3player.models;

import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexedItem;

public abstract class BaseItem implements IndexedItem {

    private String title = null;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
