package musicplayer.musicapps.music.mp3player.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cantrowitz.rxbroadcast.RxBroadcast;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;

/**
 * The user's playlists in their own SQLite database: a playlist is a name and an ordered list of
 * song file paths. The favourites playlist is the one named R.string.my_favourite_title, created by
 * the first favourite toggle or the first listing. Every change is announced with the local broadcast
 * "action_update_playlist_action".
 */
public class PlaylistProvider extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "playlists.db";
    private static final int DATABASE_VERSION = 1;
    private static final String PLAYLISTS = "playlists";
    private static final String PLAYLIST_SONGS = "playlist_songs";
    private static final String ACTION_PLAYLISTS_CHANGED = "action_update_playlist_action";

    private static PlaylistProvider instance;

    private final Context context;

    /**
     * Only the application context is kept, so the provider holds no activity.
     */
    public PlaylistProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls share one helper and one database connection.
     */
    public static synchronized PlaylistProvider getInstance() {
        if (instance == null) {
            instance = new PlaylistProvider(AppContextHolder.getInstance().getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _order sets the display position; on equal values, _id breaks the tie.
        db.execSQL("CREATE TABLE " + PLAYLISTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL, "
                + "_order INTEGER NOT NULL DEFAULT 0)");
        // Songs are identified by file path, and playlist_id points at playlists._id.
        // deletePlaylist removes both sides together.
        db.execSQL("CREATE TABLE " + PLAYLIST_SONGS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "playlist_id INTEGER NOT NULL, "
                + "path TEXT NOT NULL, "
                + "play_order INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The playlists with the given ids, or all of them when the list is empty, in their order.
     */
    public Single<List<Playlist>> queryPlaylists(List<Long> ids) {
        // Reads on whichever thread subscribes, because no scheduler is set here.
        return Single.fromCallable(() -> readPlaylists(ids));
    }

    /**
     * All playlists; the favourites playlist is made first when missing, since the home page shows
     * its header in the row of the first playlist.
     */
    public static Observable<List<Playlist>> getPlaylists() {
        return Observable.fromCallable(() -> {
            PlaylistProvider provider = getInstance();
            // The class lock makes the check and the creation one step for callers of this block,
            // so two first listings cannot both create the favourites playlist.
            synchronized (PlaylistProvider.class) {
                String favourites = provider.context.getString(R.string.my_favourite_title);
                if (findIdByName(favourites) == -1L) {
                    createPlaylist(favourites);
                }
            }
            // The empty id list selects every playlist.
            return provider.readPlaylists(new ArrayList<>());
        });
    }

    private List<Playlist> readPlaylists(List<Long> ids) {
        String selection = null;
        String[] args = null;
        // For example, ids [4, 7] give "_id IN (?,?)" with arguments "4" and "7". Ids with no row
        // are simply absent, and the result follows _order, not the id list.
        if (!ids.isEmpty()) {
            StringBuilder in = new StringBuilder("_id IN (");
            args = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                in.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids.get(i));
            }
            selection = in.append(")").toString();
        }
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(PLAYLISTS, new String[]{"_id", "name", "_order"},
                selection, args, null, null, "_order, _id");
        try {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    /**
     * The library's songs that are in the playlist, each with playlistOrder set to its place, again
     * after each change of the library or the playlists. Songs whose file the library does not
     * show are left out.
     */
    public static Observable<List<Song>> getPlaylistSongs(Playlist playlist) {
        // startWith gives the first emission at once, without waiting for a change broadcast.
        Observable<Intent> changes = RxBroadcast.fromLocalBroadcast(getInstance().context, new IntentFilter(ACTION_PLAYLISTS_CHANGED))
                .startWith(new Intent(ACTION_PLAYLISTS_CHANGED))
                // Broadcasts arrive on the main thread; the order is read from the database off it.
                .observeOn(Schedulers.io());
        // combineLatest emits nothing until the library's song stream has emitted at least once.
        return Observable.combineLatest(DataManager.getInstance().getSongs(), changes, (songs, change) -> {
            Map<String, Integer> order = getInstance().readSongOrder(playlist.id);
            List<Song> result = new ArrayList<>();
            // The result keeps the library's order, not the playlist's. playlistOrder is set on
            // the same Song objects the songs list holds.
            for (Song song : songs) {
                Integer position = order.get(song.path);
                if (position != null) {
                    song.playlistOrder = position;
                    result.add(song);
                }
            }
            return result;
        });
    }

    private Map<String, Integer> readSongOrder(long playlistId) {
        Map<String, Integer> order = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(PLAYLIST_SONGS, new String[]{"path", "play_order"},
                "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // If a path appears twice, the row read last decides its place.
                order.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return order;
    }

    /**
     * The id of the playlist with this exact name, or -1.
     */
    public static long findIdByName(String name) {
        Cursor cursor = getInstance().getReadableDatabase().query(PLAYLISTS, new String[]{"_id"},
                "name = ?", new String[]{name}, null, null, "_id", "1");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds an empty playlist at the end and returns its id, or -1 when it cannot be stored.
     */
    public static long createPlaylist(String name) {
        PlaylistProvider provider = getInstance();
        SQLiteDatabase db = provider.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The new playlist goes after the highest existing order.
        values.put("_order", nextValue(db, "SELECT MAX(_order) FROM " + PLAYLISTS, new String[0]));
        // insert returns -1 when the row cannot be stored; listeners are notified either way.
        long id = db.insert(PLAYLISTS, null, values);
        provider.notifyChanged();
        return id;
    }

    private static int nextValue(SQLiteDatabase db, String maxQuery, String[] args) {
        Cursor cursor = db.rawQuery(maxQuery, args);
        try {
            // MAX over no rows is NULL, which gives 0. For orders 0, 1 and 4 the next value is 5.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
        } finally {
            cursor.close();
        }
    }

    public static int renamePlaylistInDb(Playlist playlist, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        PlaylistProvider provider = getInstance();
        // Returns the number of rows renamed, which is 0 when the id no longer exists.
        int count = provider.getWritableDatabase().update(PLAYLISTS, values, "_id = ?",
                new String[]{String.valueOf(playlist.id)});
        provider.notifyChanged();
        return count;
    }

    /**
     * Stores the playlists' places as the order of the list; returns how many were stored.
     */
    public static int setPlaylistOrder(List<? extends Playlist> playlists) {
        List<String[]> rows = new ArrayList<>();
        for (Playlist playlist : playlists) {
            rows.add(new String[]{String.valueOf(playlist.id)});
        }
        // For playlists [9, 3], playlist 9 gets _order 0 and playlist 3 gets 1. Playlists left out
        // of the list keep their old order and may tie with these.
        return storeOrder(PLAYLISTS, "_order", "_id = ?", rows);
    }

    /**
     * Stores the songs' places in the playlist as the order of their paths; returns how many were
     * stored.
     */
    public static int setSongOrder(long playlistId, List<String> paths) {
        List<String[]> rows = new ArrayList<>();
        for (String path : paths) {
            rows.add(new String[]{String.valueOf(playlistId), path});
        }
        // Every row for a path in this playlist gets that path's index.
        return storeOrder(PLAYLIST_SONGS, "play_order", "playlist_id = ? AND path = ?", rows);
    }

    /** Sets column to i in the row that rows[i] selects through where, and announces the change. */
    private static int storeOrder(String table, String column, String where, List<String[]> rows) {
        PlaylistProvider provider = getInstance();
        SQLiteDatabase db = provider.getWritableDatabase();
        int count = 0;
        // Run in one transaction, so either all positions are stored or none.
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(column, i);
                // Rows that no longer exist match nothing and add 0 to the count.
                count += db.update(table, values, where, rows.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        provider.notifyChanged();
        return count;
    }

    public static void deletePlaylist(Playlist playlist) {
        PlaylistProvider provider = getInstance();
        SQLiteDatabase db = provider.getWritableDatabase();
        String[] args = {String.valueOf(playlist.id)};
        // The songs and the playlist row are deleted in one transaction, so either both are gone
        // or neither is.
        db.beginTransaction();
        try {
            db.delete(PLAYLIST_SONGS, "playlist_id = ?", args);
            db.delete(PLAYLISTS, "_id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        provider.notifyChanged();
    }

    /**
     * Appends the paths not yet in the playlist, in the given order, and returns how many were
     * added.
     */
    public static int addSongsToPlaylist(long playlistId, List<String> paths) {
        PlaylistProvider provider = getInstance();
        SQLiteDatabase db = provider.getWritableDatabase();
        String[] idArg = {String.valueOf(playlistId)};
        int added = 0;
        db.beginTransaction();
        try {
            Map<String, Integer> existing = provider.readSongOrder(playlistId);
            // Appending continues after the playlist's highest play_order. For example, with a
            // maximum of 4, adding a and b gives them 5 and 6.
            int order = nextValue(db, "SELECT MAX(play_order) FROM " + PLAYLIST_SONGS
                    + " WHERE playlist_id = ?", idArg);
            for (String path : paths) {
                // Null paths are skipped. A path repeated within the list is added once, because
                // existing is updated on every insert.
                if (path == null || existing.containsKey(path)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("playlist_id", playlistId);
                values.put("path", path);
                values.put("play_order", order);
                db.insert(PLAYLIST_SONGS, null, values);
                existing.put(path, order++);
                added++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        provider.notifyChanged();
        return added;
    }

    /**
     * This is another name for addSongsToPlaylist with the same result.
     */
    public static int addSongs(long playlistId, List<String> paths) {
        return addSongsToPlaylist(playlistId, paths);
    }

    public static int removeFromPlaylist(String path, long playlistId) {
        PlaylistProvider provider = getInstance();
        // The play_order values of the remaining songs are not renumbered, so the gap stays but
        // their relative order holds.
        int count = provider.getWritableDatabase().delete(PLAYLIST_SONGS,
                "playlist_id = ? AND path = ?", new String[]{String.valueOf(playlistId), path});
        provider.notifyChanged();
        return count;
    }

    /**
     * Takes the songs out of every playlist (their files are being deleted).
     */
    public static void removeSongsByPath(Context context, List<String> paths) {
        PlaylistProvider provider = getInstance();
        SQLiteDatabase db = provider.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String path : paths) {
                // No playlist_id is given, so each path is removed from every playlist.
                db.delete(PLAYLIST_SONGS, "path = ?", new String[]{path});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        provider.notifyChanged();
    }

    public static boolean isFavourite(Context context, String path) {
        // A null path is never a favourite.
        if (path == null) {
            return false;
        }
        // When there is no favourites playlist the id is -1, which matches no row, so the result
        // is false.
        long favourites = findIdByName(context.getString(R.string.my_favourite_title));
        Cursor cursor = getInstance().getReadableDatabase().query(PLAYLIST_SONGS, new String[]{"_id"},
                "playlist_id = ? AND path = ?", new String[]{String.valueOf(favourites), path},
                null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private void notifyChanged() {
        // This is a local broadcast, so only listeners in this process receive it.
        // getPlaylistSongs re-reads the playlist when it arrives.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PLAYLISTS_CHANGED));
    }
}
