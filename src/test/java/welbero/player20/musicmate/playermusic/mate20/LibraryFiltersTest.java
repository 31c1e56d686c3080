/*
 * Writes five songs, turns on the small-size and short-duration filters and adds an incexc row of
 * type 1 for the excluded folder, then reads the first song list DataManager emits. Titles go into
 * a TreeSet, so the check is sorted and ignores load order.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.DatabaseHelper;
import standin.host.Host;

import static org.junit.Assert.assertEquals;

/** The size, duration and excluded-folder filters each drop their own songs from the library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFiltersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void dropsSmallShortAndExcludedSongs() throws Exception {
        File music = temp.newFolder("music");
        TaggedAudio.write(music, "keep", 70, 1000, "Kept", "Ann", "One", 1);          // 70 KB, 70 s
        TaggedAudio.write(music, "small", 70, 500, "Small", "Ann", "One", 2);         // 35 KB, 70 s
        TaggedAudio.write(music, "short", 30, 4000, "Short", "Ann", "One", 3);        // 120 KB, 30 s
        File excluded = new File(music, "excluded");
        // This song sits directly in the excluded folder, while the next one is a level below it;
        // only the first is dropped, so the exclusion does not reach subfolders.
        TaggedAudio.write(excluded, "hidden", 70, 1000, "Hidden", "Bob", "Two", 1);
        TaggedAudio.write(new File(excluded, "deeper"), "below", 70, 1000, "Below", "Bob", "Two", 2);
        Host.library(music);

        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both filters are set before the songs are read.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("filter_small_size", true).putBoolean("filter_short_duration", true).commit();
        ContentValues row = new ContentValues();
        row.put("data", excluded.getPath());
        row.put("type", 1);
        DatabaseHelper.getInstance(context).getWritableDatabase().insert("incexc", null, row);

        Set<String> titles = new TreeSet<>();
        // The timeout fails the test instead of hanging if no list is emitted; only the first list
        // is checked.
        for (Song song : DataManager.getInstance().getSongs().timeout(20, TimeUnit.SECONDS).blockingFirst()) {
            titles.add(song.title);
        }
        // Small falls to the size filter at 35 KB, Short to the duration filter at 30 s, and
        // Hidden to the exclusion.
        assertEquals("[Below, Kept]", titles.toString());
    }
}
