/*
 * Drives the song tag editor through the app's screens under Robolectric. It opens the editor from
 * a song's menu, checks that the fields show the song's title, album and artist, and replaces the
 * cover through the picker and the crop screen. It then looks for the saved cover in the media
 * store and on the song and album lists. The helper open builds a new editor each time from the
 * intent the menu starts, while the main activity stays the same throughout. A last step changes
 * the title and checks the save's error toast, the closed dialog and the unchanged stored title.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import musicplayer.musicapps.music.mp3player.loaders.SongFinder;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.SongTagEditorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag editor opened from a song's menu: the song's fields, a new cover, and the text save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class SongTagEditorTest {
    /**
     * A fresh folder for each test holds the music files and the picked picture.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * One long test, since each step builds on the library, cover and editor state that the step
     * before left.
     */
    @Test
    public void editorShowsTheSongAndSavesACroppedCover() throws Exception {
        // Opened without a song, the editor closes and is destroyed without a crash.
        Robolectric.buildActivity(SongTagEditorActivity.class).setup().destroy();
        // path is the file behind the song titled Gamma and is used later to look the song up
        // again.
        Activity activity = PlaylistsTest.start(temp);
        String path = new File(temp.getRoot(), "music/Rock/three.wav").getPath();
        // Opening the all-songs list gives the Gamma row that open reaches through the song menu.
        PlaylistsTest.click(activity.findViewById(R.id.all_songs_item));
        Host.settle(1500);

        // Save shows only after a change: with none, Back closes the editor at once.
        SongTagEditorActivity editor = open(activity);
        // The options menu exists after setup, so the save item's visibility can be read before
        // any edit.
        assertFalse(shadowOf(editor).getOptionsMenu().findItem(R.id.menu_save).isVisible());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        // The earlier editor finished, so a new one is opened for the cover change.
        editor = open(activity);
        assertEquals("Gamma|Hills|Cy", text(editor, R.id.title_edit_text) + "|" + text(editor, R.id.album_edit_text)
                + "|" + text(editor, R.id.artist_edit_text));
        // Tapping the cover starts a picker for a result; the test takes its intent from the
        // shadow and answers it.
        editor.findViewById(R.id.album_art).performClick();
        ShadowActivity shadow = shadowOf(editor);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The picture is all red and wider than tall (1200 by 800), so a square red cover shows it
        // passed through the crop.
        File picture = temp.newFile("picture.png");
        Bitmap wide = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file's Uri makes the editor start the crop screen next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity runs with the editor's intent; the loop waits up to 50 rounds of 100
        // ms, about 5 seconds, for it to finish.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        for (int i = 0; i < 50 && !cropper.isFinishing(); i++) Host.settle(100);
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        save(editor);
        assertEquals(editor.getString(R.string.tag_edit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The album art Uri is built from the album id the song has now, found again by its file
        // path.
        Uri art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                SongFinder.findSong(editor, path).albumId);
        Bitmap cover;
        try (InputStream in = editor.getContentResolver().openInputStream(art)) {
            cover = BitmapFactory.decodeStream(in);
        }
        // Size and centre colour share one assertion so a failure shows both at once.
        assertEquals("640x640 red", cover.getWidth() + "x" + cover.getHeight() + (red(cover.getPixel(320, 320)) ? " red" : ""));
        // The new cover shows on the song's row and on its album.
        Host.settle(1000);
        assertTrue(showsRed(PlaylistsTest.text(activity, "Gamma"), R.id.albumArt));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        Host.settle(1500);
        assertTrue(showsRed(PlaylistsTest.text(activity, "Hills"), R.id.album_art));

        // The app's tag update has a blank selection, so a text save ends in its error path,
        // which is reported even when the user switched away while the tags were saved.
        editor = open(activity);
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Omega");
        // Saving and pausing right after stands for leaving while the save runs; the error toast
        // must still appear.
        editor.onOptionsItemSelected(shadowOf(editor).getOptionsMenu().findItem(R.id.menu_save));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        Host.settle(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(editor.getString(R.string.tag_edit_error), ShadowToast.getTextOfLatestToast());
        // The failed save leaves the stored title unchanged.
        assertEquals("Gamma", SongFinder.findSong(editor, path).title);
    }

    /**
     * Each call takes the intent that Edit tags started, so one call uses up one started intent.
     */
    private static SongTagEditorActivity open(Activity activity) {
        SongMenuTest.menu(activity, "Gamma", "Edit tags");
        Intent started = shadowOf(activity).getNextStartedActivity();
        SongTagEditorActivity editor = Robolectric.buildActivity(SongTagEditorActivity.class, started).setup().get();
        Host.settle(1000);
        return editor;
    }

    /**
     * Asserts that save is visible first, which only holds after a field has changed.
     */
    private static void save(SongTagEditorActivity editor) {
        MenuItem save = shadowOf(editor).getOptionsMenu().findItem(R.id.menu_save);
        assertTrue(save.isVisible());
        editor.onOptionsItemSelected(save);
        Host.settle(2000);
    }

    /**
     * Loose limits allow for compression and scaling shifting pure red a few steps.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 240 && Color.green(pixel) < 16;
    }

    /** Whether the picture by the label (in the same list row) shows red at its centre. */
    private static boolean showsRed(View label, int pictureId) {
        // Climbs from the label through its parents until one holds a view with the id, which is
        // the row's own picture; a 200 by 200 picture is then sampled at 100,100.
        View picture = null;
        for (View row = label; picture == null; row = (View) row.getParent()) picture = row.findViewById(pictureId);
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shown));
        return red(shown.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
