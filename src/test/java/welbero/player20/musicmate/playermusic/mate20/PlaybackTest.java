/*
 * Drives playback end to end. It scans three songs, taps one in the all-songs list, then works the
 * now-playing controls: next, previous, play/pause, seeking, repeat and shuffle. Time in playback
 * is advanced by idling the main looper, so each song's length decides when the queue moves on.
 * The helpers at the end read the shared PlaybackController and PlaybackState. The home page's
 * "Recently played" count is checked before and after to show that played songs are recorded.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import standin.host.Host;
import standin.host.SystemServer;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.NowPlayingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a song plays it; the now-playing screen shows it and its controls change what plays. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void tapPlaysAndControlsWork() throws Exception {
        File music = temp.newFolder("music");
        TaggedAudio.write(music, "a", 70, 1000, "Alpha", "Ann", "First", 1);
        // Beta is 95 seconds long, so its length reads 1:35 on the now-playing screen. The other
        // two songs are 70 seconds.
        TaggedAudio.write(music, "b", 95, 1000, "Beta", "Bob", "First", 2);
        TaggedAudio.write(music, "c", 70, 1000, "Gamma", "Cy", "First", 3);
        Host.library(music);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1500);
        // The whole screen text is passed as the failure message, so a mismatch shows what the
        // home page really said.
        assertTrue(Host.screenText(main).toString(), String.join("|", Host.screenText(main)).contains("Recently played|0"));

        main.findViewById(R.id.all_songs_item).performClick();
        Host.settle(1500);
        RecyclerView songs = main.findViewById(R.id.recyclerview);
        // Adapter position 1 is the second song in the list, Beta, as the assertion below
        // confirms.
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.settle(500);
        // SystemServer.run is called after the tap settles and before the playback state is read.
        SystemServer.run();
        assertTrue(PlaybackController.isPlaying());
        assertEquals("Beta", PlaybackState.currentSong.title);
        // The current song object and the separate current id must agree.
        assertEquals(PlaybackState.currentSong.id, PlaybackState.currentSongId);

        // A tap on the playing song opens the now-playing screen.
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second tap on the already playing row starts an activity rather than restarting the
        // song. Its intent is taken to build the now-playing screen.
        Intent open = shadowOf(main).getNextStartedActivity();
        NowPlayingActivity np = Robolectric.buildActivity(NowPlayingActivity.class, open).setup().get();
        Host.settle(500);
        // Five seconds on the main looper's clock make the position read 0:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.settle(1200);
        // The first four texts are the title, the artist, the position and the length.
        assertEquals("[Beta, Bob, 0:05, 1:35]", Host.screenText(np).subList(0, 4).toString());

        click(np, R.id.image_next);
        assertEquals("Gamma", title());
        // After next moved to Gamma, two presses of previous go back through Beta to Alpha.
        click(np, R.id.image_prev);
        click(np, R.id.image_prev);
        assertEquals("[Alpha, Ann]", Host.screenText(np).subList(0, 2).toString());
        click(np, R.id.image_playpause);
        assertFalse(PlaybackController.isPlaying());
        SeekBar bar = np.findViewById(R.id.progressBar);
        // The listener is called directly with fromUser true, as a drag would, to seek to 42000
        // ms. The shown position becomes 0:42.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 42000, true);
        Host.settle(300);
        assertEquals(42000, PlaybackController.getCurrentPosition());
        assertEquals("0:42", Host.screenText(np).get(2));
        click(np, R.id.image_playpause);
        assertTrue(PlaybackController.isPlaying());

        // Without repeat the queue plays on and stops after its last song.
        play(28);
        // From Alpha at 42 s, 28 more seconds reach its 70-second end, so Beta starts. Another 96
        // seconds pass Beta's 95, which brings Gamma. Gamma is the last song, so 71 seconds later
        // playback stops.
        assertEquals("Beta", title());
        play(96);
        assertEquals("Gamma", title());
        play(71);
        assertFalse(PlaybackController.isPlaying());
        // Repeat all, then repeat the current song.
        click(np, R.id.image_repeat);
        // The first press of repeat sets repeat-all. After play resumes, the end of the queue
        // wraps to Alpha instead of stopping. The second press repeats only the current song, so
        // Alpha plays again after its 70 seconds.
        click(np, R.id.image_playpause);
        play(71);
        assertEquals("Alpha", title());
        click(np, R.id.image_repeat);
        play(71);
        assertEquals("Alpha", title());
        assertTrue(PlaybackController.isPlaying());

        // Shuffle keeps the current song first and plays every song once; off brings the order back.
        click(np, R.id.image_shuffle);
        // Shuffle puts the current song at queue position 0 and keeps all three ids. Next then
        // plays the song at position 1.
        List<Long> ids = queue();
        assertEquals(3, ids.size());
        assertEquals((Long) PlaybackState.currentSongId, ids.get(0));
        assertEquals(0, PlaybackController.getQueuePosition());
        click(np, R.id.image_next);
        assertEquals(ids.get(1), (Long) PlaybackState.currentSongId);
        click(np, R.id.image_shuffle);
        assertFalse(PlaybackController.isShuffle());
        // After shuffle is turned off, the queue position points at the song that was playing, so
        // playback does not jump.
        assertEquals(ids.get(1), queue().get(PlaybackController.getQueuePosition()));

        // Each song that played is in "Recently played" on the home page.
        np.finish();
        // Alpha, Beta and Gamma all played, so the home page now counts 3 under "Recently played".
        main.onBackPressed();
        Host.settle(1500);
        assertTrue(Host.screenText(main).toString(), String.join("|", Host.screenText(main)).contains("Recently played|3"));
    }

    /**
     * Taps a view by id and waits 300 ms for the screen and player to react.
     */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Host.settle(300);
    }

    /**
     * Lets the given number of seconds of playback pass by moving the main looper's clock, then
     * settles.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.settle(300);
    }

    private static String title() {
        return PlaybackState.currentSong.title;
    }

    /**
     * The queue comes as a long array. It is boxed into a list so single entries compare as Long
     * objects in assertEquals.
     */
    private static List<Long> queue() {
        List<Long> ids = new java.util.ArrayList<>();
        for (long id : PlaybackController.getQueue()) ids.add(id);
        return ids;
    }
}
