/*
 * Builds a three-song library and backdates two songs' date_added in the media store. It then
 * checks the Last added and Recently played entries on the home page and in their lists. Next a
 * play row is inserted straight into the play-stats provider, and the test checks that the home
 * count and the Recently played list pick it up. The screen helpers come from PlaylistsTest.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import musicplayer.musicapps.music.mp3player.provider.PlayStatsContract;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.after;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.click;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.text;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.titles;

/** Last added lists the songs added in the last 28 days; Recently played the songs played. */
@RunWith(RobolectricTestRunner.class)
public class SmartPlaylistsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void lastAddedAndRecentlyPlayed() throws Exception {
        File music = temp.newFolder("music");
        TaggedAudio.write(music, "one", 5, 1000, "Alpha", "Ann", "First", 1);
        TaggedAudio.write(music, "two", 5, 1000, "Beta", "Ann", "First", 2);
        TaggedAudio.write(music, "three", 5, 1000, "Gamma", "Cy", "Hills", 1);
        Host.library(music);
        // date_added is in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Alpha falls 29 days back, outside the 28-day window, and Beta 27 days back, inside it;
        // Gamma is left as it was.
        added("Alpha", now - 29 * 24 * 3600);
        added("Beta", now - 27 * 24 * 3600);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(2000);
        // Two songs fall inside the window and nothing has been played yet.
        assertEquals("Last added|2|Recently played|0", after(activity, "Last added", 0, 4));
        click(text(activity, "Last added"));
        Host.settle(1000);
        // The list shows Gamma before Beta; Alpha is gone.
        assertEquals("[Gamma, Beta]", titles(activity).toString());
        activity.onBackPressed();
        Host.settle(1000);

        // A play recorded as the playback service records it.
        long beta = id("Beta");
        ContentValues play = new ContentValues();
        play.put("songid", beta);
        // timeplayed takes the millisecond clock as it is, unlike date_added above.
        play.put("timeplayed", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                PlayStatsContract.buildUri(PlayStatsContract.RecentlyPlayedTable.NAME, -1), play);
        Host.settle(1500);
        // The home count updates without reopening the activity.
        assertEquals("Recently played|1", after(activity, "Recently played", 0, 2));
        click(text(activity, "Recently played"));
        Host.settle(1000);
        assertEquals("[Beta]", titles(activity).toString());
    }

    /**
     * Sets date_added, in seconds, on every media row whose title matches; each title in this
     * library is unique, so one row changes.
     */
    private static void added(String title, long seconds) {
        ContentValues values = new ContentValues();
        values.put("date_added", seconds);
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values, "title = ?", new String[]{title});
    }

    /**
     * Returns the _id of the first media row with that title; the title is expected to exist, and
     * try-with-resources closes the cursor.
     */
    private static long id(String title) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
