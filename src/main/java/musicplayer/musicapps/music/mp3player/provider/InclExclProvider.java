/*
 * Lists the folder rows marked excluded in the app database, turning each cursor row into an
 * InclExclItem.
 */
package musicplayer.musicapps.music.mp3player.provider;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.InclExclItem;

/**
 * Reads the excluded folders (incexc rows of type 1) straight from the database.
 */
public final class InclExclProvider {

    private static final InclExclProvider instance = new InclExclProvider();

    private InclExclProvider() {
    }

    public static InclExclProvider getInstance() {
        return instance;
    }

    public List<InclExclItem> getItems(Context context) {
        List<InclExclItem> items = new ArrayList<>();
        // A null projection returns every column, leaving InclExclItem to pick what it reads; the
        // type is bound as a string argument.
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().query(
                DatabaseHelper.TABLE_INCL_EXCL, null, "type = ?",
                new String[]{String.valueOf(DatabaseHelper.TYPE_EXCLUDE)}, null, null, null);
        // The cursor is closed even when building an item throws; no matching rows give an empty
        // list, not null.
        try {
            while (cursor.moveToNext()) {
                items.add(new InclExclItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
