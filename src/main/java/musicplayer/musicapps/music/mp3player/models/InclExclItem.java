/*
 * Holds one include/exclude path entry. It is either read from a cursor by the column names _id,
 * data and type, or built from a path and type, and in that second case id stays 0. Equality and
 * hash combine id, type and path, so an item built by hand does not equal the same path read back
 * with its database id.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.database.Cursor;
import android.provider.BaseColumns;

public class InclExclItem {

    public long id;
    public String path;
    public int type;

    public InclExclItem(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        path = cursor.getString(cursor.getColumnIndex("data"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
    }

    public InclExclItem(String path, int type) {
        this.path = path;
        this.type = type;
    }

    @Override
    public String toString() {
        return "InclExclItem{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InclExclItem that = (InclExclItem) o;

        if (id != that.id) return false;
        if (type != that.type) return false;
        return path.equals(that.path);

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + path.hashCode();
        result = 31 * result + type;
        return result;
    }
}
