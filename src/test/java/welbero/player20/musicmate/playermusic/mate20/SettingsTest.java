/*
 * Keeps one home activity alive through a chain of settings activities in a single test. It checks
 * that each settings row changes a stored setting, starts a screen or opens a dialog, and that
 * going back home shows the change. openSettings pauses and stops home before building settings
 * from the drawer intent, and backHome destroys settings and restarts that same home.
 * songsSortedBy reuses both to pick a sort entry, open the song list, read it and go back.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.ScanActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, equalizer and web page screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();


    /**
     * Clicks the preference row with the given key and settles; an unknown key throws
     * AssertionError carrying the key.
     */
    private static void tap(SettingsActivity settings, String key) {
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                Host.settle(100);
                return;
            }
        }
        throw new AssertionError(key);
    }

    /** Opens the settings from the home page's drawer, leaving the home page stopped. */
    private static ActivityController<SettingsActivity> openSettings(ActivityController<MainActivity> main) {
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Home is paused and stopped as when another screen covers it, so backHome can restart it.
        main.pause().stop();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        Host.settle(200);
        return controller;
    }

    private static void backHome(ActivityController<SettingsActivity> settings, ActivityController<MainActivity> main) {
        // The up click finishes settings; the test checks isFinishing afterwards.
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        settings.pause().stop().destroy();
        // Restart, start and resume bring the stopped home back to the front, and the settle after
        // lets it redraw with the new settings.
        main.restart().start().resume();
        Host.settle(1500);
    }

    private static int windowColour(ActivityController<MainActivity> main) {
        // Expects the window background to be a ColorDrawable; any other drawable makes the cast
        // throw ClassCastException.
        return ((ColorDrawable) main.get().getWindow().getDecorView().getBackground()).getColor();
    }

    /**
     * entry is a position in the sort order dialog's list (the test uses 0 and 5). After opening
     * the song list and capturing its text, back is pressed so home is left as it was.
     */
    private static List<String> songsSortedBy(ActivityController<MainActivity> main, int entry) {
        ActivityController<SettingsActivity> settings = openSettings(main);
        tap(settings.get(), "song_sort_order");
        // Clicks by position and passes the position as the item id too.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
        Host.settle(100);
        backHome(settings, main);
        main.get().findViewById(R.id.all_songs_item).performClick();
        Host.settle(1500);
        List<String> shown = Host.screenText(main.get());
        main.get().onBackPressed();
        Host.settle(500);
        return shown;
    }

    /** One process, as on a device: each row takes effect while the app runs. */
    @Test
    public void eachRowTakesEffectWhileTheAppRuns() throws Exception {
        File music = temp.newFolder("music");
        // The third track, titled Short, is the one the duration filter removes: All songs drops
        // from 3 to 2 once the filter is on.
        TaggedAudio.write(music, "a", 61, 1000, "Alpha", "Ann", "One", 1);
        TaggedAudio.write(music, "b", 90, 1000, "Bravo", "Ann", "One", 2);
        TaggedAudio.write(music, "short", 59, 1000, "Short", "Ann", "One", 3);
        Host.library(music);
        PlaylistProvider.createPlaylist("Mix");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(2000);
        List<String> home = Host.screenText(main.get());
        assertEquals("3", home.get(home.indexOf("All songs") + 1));
        // Light is the starting background; the first dark_theme tap must switch it and a second
        // tap switch it back.
        int light = ContextCompat.getColor(main.get(), R.color.window_background_light);
        assertEquals(light, windowColour(main));

        ActivityController<SettingsActivity> controller = openSettings(main);
        SettingsActivity settings = controller.get();
        ListAdapter rows = ((ListView) settings.findViewById(android.R.id.list)).getAdapter();
        // The start page row must not be listed.
        for (int i = 0; i < rows.getCount(); i++) {
            assertFalse("start_page_is_last_opened".equals(((Preference) rows.getItem(i)).getKey()));
        }
        // Each tap toggles a check row; the asserts show the filter starts off and animation
        // starts on.
        tap(settings, "filter_short_duration");
        assertTrue(BackupSettings.getInstance(settings).isDurationFilterEnabled());
        tap(settings, "activity_animation");
        assertFalse(BackupSettings.getInstance(settings).isActivityAnimationEnabled());

        tap(settings, "scan_folders");
        // Only the started intent's class name is checked; the scan screen itself is not built.
        assertEquals(ScanActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, "feedback");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(settings, "rate");
        // The rate dialog is recognised by its rate_tip view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rate_tip) != null);
        ShadowDialog.getLatestDialog().dismiss();
        tap(settings, "dark_theme");
        backHome(controller, main);
        // settings still refers to the first settings instance, which the up click finished.
        assertTrue(settings.isFinishing());
        home = Host.screenText(main.get());
        // The filter and theme changes show on return: two songs and the dark background.
        assertEquals("2", home.get(home.indexOf("All songs") + 1));
        assertEquals(ContextCompat.getColor(main.get(), R.color.window_background_dark), windowColour(main));

        controller = openSettings(main);
        tap(controller.get(), "dark_theme");
        backHome(controller, main);
        assertEquals(light, windowColour(main));

        List<String> shown = songsSortedBy(main, 5);
        // Entry 5 puts Bravo before Alpha, and Short stays hidden because the filter is still on;
        // entry 0 puts Alpha back before Bravo.
        assertTrue(shown.toString(), shown.indexOf("Bravo") >= 0 && shown.indexOf("Bravo") < shown.indexOf("Alpha") && !shown.contains("Short"));
        shown = songsSortedBy(main, 0);
        assertTrue(shown.toString(), shown.indexOf("Alpha") >= 0 && shown.indexOf("Alpha") < shown.indexOf("Bravo"));
    }
}
