/*
 * Holds one music folder, read from a media-store row grouped by folder bucket. buildQuery
 * supplies the URI, projection and grouped selection, and the Cursor constructor reads the
 * projected columns by position in that same order. The stored path is the parent directory of the
 * file path the row carries, taken through MusicUtils.getParentPath. Equality and hash use id,
 * name and path but ignore the song count.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.Serializable;

import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class FolderItem extends BaseItem implements Serializable {
    public final long id;
    @NonNull
    public final String name;
    @NonNull
    public final String path;
    /**
     * Stays -1 only when the empty constructor is used.
     */
    public int songCount = -1;

    public FolderItem() {
        id = -1L;
        name = "";
        path = "";
    }

    /**
     * path falls back to "" when getParentPath returns null, so path is never null after
     * construction.
     */
    public FolderItem(long id, String name, String dataPath, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        String path = MusicUtils.getParentPath(dataPath, false);
        if (path != null) {
            this.path = path;
        } else {
            this.path = "";
        }
    }

    /**
     * Positions follow getProjection: 0 is the bucket id, 1 the bucket display name, 2 a file path
     * inside the folder, and 3 the distinct-song count.
     */
    public FolderItem(Cursor cursor) {
        this(cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getInt(3));
    }

    /**
     * The order here must match the Cursor constructor, which reads positions 0 to 3. The last
     * column counts distinct file paths per bucket, so the same file seen twice counts once.
     */
    public static String[] getProjection() {
        return new String[]{
                "bucket_id",
                "bucket_display_name",
                "_data",
                "COUNT(DISTINCT _data) AS number_of_songs"
        };
    }

    public static QueryParams buildQuery() {
        String[] projection = getProjection();

        // the closing parenthesis ends the provider's WHERE clause so that GROUP BY can be appended
        StringBuilder selection = new StringBuilder();
        // media_type=2 is the MediaStore.Files audio type. The row must also be flagged as music
        // and have a non-empty title to be counted.
        selection.append("media_type=2 AND is_music=1 AND title != ''");
        selection.append(")");
        selection.append(" GROUP BY (bucket_id");

        // selectionArgs is null because the selection has no placeholders.
        return new QueryParams.Builder()
                .uri(MediaStore.Files.getContentUri("external"))
                .projection(projection)
                .selection(selection.toString())
                .selectionArgs(null)
                .build();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FolderItem that = (FolderItem) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}
