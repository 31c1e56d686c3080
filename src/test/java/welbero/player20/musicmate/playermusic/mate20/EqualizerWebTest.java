/*
 * Runs two screen tests with DeviceEqualizer installed as the shadow for the platform equalizer.
 * The first opens the equalizer from the home page's drawer, checks the screen without the music
 * service, then creates MusicService and checks band labels, the slider-to-level mapping and the
 * preset spinner against DeviceEqualizer.last, the equalizer the screen drove. The second opens
 * WebActivity on a local HTML file and checks the loaded URL, file access and that Up finishes the
 * screen.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.audio.DeviceEqualizer;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.EqualizerActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equalizer, opened from the home page's drawer, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class EqualizerWebTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void equalizerBandsFollowTheirSliders() throws Exception {
        Host.library(temp.newFolder("music"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_equalizer, 0);
        // The same started intent builds the screen twice, once before and once after the service
        // exists.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Without the playback service there is no audio session to equalize.
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.equalizer_message).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.equalizer_bands)).getChildCount());

        // The service must be created before the second build; the screen reads the session only
        // when it is set up.
        Robolectric.buildService(MusicService.class).create();
        screen = Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.equalizer_message).getVisibility());

        Equalizer equalizer = DeviceEqualizer.last;
        assertTrue(equalizer.getEnabled());
        ViewGroup bands = screen.findViewById(R.id.equalizer_bands);
        // Labels and sliders alternate, giving five bands: label at child 2b, slider at child
        // 2b+1, so band 2's slider is child 5.
        assertEquals(10, bands.getChildCount());
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < 10; i += 2) labels.append(((TextView) bands.getChildAt(i)).getText()).append('|');
        // Frequencies below 1 kHz show as whole Hz, higher ones as kHz with one decimal.
        assertEquals("60 Hz|230 Hz|910 Hz|3.6 kHz|14.0 kHz|", labels.toString());
        SeekBar third = (SeekBar) bands.getChildAt(5);
        // Progress is the band level plus 1500, spanning levels -1500 to 1500. A D-pad step on a
        // SeekBar is max/20, here 150, so progress goes 1500 to 1650 and band 2's level 0 to 150.
        assertEquals(3000, third.getMax());
        assertEquals(1500, third.getProgress());
        third.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1650, third.getProgress());
        assertEquals(150, equalizer.getBandLevel((short) 2));
        // Only the moved band changes; its neighbour stays at 0.
        assertEquals(0, equalizer.getBandLevel((short) 1));

        Spinner presets = screen.findViewById(R.id.equalizer_presets);
        // Position 0 is not a preset, so spinner position p stands for preset p-1: position 2
        // shows PRESETS[1], and position 1 is preset 0, the one selected at start.
        assertEquals(3, presets.getCount());
        assertEquals(DeviceEqualizer.PRESETS[1], presets.getItemAtPosition(2));
        assertEquals(1, presets.getSelectedItemPosition());
        presets.setSelection(2);
        // The spinner reports a new selection after the current message, so the wait comes before
        // reading the current preset.
        Host.settle(100);
        assertEquals(1, equalizer.getCurrentPreset());
    }

    @Test
    public void webPageLoadsTheLocalPageAndUpCloses() throws Exception {
        File page = temp.newFile("page.html");
        Files.write(page.toPath(), "<html><body>Hello</body></html>".getBytes());
        // An explicit component with a file URI as data; the screen must load exactly that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(page), RuntimeEnvironment.getApplication(), WebActivity.class);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(Uri.fromFile(page).toString(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getAllowFileAccess());
        // android.R.id.home is the toolbar's Up item.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
