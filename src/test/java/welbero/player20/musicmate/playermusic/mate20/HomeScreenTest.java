/*
 * Writes five songs into Rock and Jazz folders, creates an empty "Road trip" playlist and a
 * favourites playlist holding one song, then starts the main screen and checks its text. The
 * favourites playlist is named from R.string.my_favourite_title, and createPlaylist's result is
 * passed straight to addSongs to fill it.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;

import static org.junit.Assert.assertEquals;

/** The app starts as a user starts it and its home page shows the library's counts and the playlists. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void homePageShowsCountsAndPlaylists() throws Exception {
        File music = temp.newFolder("music");
        File rock = new File(music, "Rock"), jazz = new File(music, "Jazz");
        TaggedAudio.write(rock, "one", 70, 1000, "Alpha", "Ann", "First", 1);
        TaggedAudio.write(rock, "two", 70, 1000, "Beta", "Ann", "First", 2);
        TaggedAudio.write(rock, "three", 70, 1000, "Gamma", "Cy", "Hills", 1);
        TaggedAudio.write(jazz, "four", 70, 1000, "Delta", "Bob", "Late", 1);
        TaggedAudio.write(jazz, "five", 70, 1000, "Epsilon", "Bob", "Late", 2);
        Host.library(music);
        PlaylistProvider.createPlaylist("Road trip");
        PlaylistProvider.addSongs(PlaylistProvider.createPlaylist(RuntimeEnvironment.getApplication().getString(R.string.my_favourite_title)),
                Arrays.asList(new File(rock, "one.wav").getPath()));

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(2000);

        List<String> screen = Host.screenText(activity);
        String shown = String.join("|", screen);
        // The whole screen text is the failure message. The range runs from "All songs" to two
        // past "Playlists" to include its count: 5 songs, 2 folders, 5 added, 0 played, 2
        // playlists.
        assertEquals(shown, "All songs|5|Folders|2|Last added|5|Recently played|0|Playlists|2",
                String.join("|", screen.subList(screen.indexOf("All songs"), screen.indexOf("Playlists") + 2)));
        // The favourites playlist, stored under its own title, is listed first under its display name.
        assertEquals(shown, "My favourite|1 song|Road trip|0 songs",
                String.join("|", screen.subList(screen.indexOf("Playlists") + 2, screen.size())));
    }
}
