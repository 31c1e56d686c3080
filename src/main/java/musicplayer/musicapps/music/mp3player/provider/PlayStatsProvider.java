/*
 * Maps content-resolver calls onto the two statistics tables: each call resolves the table from
 * the URI's last segment, runs against the shared writable database, and after every write
 * notifies observers of that same URI, which query cursors are registered on.
 */
package musicplayer.musicapps.music.mp3player.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the play statistics tables of DatabaseHelper under PlayStatsContract.AUTHORITY. The
 * table is the URI's path; the optional "limit" parameter caps the rows of a query.
 */
public class PlayStatsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Only the two statistics table names pass; any other path, such as the folder table, throws
     * IllegalArgumentException.
     */
    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (PlayStatsContract.RecentlyPlayedTable.NAME.equals(table)
                || PlayStatsContract.TopTracksTable.NAME.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private SQLiteDatabase database() {
        return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = table(uri);
        // An empty sort order falls back to newest first for recently played and highest score
        // first for top tracks.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = PlayStatsContract.RecentlyPlayedTable.NAME.equals(table)
                    ? "timeplayed DESC" : "playcountscore DESC";
        }
        // A missing limit parameter reads as null, which SQLite treats as no limit;
        // buildUri(table, 5) yields limit "5".
        Cursor cursor = database().query(table, projection, selection, selectionArgs, null, null,
                sortOrder, uri.getQueryParameter(PlayStatsContract.PARAM_LIMIT));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Replace on conflict turns a second insert for the same songid into an overwrite; a
        // failed insert returns null.
        long id = database().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return id == -1 ? null : uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
