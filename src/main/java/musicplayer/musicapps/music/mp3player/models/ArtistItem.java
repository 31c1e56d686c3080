/*
 * Holds an artist for list display: id, name, album count and song count. Equality needs all four
 * to match and the hash mixes the same four, so a copy whose counts have changed no longer equals
 * the earlier one.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ArtistItem extends BaseItem implements Serializable {
    public int id = -1;
    @NonNull
    public String name = "";
    /**
     * Unlike id and songCount, this has no -1 default, so the empty constructor leaves it at 0.
     */
    public int albumCount;
    public int songCount = -1;

    public ArtistItem() {
    }

    public ArtistItem(int id, @NonNull String name, int songCount, int albumCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArtistItem that = (ArtistItem) o;

        return (id == that.id
                && albumCount == that.albumCount
                && songCount == that.songCount)
                && (name != null && name.equals(that.name));

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + albumCount;
        result = 31 * result + songCount;
        return result;
    }
}
