package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.bottomsheet.PlaylistSheet;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.storage.StoragePaths;

/**
 * Playlists to and from files, and the add-to-playlist chooser. A playlist is backed up as an
 * extended M3U file named by the Base64 of its name plus ".m3up"; a backup folder also holds an
 * index with the time and the playlist and song counts of the set.
 */
public final class BackupManager {

    private static final String EXTENSION = ".m3up";
    private static final String INDEX_FILE = "backup.index";
    private static final String EXTINF = "#EXTINF:";

    private BackupManager() {
    }

    /**
     * Offers the user's playlists (and a new one) to add the song files to.
     */
    public static void addToPlaylist(FragmentActivity activity, List<String> paths) {
        new PlaylistSheet.PlaylistSheetBuilder(activity)
                .setTitle(activity.getString(R.string.add_to_playlist))
                .setSongPaths(paths)
                .showSheet();
    }

    public static void addPathsToPlaylist(FragmentActivity activity, List<String> paths) {
        addToPlaylist(activity, paths);
    }

    /**
     * Writes the playlist's songs into the temporary backup folder. A playlist that cannot be
     * written is logged and left out of the set.
     */
    public static void backupPlaylist(Context context, Playlist playlist) {
        File dir = new File(StoragePaths.tempBackupDir(context));
        dir.mkdirs();
        // NO_WRAP keeps the encoded name on one line; the default flags would add line breaks.
        String fileName = Base64.encodeToString(playlist.name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + EXTENSION;
        // Blocks the calling thread until the songs load; a playlist that completes without
        // emitting is written with no songs.
        List<Song> songs = playlist.loadSongs().blockingFirst(Collections.<Song>emptyList());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)),
                StandardCharsets.UTF_8)) {
            writer.write("#EXTM3U\n");
            for (Song song : songs) {
                // Duration is stored in whole seconds: 215999 ms is written as 215, and readSongs
                // turns it back into 215000.
                writer.write(EXTINF + (song.duration / 1000) + "," + song.artistName + " - " + song.title + "\n");
                writer.write(song.path + "\n");
            }
        } catch (IOException e) {
            ErrorLogger.log("BackupManager", "Cannot back up playlist " + playlist.name, e);
        }
    }

    /**
     * The songs of a backup file; only the path, title, artist and duration are known.
     */
    public static List<Song> readSongs(File backup) throws IOException {
        List<Song> songs = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(backup),
                StandardCharsets.UTF_8))) {
            int duration = -1;
            String artist = "";
            String title = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // An info line describes the path line after it, e.g. "#EXTINF:215,Artist - Song"
                // gives 215000 ms, "Artist" and "Song".
                if (line.startsWith(EXTINF)) {
                    int comma = line.indexOf(',');
                    String info = comma < 0 ? "" : line.substring(comma + 1);
                    try {
                        // With no comma the whole rest of the line is taken as the number; a
                        // missing or unreadable one gives -1.
                        duration = Integer.parseInt(line.substring(EXTINF.length(),
                                comma < 0 ? line.length() : comma)) * 1000;
                    } catch (NumberFormatException e) {
                        duration = -1;
                    }
                    int dash = info.indexOf(" - ");
                    artist = dash < 0 ? "" : info.substring(0, dash);
                    // Without " - " the whole info text becomes the title and the artist stays
                    // empty.
                    title = dash < 0 ? info : info.substring(dash + 3);
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    // Any other non-empty line not starting with # is a path, and the info read so
                    // far is attached to it.
                    songs.add(new Song(-1, -1, -1, title, artist, "", duration, -1, 0, line));
                    // Reset so a path without its own info line gets -1 and empty strings, not the
                    // previous song's values.
                    duration = -1;
                    artist = "";
                    title = "";
                }
            }
        }
        return songs;
    }

    /**
     * Writes the index of a backup set into its folder.
     */
    public static void writeIndex(int playlistCount, int songCount, File dir) throws IOException {
        dir.mkdirs();
        Properties index = new Properties();
        // Time is in milliseconds, the unit restoreFromFile reads back into the settings.
        index.setProperty("time", String.valueOf(System.currentTimeMillis()));
        index.setProperty("playlists", String.valueOf(playlistCount));
        index.setProperty("songs", String.valueOf(songCount));
        try (FileOutputStream out = new FileOutputStream(new File(dir, INDEX_FILE))) {
            // Properties.store writes ISO 8859-1 text; all three values are plain numbers.
            index.store(out, null);
        }
    }

    /**
     * Records in the settings the backup set found in a folder, if its index can be read.
     */
    public static void restoreFromFile(Context context, File dir, boolean auto) {
        File indexFile = new File(dir, INDEX_FILE);
        if (!indexFile.isFile()) {
            return;
        }
        Properties index = new Properties();
        try (FileInputStream in = new FileInputStream(indexFile)) {
            index.load(in);
            // All three values are parsed before setBackupInfo runs, so a bad one leaves the
            // settings unchanged; a missing key counts as 0.
            BackupSettings.getInstance(context).setBackupInfo(auto,
                    Long.parseLong(index.getProperty("time", "0")),
                    Integer.parseInt(index.getProperty("playlists", "0")),
                    Integer.parseInt(index.getProperty("songs", "0")));
        } catch (IOException | NumberFormatException e) {
            ErrorLogger.log("BackupManager", "Cannot read backup index " + indexFile, e);
        }
    }
}
