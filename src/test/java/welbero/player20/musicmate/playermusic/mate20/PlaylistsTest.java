/*
 * Exercises the home page's playlist actions as taps. The actions are create, add from a song's
 * menu, create from the add dialog, remove, add through the picker, drag to reorder, rename with
 * its refusals, delete, and bulk delete on the manage screen. The static helpers below are shared
 * with other tests through a static import. start builds a scanned library and home page. The view
 * helpers find shown views by text or type, climb to a clickable or menu-bearing ancestor, and
 * settle after each tap. The h2000dp qualifier gives a tall screen, and the lookups only see views
 * that are shown.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.PlaylistManageActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SetNewPlaylistActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The playlist actions of the home page, tried as a user tries them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaylistsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void createFillRenameDeletePlaylists() throws Exception {
        Activity activity = start(temp);
        // A new user's home page lists the favourites playlist, under whose row the header shows.
        assertEquals("1|My favourite|0 songs", after(activity, "Playlists", 1, 3));
        create(activity.findViewById(R.id.iv_add_play_list), "Road trip");
        // The new playlist appears after the favourites playlist, and the header count goes from 1
        // to 2.
        assertEquals("2|My favourite|0 songs|Road trip|0 songs", after(activity, "Playlists", 1, 5));

        // Songs are taken from the "Last added" list, which shows all four scanned songs.
        click(text(activity, "Last added"));
        addFromSongMenu(activity, "Gamma", "Road trip");
        addFromSongMenu(activity, "Alpha", "Road trip");
        assertEquals("1 song added to the playlist", ShadowToast.getTextOfLatestToast());
        rowMenu(activity, "Delta", "Add to playlist");
        // The dialog's "Create new playlist" entry reuses the name prompt. The new playlist Night
        // ends up holding Delta, as its "1 song" below shows.
        create(text(dialog(), "Create new playlist"), "Night");
        activity.onBackPressed();
        Host.settle(1500);
        assertEquals("3|My favourite|0 songs|Road trip|2 songs|Night|1 song", after(activity, "Playlists", 1, 7));

        click(text(activity, "Road trip"));
        assertEquals("Gamma|Alpha", String.join("|", titles(activity)));
        // The open playlist follows its edits: a removal, songs added through "+", a drag by the handle.
        rowMenu(activity, "Alpha", "Remove from playlist");
        // After the removal, the open playlist's header counts 1 and only Gamma is listed.
        assertEquals("1|Gamma", after(activity, "Shuffle all", 1, 2));
        click(activity.findViewById(R.id.iv_add_songs));
        Activity picker = Robolectric.buildActivity(SetNewPlaylistActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Host.settle(1000);
        ListView pick = picker.findViewById(R.id.list);
        // The first two picker rows are selected. The result below shows them added as Alpha and
        // Beta after Gamma.
        pick.performItemClick(null, 0, 0);
        pick.performItemClick(null, 1, 1);
        click(picker.findViewById(R.id.button_ok));
        Host.settle(1000);
        // The count after "Shuffle all" and the listed titles must agree on three songs.
        assertEquals("3|Gamma|Alpha|Beta", after(activity, "Shuffle all", 1, 1) + "|" + String.join("|", titles(activity)));
        // Dragging row 2 onto row 0 moves Beta to the top and shifts the others down one place.
        drag(activity.findViewById(R.id.recycler_view_songs), 2, 0);
        assertEquals("Beta|Gamma|Alpha", String.join("|", titles(activity)));
        activity.onBackPressed();
        Host.settle(1000);
        // Reopening the playlist shows that the new order was stored, not just drawn.
        click(text(activity, "Road trip"));
        assertEquals("Beta|Gamma|Alpha", String.join("|", titles(activity)));
        activity.onBackPressed();
        Host.settle(1000);

        // A blank name is ignored, a name already used (in any case) refused, another one taken.
        rename(activity, "Road trip", "  ");
        // The blank name left the playlist unchanged. "night" is refused because Night exists,
        // even though the case differs.
        rename(activity, "Road trip", "night");
        assertEquals("A playlist named night already exists", ShadowToast.getTextOfLatestToast());
        // Creating a playlist checks names the same way, so NIGHT is refused.
        create(activity.findViewById(R.id.iv_add_play_list), "NIGHT");
        assertEquals("A playlist named NIGHT already exists", ShadowToast.getTextOfLatestToast());
        create(activity.findViewById(R.id.iv_add_play_list), "Gym");
        assertEquals("4|My favourite|0 songs|Road trip|3 songs|Night|1 song|Gym|0 songs", after(activity, "Playlists", 1, 9));
        rename(activity, "Road trip", "Drive");
        rowMenu(activity, "Drive", "Delete");
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The home page listens for playlist changes twice: both refreshes read the store before either shows.
        Thread.sleep(300);
        // Real sleeps let background work finish, while each idle runs what that work posted to
        // the main thread. Two rounds are needed because of the double refresh.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        Host.settle(1000);
        assertEquals("3|My favourite|0 songs|Night|1 song|Gym|0 songs", after(activity, "Playlists", 1, 9));

        // Manage playlists: the playlists with their counts; the selected ones are deleted.
        Activity manage = open(activity, R.id.manage_playlist);
        // The manage screen starts with a heading, so the playlists begin at its second text.
        assertEquals("My favourite|0 songs|Night|1 song|Gym|0 songs", String.join("|", Host.screenText(manage).subList(1, 7)));
        click(text(manage, "Night"));
        click(text(manage, "Gym"));
        click(manage.findViewById(R.id.delete));
        // The manage screen drops the deleted rows at once, and the home page catches up after
        // settling.
        assertEquals(Arrays.asList("My favourite", "0 songs"), Host.screenText(manage).subList(1, 3));
        Host.settle(1000);
        assertEquals("1|My favourite|0 songs", after(activity, "Playlists", 1, 3));
    }

    /**
     * Writes three 5-second songs into Rock and one into Jazz, scans them, and builds the home
     * page. Call it once per TemporaryFolder, since newFolder fails when music already exists.
     */
    static Activity start(TemporaryFolder temp) throws Exception {
        File music = temp.newFolder("music");
        File rock = new File(music, "Rock");
        TaggedAudio.write(rock, "one", 5, 1000, "Alpha", "Ann", "First", 1);
        TaggedAudio.write(rock, "two", 5, 1000, "Beta", "Ann", "First", 2);
        TaggedAudio.write(rock, "three", 5, 1000, "Gamma", "Cy", "Hills", 1);
        TaggedAudio.write(new File(music, "Jazz"), "four", 5, 1000, "Delta", "Bob", "Late", 1);
        Host.library(music);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(2000);
        return activity;
    }

    /** Taps the view that asks for a new playlist's name and gives the name. */
    static void create(View plus, String name) {
        // The name prompt is taken to be the latest dialog, and the first EditText inside it
        // receives the name.
        click(plus);
        AlertDialog create = (AlertDialog) dialog();
        ((EditText) find(create.getWindow().getDecorView(), EditText.class)).setText(name);
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1500);
    }

    /** Drags a row of the list by its reorder handle onto another row's place, as a finger would. */
    static void drag(RecyclerView list, int from, int to) {
        // The touch starts at the centre of the handle, converted from the handle's own
        // coordinates into the list's.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.reorder);
        Rect at = new Rect();
        handle.getDrawingRect(at);
        list.offsetDescendantRectToMyCoords(handle, at);
        // The distance between the two rows' tops, plus one pixel in the direction of travel,
        // makes the row cross the target. With rows 100 px high, moving from 2 to 0 gives 0 - 200
        // - 1 = -201.
        int distance = list.findViewHolderForAdapterPosition(to).itemView.getTop() - row.getTop() + (to < from ? -1 : 1);
        long time = SystemClock.uptimeMillis();
        // Ten MOVE events follow, 50 ms apart, each moving a tenth of the distance. The looper is
        // idled between them so the drag helper sees time pass.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, at.centerX(), at.centerY() + distance * step / 10f, 0));
            // The finger lifts at once at the end: held past the list's edge, the list would scroll on each frame.
            if (step < 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // UP is sent at the final offset. The list then gets a second of looper time and a settle
        // to finish the drop and store it.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, at.centerX(), at.centerY() + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle(1000);
    }

    /**
     * Opens the row's Rename entry, types the name into the dialog's input and confirms it. A
     * refused or blank name leaves the dialog's effect to the app.
     */
    static void rename(Activity activity, String playlist, String name) {
        rowMenu(activity, playlist, "Rename");
        MaterialDialog rename = (MaterialDialog) dialog();
        rename.getInputEditText().setText(name);
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(1500);
    }

    /** Taps an entry of the sheet that a row's menu button opens. */
    static void rowMenu(Activity activity, String row, String entry) {
        // From the view showing the row's text, the search climbs parent by parent to the first
        // view holding a popup_menu button, which is the row's own menu.
        View view = text(activity, row);
        while (view.findViewById(R.id.popup_menu) == null) view = (View) view.getParent();
        click(view.findViewById(R.id.popup_menu));
        click(text(dialog(), entry));
        Host.settle(1000);
    }

    static void addFromSongMenu(Activity activity, String song, String playlist) {
        rowMenu(activity, song, "Add to playlist");
        click(text(dialog(), playlist));
        Host.settle(1000);
    }

    /** Taps an entry of the home page's playlist menu and returns the activity it starts, if any. */
    static Activity open(Activity activity, int item) {
        // The popup's listener is called directly with the menu item, instead of tapping a drawn
        // menu.
        click(activity.findViewById(R.id.playlist_more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Host.settle(1500);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Actions that stay on the home page, such as backup and restore, start no activity, so
        // null is returned.
        if (started == null) return null;
        // Any activity that was started is built as PlaylistManageActivity, whatever the intent
        // named.
        Activity next = Robolectric.buildActivity(PlaylistManageActivity.class, started).setup().get();
        Host.settle(1500);
        return next;
    }

    /** The song titles the shown song list holds, in order. */
    static List<String> titles(Activity activity) {
        // The four known song titles are collected in screen order, and every other text on screen
        // is ignored.
        List<String> out = new ArrayList<>();
        for (String text : Host.screenText(activity)) {
            if (Arrays.asList("Alpha", "Beta", "Gamma", "Delta").contains(text)) out.add(text);
        }
        return out;
    }

    /**
     * Collects the shown, non-empty texts of a dialog's window in depth-first order.
     */
    static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        // Hidden views are skipped even inside shown groups, because isShown is checked on each
        // TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static Dialog dialog() {
        // This returns the latest dialog created, which may not be the one on top if another was
        // already closed.
        return ShadowDialog.getLatestDialog();
    }

    /** n texts shown after the skip-th text after the given one. */
    static String after(Activity activity, String label, int skip, int n) {
        List<String> screen = Host.screenText(activity);
        // When the label is found, the slice begins at the text after it. For example, Playlists,
        // 1, My favourite, 0 songs with skip 1 and n 3 gives "1|My favourite|0 songs". A missing
        // label gives index -1, so skip 1 starts at the top of the screen. The end is clamped to
        // the screen's size.
        int at = screen.indexOf(label) + skip;
        return String.join("|", screen.subList(at, Math.min(screen.size(), at + n)));
    }

    static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // The tap goes to the nearest clickable ancestor of the view, because text views inside
        // rows are often not clickable themselves. It then settles for 200 ms.
        view.performClick();
        Host.settle(200);
    }

    static View text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    static View text(Dialog dialog, String text) {
        return text(dialog.getWindow().getDecorView(), text);
    }

    static View text(View root, String text) {
        View found = find(root, text);
        // A missing text fails the test with a message naming the text.
        assertNotNull(text + " not shown", found);
        return found;
    }

    /**
     * A search matches a Class by instance type, or a String against a TextView's text exactly. It
     * walks depth first, returns the first match, and skips whole subtrees that are not shown.
     */
    static View find(View view, Object what) {
        if (!view.isShown()) return null;
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }
}
