/*
 * Builds a four-song library in a temporary folder across Rock, Rock/Live and Jazz, opens the scan
 * screen from the home page and unticks one folder. It then checks the activity result and the
 * stored exclude list, and that the home counts and the song list drop that folder's songs.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.InclExclItem;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.ScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unticking a folder on the scan screen excludes it: its songs leave the library and the home counts. */
@RunWith(RobolectricTestRunner.class)
public class ScanFoldersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void untickedFolderLeavesTheLibrary() throws Exception {
        File music = temp.newFolder("music");
        File rock = new File(music, "Rock"), jazz = new File(music, "Jazz");
        // Two songs in Rock, one of them in its Live subfolder, and two in Jazz: home starts at
        // four songs in three folders.
        TaggedAudio.write(rock, "one", 70, 1000, "Alpha", "Ann", "First", 1);
        TaggedAudio.write(new File(rock, "Live"), "two", 70, 1000, "Beta", "Ann", "First", 2);
        TaggedAudio.write(jazz, "three", 70, 1000, "Gamma", "Bob", "Late", 1);
        TaggedAudio.write(jazz, "four", 70, 1000, "Delta", "Bob", "Late", 2);
        Host.library(music);
        PlaylistProvider.createPlaylist("Mix");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1500);
        // The home text items are joined with |, and each count follows its label.
        assertTrue(String.join("|", Host.screenText(main)).contains("All songs|4|Folders|3"));

        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_scan));
        Intent started = shadowOf(main).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        Host.settle(1500);
        RecyclerView folders = scan.findViewById(R.id.folder_recycler_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < folders.getChildCount(); i++) {
            names.append(((TextView) folders.getChildAt(i).findViewById(R.id.folder_name)).getText()).append(' ');
        }
        // The list shows Jazz, Live, Rock in that order, so position 0 below is Jazz, and Live is
        // listed apart from Rock.
        assertEquals("Jazz Live Rock ", names.toString());
        // Clicking the row unticks Jazz; OK then saves the exclusion and finishes the screen with
        // RESULT_OK.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        scan.findViewById(R.id.button_ok).performClick();
        Host.settle(1500);

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Reads the first emission of the exclude list and fails if none arrives within five
        // seconds.
        List<InclExclItem> excluded = DataManager.getInstance().getExcludes().timeout(5, TimeUnit.SECONDS).blockingFirst();
        assertEquals(1, excluded.size());
        assertEquals(jazz.getPath(), excluded.get(0).path);
        // Four songs minus Jazz's two leaves two, and three folders minus Jazz leaves two; the
        // home page shows this without being rebuilt.
        assertTrue(String.join("|", Host.screenText(main)).contains("All songs|2|Folders|2"));
        main.findViewById(R.id.all_songs_item).performClick();
        Host.settle(1500);
        String shown = String.join("|", Host.screenText(main));
        // Only the Rock songs remain, Alpha and Beta, both by Ann; the shown text doubles as the
        // failure message.
        assertTrue(shown, shown.contains("Shuffle all|2|Alpha|Ann|Beta|Ann"));
    }
}
