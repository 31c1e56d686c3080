/*
 * Writes six songs in Rock, Rock/Live and Jazz by three artists on four albums, opens the library
 * tabs from the main screen and checks each list, the album, artist and folder detail screens, the
 * artist list sorted by song count in a fresh activity, and the song search. select taps a tab and
 * waits; list and page fetch a tab fragment's RecyclerView or its visible texts; texts and collect
 * gather non-empty TextView texts depth first. The test keeps one order: each detail screen is
 * left with Back before the next tab is selected.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import musicplayer.musicapps.music.mp3player.adapters.BaseIndexedAdapter;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexFastScrollRecyclerView;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's tabs, the album, artist and folder screens they open, and the song search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void tabsListTheLibraryAndOpenDetails() throws Exception {
        File music = temp.newFolder("music");
        File rock = new File(music, "Rock"), live = new File(rock, "Live"), jazz = new File(music, "Jazz");
        TaggedAudio.write(rock, "one", 70, 1000, "Beta", "Ann", "First", 1);
        TaggedAudio.write(rock, "two", 70, 1000, "Alpha", "Ann", "First", 2);
        TaggedAudio.write(live, "three", 70, 1000, "Gamma", "Cy", "Hills", 1);
        TaggedAudio.write(jazz, "four", 70, 1000, "Delta", "Bob", "Late", 1);
        TaggedAudio.write(jazz, "five", 70, 1000, "Epsilon", "Ann", "Solo", 1);
        TaggedAudio.write(jazz, "six", 70, 1000, "Zeta", "Bob", "Late", 2);
        Host.library(music);
        PlaylistProvider.createPlaylist("Mix");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1500);

        activity.findViewById(R.id.folder_item).performClick();
        Host.settle(1500);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Tapping the folder item opens the pager on tab 1.
        assertEquals(1, pager.getCurrentItem());
        List<String> folders = page(pager, 1);
        Map<String, String> counts = new TreeMap<>();
        // Rows give a name then a count, so texts pair up; the TreeMap sorts them so row order is
        // not checked. Rock counts 2, not 3: Live's song is counted only under Live.
        for (int i = 0; i + 1 < folders.size(); i += 2) counts.put(folders.get(i), folders.get(i + 1));
        assertEquals("{Jazz=3 songs, Live=1 song, Rock=2 songs}", counts.toString());

        select(activity, 0);
        // Songs sort by title, not by file name: "two" holds Alpha and comes first. The header
        // shows Shuffle all and the total, 6.
        assertEquals("[Shuffle all, 6, Alpha, Ann, Beta, Ann, Delta, Bob, Epsilon, Ann, Gamma, Cy, Zeta, Bob]",
                page(pager, 0).toString());
        RecyclerView songs = list(pager, 0);
        assertTrue(songs instanceof IndexFastScrollRecyclerView && ((BaseIndexedAdapter) songs.getAdapter()).isIndexEnabled());

        select(activity, 2);
        assertEquals("[First, Ann, Hills, Cy, Late, Bob, Solo, Ann]", page(pager, 2).toString());
        // Row 2 is album Late, whose songs follow track number: Delta (1), then Zeta (2).
        list(pager, 2).findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.settle(1500);
        assertEquals("[Late, Shuffle all, 2, Delta, Bob, Zeta, Bob]", Host.screenText(activity).toString());
        activity.onBackPressed();
        Host.settle(500);

        select(activity, 3);
        // Ann has First with two songs and Solo with one, giving 2 albums and 3 songs.
        assertEquals("[Ann, 2 albums • 3 songs, Bob, 1 album • 2 songs, Cy, 1 album • 1 song]", page(pager, 3).toString());
        assertTrue(((BaseIndexedAdapter) list(pager, 3).getAdapter()).isIndexEnabled());
        list(pager, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle(1500);
        // The artist screen lists her albums with counts, then her songs by title.
        assertEquals("[Ann, First, 2 songs, Solo, 1 song, Alpha, Ann, Beta, Ann, Epsilon, Ann]", Host.screenText(activity).toString());
        activity.onBackPressed();
        Host.settle(500);

        select(activity, 1);
        // Each folder row added two texts, so a name's index halved is its row; Rock at index 4
        // would be row 2. Gamma in Rock/Live is not listed under Rock.
        list(pager, 1).findViewHolderForAdapterPosition(folders.indexOf("Rock") / 2).itemView.performClick();
        Host.settle(1500);
        assertEquals("[Rock, Shuffle all, Alpha, Ann, Beta, Ann]", Host.screenText(activity).toString());

        // Artists by their song count, fewest first, have no A-Z index.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("artist_sort_order", MediaStore.Audio.Artists.NUMBER_OF_TRACKS).commit();
        // A new activity is built so the stored sort order is read at start; the order is
        // ascending, Cy with 1 song before Bob with 2 and Ann with 3.
        MainActivity sorted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1500);
        sorted.findViewById(R.id.folder_item).performClick();
        Host.settle(1500);
        select(sorted, 3);
        ViewPager sortedPager = sorted.findViewById(R.id.viewpager);
        assertEquals("[Cy, 1 album • 1 song, Bob, 1 album • 2 songs, Ann, 2 albums • 3 songs]", page(sortedPager, 3).toString());
        assertFalse(((BaseIndexedAdapter) list(sortedPager, 3).getAdapter()).isIndexEnabled());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent started = shadowOf(activity).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        Host.settle(1000);
        // An empty query lists nothing.
        assertEquals("[]", texts(search.findViewById(R.id.list)).toString());
        ((EditText) search.findViewById(R.id.search_edit)).setText("ELT");
        // "ELT" finds Delta, so title matching is by substring and ignores case.
        Host.settle(500);
        assertEquals("[Delta, Bob]", texts(search.findViewById(R.id.list)).toString());
        ((EditText) search.findViewById(R.id.search_edit)).setText("hills");
        Host.settle(500);
        // "hills" is an album name, so the search also matches albums and returns Gamma.
        assertEquals("[Gamma, Cy]", texts(search.findViewById(R.id.list)).toString());
        ((EditText) search.findViewById(R.id.search_edit)).setText("");
        Host.settle(500);
        // Clearing the query empties the list again.
        assertEquals("[]", texts(search.findViewById(R.id.list)).toString());
    }

    private static void select(Activity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        Host.settle(1500);
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    private static List<String> page(ViewPager pager, int tab) {
        return texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view ends the walk of its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
