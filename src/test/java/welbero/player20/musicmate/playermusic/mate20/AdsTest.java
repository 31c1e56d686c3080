/*
 * Builds a library of seven tagged songs, starts the main screen, then opens the all-songs list
 * and the now-playing screen, checking at each step that no ad view is filled. Ad activity is
 * judged from the log lines under the tag "zallelin", which messages returns in order so the whole
 * sequence can be compared at once. Views are found by all, which walks the main window's tree
 * through collect. The field main is shared by the test and all, so all works only once the
 * activity has been built.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.musicapps.music.mp3player.adapters.SongsListAdapter;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.NowPlayingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app and opening its screens shows no ad: the ad stand-in answers at once that it has none. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<MainActivity> main;

    @Test
    public void startAndScreensShowNoAds() throws Exception {
        File music = temp.newFolder("music");
        for (int i = 0; i < 7; i++) {
            // Each song is 70 s at 1000 bytes per second, about 70 KB, with track numbers 1 to 7,
            // so the song list must later report exactly 7 rows.
            TaggedAudio.write(music, "s" + i, 70, 1000, "Song " + i, "Ann", "One", i + 1);
        }
        Host.library(music);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(1500);
        // The loading dialog was created but must be dismissed by now, and the log must hold
        // exactly these three lines in this order, with no others under the tag.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertEquals("[onFinish, loadAndShowLoading, onError]", messages("zallelin").toString());

        all(R.id.all_songs_item).get(0).performClick();
        Host.settle(1500);
        // Starting at -1 lets a missing song list fail as -1 rather than as a plausible 0; the max
        // covers the case of several shown song lists.
        int rows = -1;
        for (View list : all(0)) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            if (adapter instanceof SongsListAdapter) rows = Math.max(rows, adapter.getItemCount());
        }
        assertEquals(7, rows);
        List<View> slots = all(R.id.ad_layout);
        // Requiring more than one slot keeps the emptiness loop below from passing with nothing to
        // check.
        assertTrue(slots.size() > 1);
        for (View slot : slots) {
            assertEquals(0, ((ViewGroup) slot).getChildCount());
        }

        // Clearing the log here means the next check sees only lines written after it, which is
        // why onFinish no longer appears.
        ShadowLog.clear();
        // commit writes synchronously, so the theme is stored before the now-playing screen is
        // built and reads it.
        PreferenceManager.getDefaultSharedPreferences(main.get()).edit().putString("now_playing_theme", "timber7").commit();
        // The new intent makes the running main activity start another one; that started intent is
        // taken from the shadow and used to build the screen.
        main.newIntent(new Intent("navigate_nowplaying"));
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        Host.settle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[loadAndShowLoading, onError]", messages("zallelin").toString());
        // INVISIBLE keeps the wrapper's space in the layout, while the close button is GONE and
        // takes none.
        assertEquals(View.INVISIBLE, nowPlaying.findViewById(R.id.ad_wrap).getVisibility());
        assertEquals(View.GONE, nowPlaying.findViewById(R.id.ad_close).getVisibility());
    }
    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
    /** The shown views of the id, or with id 0 the shown lists. */
    private List<View> all(int id) {
        List<View> out = new ArrayList<>();
        collect(main.get().getWindow().getDecorView(), id, out);
        return out;
    }
    /**
     * With id 0 the match is by type, any RecyclerView; otherwise by id. Hidden groups are still
     * descended, but isShown checks every ancestor, so nothing under them is kept.
     */
    private static void collect(View view, int id, List<View> out) {
        if ((id == 0 ? view instanceof RecyclerView : view.getId() == id) && view.isShown()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }
}
