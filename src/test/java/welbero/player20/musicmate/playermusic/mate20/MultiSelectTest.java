/*
 * Builds the shared four-song library and home page with the helpers statically imported from
 * PlaylistsTest, then opens the multi-select screen for the Rock folder. It selects that folder's
 * three songs and adds them to an existing playlist in one step. It then deletes them and checks
 * the list, the toasts, the playlist's contents and the files on disk. Each user step is followed
 * by Host.settle so the screen catches up before the next assertion.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.SongsMultipleSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.*;

/** The songs of a folder, selected on the multi-select screen, go to a playlist in one go, then off the device. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void addThreeToPlaylistThenDelete() throws Exception {
        // The playlist is created before the home page is built, and its id is kept so its songs
        // can be read back directly from the store later.
        long mix = PlaylistProvider.createPlaylist("Mix");
        Activity home = start(temp);
        // This is the folder that start writes three songs into (Alpha, Beta and Gamma), so it
        // holds the same path the scanner saw.
        File rock = new File(temp.getRoot(), "music/Rock");
        // The folder item gets its location from the path of one of the folder's files rather than
        // from the folder itself.
        Navigator.openMultiSelect(home, new FolderItem(1, "Rock", new File(rock, "one.wav").getPath(), 3));
        // Under Robolectric, the navigation only records the intent, so the test builds the
        // multi-select activity from it by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(SongsMultipleSelectActivity.class, intent).setup().get();
        Host.settle(1500);
        assertEquals("[Alpha, Beta, Gamma]", titles(select).toString());

        // The songs are tapped out of list order, so the later checks show that the list's order
        // decides the result and the tap order does not.
        for (String song : new String[]{"Gamma", "Alpha", "Beta"}) {
            click(text(select, song));
            Host.settle(300);
        }
        // The first text on the screen is the selection counter, which counts one for each tapped
        // song.
        assertEquals("3 selected", Host.screenText(select).get(0));
        click(select.findViewById(R.id.add_to_playlist_layout));
        Host.settle(1000);
        click(text(dialog(), "Mix"));
        Host.settle(1000);
        assertEquals("3 songs added to the playlist", ShadowToast.getTextOfLatestToast());
        List<String> inMix = new ArrayList<>();
        // blockingFirst waits for the first list that loadSongs emits, which is read back from the
        // playlist store rather than from the screen.
        for (Song song : new Playlist(mix, "Mix", 0).loadSongs().blockingFirst()) inMix.add(song.title);
        // The playlist holds the songs as Alpha, Beta, Gamma, although they were tapped as Gamma,
        // Alpha, Beta.
        assertEquals("[Alpha, Beta, Gamma]", inMix.toString());

        // The delete action asks for confirmation first, which is given through the positive
        // button of the latest dialog.
        click(select.findViewById(R.id.delete_layout));
        Host.settle(500);
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        assertEquals("3 songs deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", titles(select).toString());
        // two.wav is Beta's file, so this checks that the deletion removed the song from disk as
        // well as from the list.
        assertFalse(new File(rock, "two.wav").exists());
    }
}
