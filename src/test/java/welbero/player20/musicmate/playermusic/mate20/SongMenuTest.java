/*
 * Runs each entry of a song row's menu on the Songs tab against one library, in order, since each
 * step relies on the queue, playlist and files left by earlier steps. The library comes from
 * PlaylistsTest.start, which also supplies rowMenu, dialog, texts, after, text and click. menu()
 * wraps rowMenu between two frame() calls, so the lists are laid out before and after each action.
 * The 2000dp-high screen gives the lists room to lay out their rows.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.loaders.SongFinder;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import standin.host.Host;
import standin.host.SystemServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.*;

/** A song row's menu in the Songs tab: queue, playlist, share, ringtone, details and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SongMenuTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void songMenuActions() throws Exception {
        // Created before the activity starts.
        long trip = PlaylistProvider.createPlaylist("Road trip");
        Activity activity = start(temp);
        File rock = new File(temp.getRoot(), "music/Rock");
        File two = new File(rock, "two.wav"), three = new File(rock, "three.wav");
        // Media ids looked up by path: Rock holds one, two and three, Jazz holds four.
        long a = id(new File(rock, "one.wav")), b = id(two), d = id(new File(temp.getRoot(), "music/Jazz/four.wav")), g = id(three);
        click(activity.findViewById(R.id.all_songs_item));
        Host.settle(1500);
        click(text(activity, "Alpha"));
        SystemServer.run();
        frame();
        // Playing Alpha queues the whole list in its shown order: Alpha, Beta, Delta, Gamma.
        assertArrayEquals(new long[]{a, b, d, g}, PlaybackController.getQueue());

        menu(activity, "Gamma", "Play next");
        // Play next puts Gamma right after the current song Alpha and keeps its later entry, so
        // Gamma is queued twice.
        assertArrayEquals(new long[]{a, g, b, d, g}, PlaybackController.getQueue());
        menu(activity, "Beta", "Add to queue");
        // Add to queue appends Beta at the end.
        assertArrayEquals(new long[]{a, g, b, d, g, b}, PlaybackController.getQueue());

        menu(activity, "Beta", "Add to playlist");
        click(text(dialog(), "Road trip"));
        List<String> inTrip = new ArrayList<>();
        // Reloads the playlist by id to read what the dialog stored.
        for (Song song : new Playlist(trip, "Road trip", 0).loadSongs().blockingFirst()) inTrip.add(song.title);
        assertEquals("[Beta]", inTrip.toString());

        menu(activity, "Gamma", "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI, and reading it must give the file's exact bytes.
        assertEquals("content", shared.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(Files.readAllBytes(three.toPath()), in.readAllBytes());
        }

        // Until the user allows the app to change settings, the menu leads to its write-settings page and sets nothing.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_DEFAULT);
        menu(activity, "Gamma", "Set as ringtone");
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // MODE_DEFAULT leaves the write-settings op unallowed, so the positive button opens the
        // settings page and no ringtone is stored.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Once the permission is granted, the menu entry sets the ringtone with no confirm click.
        menu(activity, "Gamma", "Set as ringtone");
        Host.settle(500);
        // The ringtone is the song's media store URI, built from its id g.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, g),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        menu(activity, "Gamma", "Song info");
        // Items 1 to 13 of the dialog's texts; Duration follows Genre directly, so the empty genre
        // adds no item.
        assertEquals("Title|Gamma|Album|Hills|Artist|Cy|Genre|Duration|0:05|File size|5.01 KB|Path|" + three.getPath(),
                String.join("|", texts(dialog()).subList(1, 14)));

        menu(activity, "Beta", "Delete");
        // The confirm dialog's title, message and two buttons.
        assertEquals("[Delete song, Delete Beta from the device?, Cancel, Delete]", texts(dialog()).toString());
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        frame();
        assertEquals("1 song deleted", ShadowToast.getTextOfLatestToast());
        // Deleting Beta removes its file, its media row, its playlist entry and both queue
        // entries: a,g,b,d,g,b becomes a,g,d,g.
        assertFalse(two.exists());
        assertNull(SongFinder.findSong(activity, two.getPath()));
        assertEquals(0, new Playlist(trip, "Road trip", 0).loadSongs().blockingFirst().size());
        assertArrayEquals(new long[]{a, g, d, g}, PlaybackController.getQueue());
        // The Songs list shows its count, then each remaining title with its artist.
        assertEquals("3|Alpha|Ann|Delta|Bob|Gamma|Cy", after(activity, "Shuffle all", 1, 7));
        // A file already gone from the device can't be deleted: its row goes, and the toast says the delete failed.
        assertTrue(three.delete());
        menu(activity, "Gamma", "Delete");
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        assertEquals("Could not delete", ShadowToast.getTextOfLatestToast());
        frame();
        // The failed delete still removes Gamma's row, so the list drops to two, and back on home
        // All songs shows 2.
        assertEquals("2|Alpha|Ann|Delta|Bob", after(activity, "Shuffle all", 1, 5));
        activity.onBackPressed();
        Host.settle(1500);
        assertEquals("All songs|2", after(activity, "All songs", 0, 2));
    }

    /**
     * Media id of the song at that path; a null from findSong makes the .id access throw
     * NullPointerException.
     */
    static long id(File file) {
        return SongFinder.findSong(org.robolectric.RuntimeEnvironment.getApplication(), file.getPath()).id;
    }

    /** Lets the next frame lay out the lists' latest changes. */
    static void frame() {
        // Moves the main looper's clock on 50 ms so pending layout posts run, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Host.settle(300);
    }

    /**
     * Runs frames on both sides so the row is found in a laid-out list and the action's results
     * are drawn before any assertion.
     */
    static void menu(Activity activity, String song, String entry) {
        frame();
        rowMenu(activity, song, entry);
        frame();
    }
}
