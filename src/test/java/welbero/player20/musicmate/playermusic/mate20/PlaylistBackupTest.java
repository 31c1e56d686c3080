/*
 * Creates a playlist before the home page is built. It then backs up all playlists from the home
 * page's playlist menu, deletes the playlist, and restores it from the manual backup. Along the
 * way it checks the empty-restore message, the backup file's name, the backup summary, the
 * playlist rows and the restored song order. The helpers come from PlaylistsTest, including start,
 * which writes the songs into temp/music.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.util.Base64;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.storage.StoragePaths;
import standin.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welbero.player20.musicmate.playermusic.mate20.PlaylistsTest.*;

/** Playlists backed up to files from the home page menu come back with their songs on restore. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistBackupTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void backupDeleteRestore() throws Exception {
        File rock = new File(temp.getRoot(), "music/Rock");
        // The songs are added as Gamma's file and then Alpha's, so the final check shows that the
        // restore keeps this order rather than sorting.
        PlaylistProvider.addSongs(PlaylistProvider.createPlaylist("Road trip"),
                Arrays.asList(new File(rock, "three.wav").getPath(), new File(rock, "one.wav").getPath()));
        Activity activity = start(temp);

        open(activity, R.id.restore_playlist);
        // Before any backup exists, the restore action shows "No backup found" on the page instead
        // of a list of backups.
        assertTrue(Host.screenText(activity).contains("No backup found"));

        open(activity, R.id.backup_playlist);
        assertEquals("Playlists backed up", ShadowToast.getTextOfLatestToast());
        // The backup file is named after the playlist: the Base64 of its UTF-8 name without line
        // breaks, followed by .m3up.
        String file = Base64.encodeToString("Road trip".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + ".m3up";
        assertTrue(new File(StoragePaths.manualBackupDir(RuntimeEnvironment.getApplication()), file).isFile());

        rowMenu(activity, "Road trip", "Delete");
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion is confirmed through the dialog's positive button. After settling, only the
        // favourites playlist remains.
        Host.settle(1500);
        assertEquals("1|My favourite|0 songs", after(activity, "Playlists", 1, 3));

        open(activity, R.id.restore_playlist);
        assertEquals("Restore playlists|Manual backups", String.join("|", texts(dialog()).subList(0, 2)));
        // The backup's summary counts the favourites playlist as well as Road trip: 2 playlists,
        // holding 2 songs between them.
        assertTrue(texts(dialog()).contains("2 playlists, 2 songs"));
        click(text(dialog(), "Manual backups"));
        Host.settle(1500);
        assertEquals("Playlists restored", ShadowToast.getTextOfLatestToast());
        assertEquals("2|My favourite|0 songs|Road trip|2 songs", after(activity, "Playlists", 1, 5));
        click(text(activity, "Road trip"));
        // The restored playlist lists Gamma before Alpha, the order it had when it was backed up.
        assertEquals("[Gamma, Alpha]", titles(activity).toString());
    }
}
