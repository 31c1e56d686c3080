/*
 * Stand-in for the device's media library (Android's MediaStore provider, authority "media"), which
 * Robolectric does not have. Registered by the launcher and the tests, never by the app's manifest.
 * Backed by SQLite and filled by scanning a folder of audio files, whose tags and durations are read
 * with jaudiotagger. Serves the URIs the app uses: external files, audio media (and one row by id),
 * a song's genres, the genres table and album art.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaLibraryProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final int FILES = 1, AUDIO = 2, AUDIO_ID = 3, AUDIO_GENRES = 4, GENRES = 5, ALBUM_ART = 6, ALBUM_ART_ID = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Logger TAG_LIBRARY_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#/genres", AUDIO_GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart", ALBUM_ART);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", ALBUM_ART_ID);
        TAG_LIBRARY_LOG.setLevel(Level.OFF);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null name the helper opens an in-memory database, so each provider instance
        // starts empty and nothing outlives it, unlike the device's stored library.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only a subset of MediaStore's files columns exists, so a projection, selection
                // or sort naming another column that the device has fails here.
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                        + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
                        + " title TEXT, title_key TEXT, artist_id INTEGER, artist TEXT, artist_key TEXT, album_id INTEGER,"
                        + " album TEXT, album_key TEXT, duration INTEGER, track INTEGER, year INTEGER, is_music INTEGER,"
                        + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                        + " is_podcast INTEGER DEFAULT 0, bucket_id TEXT, bucket_display_name TEXT)");
                db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = 2");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio_genres_map (audio_id INTEGER, genre_id INTEGER)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds every audio file under the folder, with its tags, duration and size, as a device scan would. */
    public static int scan(Context context, File folder) {
        List<File> found = new ArrayList<>();
        collect(folder, found);
        for (File file : found) {
            context.getContentResolver().insert(Uri.parse("content://media/external/file"), describe(file));
        }
        return found.size();
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else if (mimeType(child) != null) out.add(child);
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".wav")) return "audio/x-wav";
        if (name.endsWith(".flac")) return "audio/flac";
        if (name.endsWith(".ogg")) return "audio/ogg";
        if (name.endsWith(".m4a")) return "audio/mp4";
        return null;
    }

    private static ContentValues describe(File file) {
        ContentValues values = new ContentValues();
        String title = file.getName().replaceFirst("\\.[^.]*$", "");
        String artist = "<unknown>", album = file.getParentFile().getName(), genre = null;
        int track = 0, year = 0;
        long duration = 0;
        try {
            AudioFile audio = AudioFileIO.read(file);
            duration = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag tag = audio.getTag();
            if (tag != null) {
                title = orElse(tag.getFirst(FieldKey.TITLE), title);
                artist = orElse(tag.getFirst(FieldKey.ARTIST), artist);
                album = orElse(tag.getFirst(FieldKey.ALBUM), album);
                genre = orElse(tag.getFirst(FieldKey.GENRE), null);
                track = number(tag.getFirst(FieldKey.TRACK));
                year = number(tag.getFirst(FieldKey.YEAR));
            }
        } catch (Exception e) {
            // An unreadable file is listed by its name, as the device's scanner lists it.
        }
        File parent = file.getParentFile();
        long now = System.currentTimeMillis() / 1000;
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", now);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mimeType(file));
        values.put("media_type", 2);
        values.put("is_music", 1);
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("duration", duration);
        values.put("track", track);
        values.put("year", year);
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", parent.getName());
        if (genre != null) values.put("genre", genre);
        return values;
    }

    private static String orElse(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.replaceFirst("/.*", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        switch (MATCHER.match(uri)) {
            case FILES: table = "files"; break;
            case AUDIO: table = "audio"; break;
            case AUDIO_ID:
                table = "audio";
                where.add("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case AUDIO_GENRES:
                table = "genres";
                where.add("_id IN (SELECT genre_id FROM audio_genres_map WHERE audio_id = ?)");
                args.add(uri.getPathSegments().get(3));
                break;
            case GENRES: table = "genres"; break;
            // Albums, artists, playlists and album-art rows are not matched, so query returns null
            // for them where MediaStore returns rows.
            default: return null;
        }
        // As the device's provider does, the caller's selection goes inside parentheses after the provider's own.
        if (selection != null && !selection.isEmpty()) where.add("(" + selection + ")");
        if (selectionArgs != null) java.util.Collections.addAll(args, selectionArgs);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM " + table
                + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where))
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case FILES:
            case AUDIO: {
                ContentValues row = new ContentValues(values);
                String genre = row.getAsString("genre");
                row.remove("genre");
                if (row.containsKey("artist")) row.put("artist_id", idOf(db, "artist", row.getAsString("artist")));
                if (row.containsKey("album")) row.put("album_id", idOf(db, "album", row.getAsString("album")));
                keys(row);
                long id = db.insert("files", null, row);
                if (genre != null) {
                    ContentValues g = new ContentValues();
                    g.put("name", genre);
                    db.insertWithOnConflict("genres", null, g, SQLiteDatabase.CONFLICT_IGNORE);
                    db.execSQL("INSERT INTO audio_genres_map SELECT ?, _id FROM genres WHERE name = ?", new Object[]{id, genre});
                }
                notifyChange();
                return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), id);
            }
            case ALBUM_ART: {
                db.insertWithOnConflict("album_art", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyChange();
                return ContentUris.withAppendedId(uri, values.getAsLong("album_id"));
            }
            default:
                return null;
        }
    }

    /** The id MediaStore gives an artist or album: the same name keeps its id. */
    private static long idOf(SQLiteDatabase db, String column, String name) {
        // Names are compared exactly, so case variants get separate ids, while the device's
        // provider groups them by the name's key.
        try (Cursor c = db.rawQuery("SELECT " + column + "_id FROM files WHERE " + column + " = ? LIMIT 1", new String[]{name})) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM files", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static void keys(ContentValues row) {
        for (String column : new String[]{"title", "artist", "album"}) {
            if (row.containsKey(column)) {
                String value = row.getAsString(column);
                // A key here is just the lowercased value; MediaStore.Audio.keyFor also drops
                // leading articles and punctuation and builds a collation key, so ordering by a
                // _key column can differ from a device.
                row.put(column + "_key", value == null ? null : value.toLowerCase(Locale.ROOT));
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;
        List<String> args = new ArrayList<>();
        String where = selection == null || selection.isEmpty() ? null : "(" + selection + ")";
        // The files URI is not matched, so an update through it changes nothing and returns 0,
        // though MediaStore updates rows there.
        switch (MATCHER.match(uri)) {
            case AUDIO: table = "files"; break;
            case AUDIO_ID:
                table = "files";
                where = "_id = ?" + (where == null ? "" : " AND " + where);
                args.add(uri.getLastPathSegment());
                break;
            case GENRES: table = "genres"; break;
            default: return 0;
        }
        if (selectionArgs != null) java.util.Collections.addAll(args, selectionArgs);
        ContentValues row = new ContentValues(values);
        if (!table.equals("genres")) keys(row);
        int count = helper.getWritableDatabase().update(table, row, where, args.toArray(new String[0]));
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case FILES:
            case AUDIO:
                // Only the rows go; the audio files stay on disk and their genre links stay in
                // audio_genres_map, while the device's provider also deletes the file.
                count = db.delete("files", selection, selectionArgs);
                break;
            case AUDIO_ID:
                count = db.delete("files", "_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case ALBUM_ART_ID:
                count = db.delete("album_art", "album_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                return 0;
        }
        notifyChange();
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album art opens as a file; an audio media URI, which MediaStore opens as the song's
        // file, throws FileNotFoundException here.
        if (MATCHER.match(uri) != ALBUM_ART_ID) throw new FileNotFoundException(uri.toString());
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT _data FROM album_art WHERE album_id = ?",
                new String[]{uri.getLastPathSegment()})) {
            if (!c.moveToFirst() || c.getString(0) == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only a single song gets a type; collection URIs give null, where MediaStore returns
        // their vnd.android.cursor.dir types.
        if (MATCHER.match(uri) != AUDIO_ID) return null;
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT mime_type FROM files WHERE _id = ?",
                new String[]{uri.getLastPathSegment()})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
        // The device's resolver also tells the observers of the URIs under it; Robolectric's tells only the exact URI.
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/audio/media"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/file"), null);
    }
}
