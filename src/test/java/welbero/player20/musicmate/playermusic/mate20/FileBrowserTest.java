/*
 * Builds a folder tree under Robolectric's external storage root, opens the folders page from the
 * drawer and taps down to a song file, then checks that the song alone is queued. shown reads the
 * current browser's toolbar title and subtitle, then each row's name and count text, skipping
 * hidden or empty ones; tap clicks a row by adapter position and waits. Both find the browser
 * through browser, which takes the last fragment in the manager.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.fragments.FolderFragment;
import musicplayer.musicapps.music.mp3player.loaders.SongFinder;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The file browser walks from the storage root down to an audio file, and a tap on the file plays it. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Test
    public void walksDownToAFileAndPlaysIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File rock = new File(root, "Music/Rock");
        TaggedAudio.write(rock, "one", 70, 1000, "Alpha", "Ann", "First", 1);
        TaggedAudio.write(new File(rock, "Live"), "two", 70, 1000, "Beta", "Ann", "First", 2);
        // Neither the text file nor the dot folder may show up: the root counts only Music, and
        // Rock counts "1 folder, 1 file", meaning Live and one.wav.
        new File(rock, "notes.txt").createNewFile();
        new File(root, ".hidden").mkdirs();
        Host.library(root);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1000);

        activity.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                activity.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_folders));
        Host.settle(1000);
        assertEquals("[Storage, " + root.getAbsolutePath() + ", Music, 1 folder]", shown(activity).toString());
        tap(activity, 0);
        // Entries 2 and 3 are the first row's name and count, after the title and subtitle.
        assertEquals("Rock|1 folder, 1 file", String.join("|", shown(activity).subList(2, 4)));
        tap(activity, 0);
        // The file row has no count text, so it adds only its name, one.wav, at row 1.
        assertEquals("[Rock, " + rock.getAbsolutePath() + ", Live, 1 file, one.wav]", shown(activity).toString());
        tap(activity, 1);

        // Taking the start request off the queue and creating the service by hand lets it handle
        // the play request, since Robolectric does not run started services itself.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MusicService.class).create();
        Host.settle(1000);
        // The queue must hold exactly the id of the tapped file's song.
        long id = SongFinder.findSong(activity, new File(rock, "one.wav").getPath()).id;
        assertEquals(Arrays.toString(new long[]{id}), Arrays.toString(PlaybackController.getQueue()));
    }

    private static FolderFragment browser(MainActivity activity) {
        List<android.support.v4.app.Fragment> all = activity.getSupportFragmentManager().getFragments();
        // Depends on the browser being the last fragment added; any fragment added after it breaks
        // the cast.
        return (FolderFragment) all.get(all.size() - 1);
    }

    private static List<String> shown(MainActivity activity) {
        List<String> out = new ArrayList<>();
        android.view.View view = browser(activity).getView();
        android.support.v7.widget.Toolbar toolbar = view.findViewById(R.id.tb_toolbar);
        out.add(String.valueOf(toolbar.getTitle()));
        out.add(String.valueOf(toolbar.getSubtitle()));
        RecyclerView list = view.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.directory_name, R.id.directory_song_count}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text.isShown() && text.getText().length() > 0) out.add(text.getText().toString());
            }
        }
        return out;
    }

    private static void tap(MainActivity activity, int row) {
        RecyclerView list = browser(activity).getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row not laid out, so only visible
        // rows can be tapped.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Host.settle(1000);
    }
}
