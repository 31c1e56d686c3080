/*
 * Holds an album for list display. The no-argument constructor gives a placeholder with id -1, an
 * empty name and -1 counts, and the four-argument constructor sets every field. Equality and hash
 * both combine id, name, year and track count, so two albums with the same id but different counts
 * are different keys in sets and maps.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class AlbumItem extends BaseItem implements Serializable {

    @NonNull
    public final String name;
    public long id;
    /**
     * -1 is what the no-argument constructor leaves here and in year.
     */
    public int trackCount = -1;
    public int year = -1;

    public AlbumItem() {
        id = -1L;
        name = "";
    }

    public AlbumItem(long id, @NonNull String name, int year, int trackCount) {
        this.id = id;
        this.name = name;
        this.trackCount = trackCount;
        this.year = year;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumItem albumItem = (AlbumItem) o;

        if (id != albumItem.id) return false;
        if (year != albumItem.year) return false;
        if (trackCount != albumItem.trackCount) return false;
        return name != null ? name.equals(albumItem.name) : albumItem.name == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + year;
        result = 31 * result + trackCount;
        return result;
    }
}
