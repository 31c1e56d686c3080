/*
 * Creates and opens the SQLite file shared by the folder filter and the play statistics, through
 * one process-wide helper.
 */
package musicplayer.musicapps.music.mp3player.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database: the included / excluded folders (table incexc, type 1 =
 * excluded) and the play statistics behind PlayStatsContract.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "music.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_INCL_EXCL = "incexc";
    public static final int TYPE_EXCLUDE = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot create two helpers; the application context keeps the
     * singleton from holding an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, so all three tables appear
        // together at version 1 and edits to these statements do not reach an existing file.
        db.execSQL("CREATE TABLE " + TABLE_INCL_EXCL + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "data TEXT NOT NULL, "
                + "type INTEGER NOT NULL)");
        // songid is the primary key in both statistics tables, so each song has at most one row;
        // PlayStatsProvider's replace-on-conflict insert overwrites it.
        db.execSQL("CREATE TABLE " + PlayStatsContract.RecentlyPlayedTable.NAME + " ("
                + "songid INTEGER PRIMARY KEY, "
                + "timeplayed INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + PlayStatsContract.TopTracksTable.NAME + " ("
                + "songid INTEGER PRIMARY KEY, "
                + "playcountscore REAL NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
