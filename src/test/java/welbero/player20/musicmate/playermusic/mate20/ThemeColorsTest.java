/*
 * Tests the theme chooser against the home page. A helper scans one tagged file into the library,
 * starts MainActivity and opens the chooser from the drawer, stopping the home page while the
 * chooser runs; another helper restarts it to read its toolbar colour. One test checks that a
 * plain colour carries to the home toolbar and status bar. The other checks that the premium entry
 * leads to a subscription offer, that an unpaid answer records nothing and falls back to the last
 * free colour, and that a paid answer records the subscription and keeps the premium theme.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.StatusBarUtils;
import standin.billing.Billing;
import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SubscriptionActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.ThemeColorChooserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme chooser, opened from the home page's drawer: plain colours and the premium theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Shared by the helpers: openChooser builds it, chooserFromDrawer pauses and stops it, and
     * homeToolbarColour restarts it.
     */
    private ActivityController<MainActivity> main;

    private ActivityController<ThemeColorChooserActivity> openChooser() throws Exception {
        // One 70-second file at 1000 Hz gives the library a song before the home page starts.
        TaggedAudio.write(temp.newFolder("music"), "one", 70, 1000, "Alpha", "Ann", "First", 1);
        Host.library(new File(temp.getRoot(), "music"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(1000);
        return chooserFromDrawer();
    }

    private ActivityController<ThemeColorChooserActivity> chooserFromDrawer() {
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_themes, 0);
        // The drawer item starts the chooser; the test takes that intent and launches the chooser
        // by hand.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The home page is paused and stopped as it would be under the chooser, so a later restart
        // follows a valid lifecycle order.
        main.pause().stop();
        ActivityController<ThemeColorChooserActivity> chooser = Robolectric.buildActivity(ThemeColorChooserActivity.class, intent).setup();
        // Idles the main looper for a second so posted layout and list binding run before swatches
        // are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return chooser;
    }

    /**
     * Scans the chooser's list of ints for the value and returns the item view at that adapter
     * position; a value not in the list runs past the array end and throws.
     */
    private static View swatch(ThemeColorChooserActivity chooser, int value) {
        int[] colors = ThemeHelper.getThemeColors(chooser);
        int position = 0;
        while (colors[position] != value) position++;
        return ((RecyclerView) chooser.findViewById(R.id.rv_color_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chosenColourShowsOnTheHomePageToolbar() throws Exception {
        ActivityController<ThemeColorChooserActivity> chooser = openChooser();
        int pink = ContextCompat.getColor(chooser.get(), R.color.theme_swatch_pink);
        // The toolbar must not already be pink, or the later check would show no change.
        assertTrue(((ColorDrawable) main.get().findViewById(R.id.toolbar).getBackground()).getColor() != pink);

        swatch(chooser.get(), pink).performClick();
        Host.settle(200);
        // The chooser repaints its own toolbar as soon as the swatch is tapped.
        assertEquals(pink, ((ColorDrawable) chooser.get().findViewById(R.id.toolbar).getBackground()).getColor());
        shadowOf(chooser.get()).clickMenuItem(android.R.id.home);
        assertTrue(chooser.get().isFinishing());
        chooser.pause().stop().destroy();

        assertEquals(pink, homeToolbarColour());
        // The status bar takes a darker shade of the same colour.
        assertEquals(StatusBarUtils.darkenColor(pink), main.get().getWindow().getStatusBarColor());
    }

    /**
     * Restarts the stopped home page so it reapplies the stored theme, waits, then reads its
     * toolbar's plain colour.
     */
    private int homeToolbarColour() {
        main.restart().start().resume();
        Host.settle(1000);
        return ((ColorDrawable) main.get().findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void premiumThemeOffersASubscriptionThatStaysUnpaid() throws Exception {
        ActivityController<ThemeColorChooserActivity> chooser = openChooser();
        ThemeColorChooserActivity screen = chooser.get();
        // Teal is picked first so it is the last free theme to fall back to.
        int teal = ContextCompat.getColor(screen, R.color.theme_swatch_teal);
        swatch(screen, teal).performClick();
        Host.settle(200);
        // Premium entries are found by value like colours; 4 shows the premium icon and 1 does
        // not.
        View premium = swatch(screen, 4);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.premium_icon).getVisibility());
        assertEquals(View.GONE, swatch(screen, 1).findViewById(R.id.premium_icon).getVisibility());
        View subscribe = screen.findViewById(R.id.button_subscribe);
        // The subscribe button stays hidden until a premium entry is chosen.
        assertEquals(View.GONE, subscribe.getVisibility());

        premium.performClick();
        Host.settle(200);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom_area).findViewById(R.id.premium_icon).getVisibility());
        subscribe.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails the check for 1.
        assertEquals(1, intent.getIntExtra("extra_from", 0));

        // The chooser is paused and stopped before the offer starts, as it would be behind it.
        chooser.pause().stop();
        ActivityController<SubscriptionActivity> offer = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        offer.get().findViewById(R.id.button_subscribe).performClick();
        Host.settle(200);
        // With billing unpaid, the offer shows its unpaid status, stays open and records nothing.
        assertEquals(screen.getString(R.string.subscription_unpaid),
                ((TextView) offer.get().findViewById(R.id.subscription_status)).getText().toString());
        assertFalse(offer.get().isFinishing());
        assertFalse(BackupSettings.getInstance(screen).isSubscribed());
        chooser.restart().start().resume();
        assertEquals(View.VISIBLE, subscribe.getVisibility());

        // Leaving the chooser unsubscribed (here by Back, below by up) falls back to the last free
        // theme, also after a restart.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        chooser.pause().stop().destroy();
        assertEquals(teal, homeToolbarColour());
        main.pause().stop().destroy();
        // A newly built MainActivity reads the stored theme from scratch, so teal must persist
        // past a restart.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(1000);
        assertEquals(teal, ((ColorDrawable) main.get().findViewById(R.id.toolbar).getBackground()).getColor());
        assertFalse(ThemeHelper.isSpecialTheme(main.get()));

        // Only a paid answer of the billing service records the subscription; the button then goes
        // and the premium theme stays.
        chooser = chooserFromDrawer();
        screen = chooser.get();
        swatch(screen, 4).performClick();
        Host.settle(200);
        screen.findViewById(R.id.button_subscribe).performClick();
        chooser.pause().stop();
        // The paid answer is set before the offer is built and its button tapped.
        Billing.setPaid(true);
        offer = Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        offer.get().findViewById(R.id.button_subscribe).performClick();
        Host.settle(200);
        assertTrue(offer.get().isFinishing());
        assertTrue(BackupSettings.getInstance(screen).isSubscribed());
        chooser.restart().start().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.button_subscribe).getVisibility());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        chooser.pause().stop().destroy();
        // With the subscription, the home toolbar keeps the premium entry's value 4 and the
        // special theme flag is on.
        assertEquals(4, homeToolbarColour());
        assertTrue(ThemeHelper.isSpecialTheme(main.get()));
        // Puts billing back to unpaid; reached only when every assertion above passes.
        Billing.setPaid(false);
    }
}
