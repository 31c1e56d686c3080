package welbero.player20.musicmate.playermusic.mate20;

import android.content.Intent;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    @Test
    public void durationFilterHidesShortSongs() throws Exception {
        File music = temp.newFolder("music");
        TaggedAudio.write(music, "long", 70, 1000, "Long", "Ann", "One", 1);
        TaggedAudio.write(music, "other", 61, 1000, "Other", "Ann", "One", 2);
        TaggedAudio.write(music, "short", 59, 1000, "Short", "Ann", "One", 3);
        Host.library(music);
        PlaylistProvider.createPlaylist("Mix");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(2000);
        List<String> home = Host.screenText(main.get());
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        assertEquals("3", home.get(home.indexOf("All songs") + 1));

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        Host.settle(200);
        SettingsActivity settings = controller.get();
        tap(settings, "filter_short_duration");
        assertTrue(BackupSettings.getInstance(settings).isDurationFilterEnabled());
        tap(settings, "activity_animation");
        assertFalse(BackupSettings.getInstance(settings).isActivityAnimationEnabled());

        tap(settings, "scan_folders");
        assertEquals(ScanActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, "feedback");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(settings, "rate");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rate_tip) != null);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        controller.pause().stop().destroy();

        main.restart().start().resume();
        Host.settle(1500);
        home = Host.screenText(main.get());
        assertEquals("2", home.get(home.indexOf("All songs") + 1));
        main.get().findViewById(R.id.all_songs_item).performClick();
        Host.settle(1500);
        String shown = Host.screenText(main.get()).toString();
        assertTrue(shown, shown.contains("Long") && shown.contains("Other") && !shown.contains("Short"));
    }
}
