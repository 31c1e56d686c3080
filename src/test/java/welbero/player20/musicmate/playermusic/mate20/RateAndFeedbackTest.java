/*
 * Drives the settings screen's rate and feedback rows under Robolectric and checks the dialogs,
 * started intents and log lines they produce. Each test calls settings() first. It builds the home
 * activity, keeps its controller in main, opens the settings from the drawer and returns the new
 * settings activity. tap() then finds a preference row by key and returns the newest dialog.
 * star() clicks one star and advances the main looper by a second, and messages() gathers logged
 * messages for one tag. Log checks depend on ShadowLog.clear() running just before the action
 * under test, so earlier lines don't reach the lists.
 */
package welbero.player20.musicmate.playermusic.mate20;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.host.Host;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate dialog and feedback mail from the settings screen, and analytics and errors written to the log. */
@RunWith(RobolectricTestRunner.class)
public class RateAndFeedbackTest {
    /**
     * Set by settings(); the last test reads it to reach the home page's drawer, so it is null
     * until settings() has run.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void fiveStarsOpenTheStorePage() {
        SettingsActivity settings = settings();
        Dialog rate = tap(settings, "rate");
        star(rate, R.id.rate_star_5);
        // Five lit stars enable the rate button; the next test shows it disabled with no star lit.
        assertTrue(rate.findViewById(R.id.btn_rate).isEnabled());
        rate.findViewById(R.id.btn_rate).performClick();
        // The rate click replaces the star dialog with a second dialog, which getLatestDialog
        // picks up; that dialog reuses the btn_rate id for its own button.
        Dialog review = ShadowDialog.getLatestDialog();
        assertFalse(rate.isShowing());
        review.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Activity checking is off here, so Robolectric records the market intent even though
        // nothing handles it; the last test covers the other case.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertFalse(review.isShowing());
    }
    @Test
    public void fewerStarsLeadToTheFeedbackForm() {
        SettingsActivity settings = settings();
        Dialog rate = tap(settings, "rate");
        // Tapping star one lights one star, and tapping it again as the top lit star takes it off,
        // leaving none lit.
        star(rate, R.id.rate_star_1);
        star(rate, R.id.rate_star_1);
        assertFalse(rate.findViewById(R.id.btn_rate).isEnabled());
        // Tapping the top lit star takes one star off: five becomes four.
        star(rate, R.id.rate_star_5);
        star(rate, R.id.rate_star_5);
        // With four stars the rate button is enabled again, but it leads to the feedback form
        // rather than the store page.
        assertTrue(rate.findViewById(R.id.btn_rate).isEnabled());
        rate.findViewById(R.id.btn_rate).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        ((CheckBox) feedback.findViewById(R.id.feedback_option_2)).setChecked(true);
        // Cleared so messages() below sees only the lines logged by the submit.
        ShadowLog.clear();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertFalse(feedback.isShowing());
        assertEquals("[AppRate_new / DoNotLike / Feedback, AppRate_new / feeback_option / no function]",
                messages("RateAnalytics").toString());
        // Unlike the five-star path, submitting the form starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
    @Test
    public void feedbackMailCarriesTheTypedText() {
        SettingsActivity settings = settings();
        // The feedback row opens a MaterialDialog with a text input, so this cast holds for that
        // key only.
        MaterialDialog dialog = (MaterialDialog) tap(settings, "feedback");
        dialog.getInputEditText().setText("Please add a sleep timer");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body is the typed text, a blank line, then device information that begins with the
        // app version; only that prefix is compared.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Please add a sleep timer\n\nDevice information: (App v1.0, "));
        assertFalse(dialog.isShowing());
    }
    @Test
    public void withoutStoreOrMailAppTheWebPageOpensAndErrorsAreLogged() {
        SettingsActivity settings = settings();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_scan, 0);
        // settings() cleared the log after setup, so the scan navigation's screen line is the only
        // Analytics message.
        assertEquals("[screen Scan Music界面]", messages("Analytics").toString());
        // Consumes the intent started by the scan navigation.
        shadowOf(main.get()).getNextStartedActivity();

        // From here startActivity throws ActivityNotFoundException unless the package manager
        // resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // Registers one browser that resolves only https VIEW intents, so the market link still
        // finds no handler while the web page can open.
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
        Dialog rate = tap(settings, "rate");
        star(rate, R.id.rate_star_5);
        rate.findViewById(R.id.btn_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        // The web page carries the same package id query as the market link.
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());

        ShadowLog.clear();
        MaterialDialog dialog = (MaterialDialog) tap(settings, "feedback");
        dialog.getInputEditText().setText("Crashes on start");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // No mail app is registered, so the mail intent starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Exactly two error lines are logged, and the loop below checks that each carries an
        // ActivityNotFoundException as its throwable.
        assertEquals("[error at EmailUtils-2, error at EmailUtils-3]", messages("Analytics").toString());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            assertTrue(item.throwable instanceof ActivityNotFoundException);
        }
    }
    /**
     * Builds MainActivity through setup, settles and clears the log. It then opens settings
     * through the drawer and builds SettingsActivity from the intent the home page started.
     */
    private SettingsActivity settings() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(500);
        ShadowLog.clear();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        Host.settle(200);
        return settings;
    }
    /**
     * Walks the list adapter for the row with a matching key, clicks it by position, settles and
     * returns the newest dialog. If the row opens none, that can be a dialog from an earlier tap.
     * An unknown key fails the test with the key as its message.
     */
    private static Dialog tap(SettingsActivity settings, String key) {
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                Host.settle(100);
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError(key);
    }
    /** Taps a star and lets the hint's slide-out end. */
    private static void star(Dialog rate, int id) {
        rate.findViewById(id).performClick();
        // Moves the main looper's clock on one second, so posts delayed up to then run before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    /**
     * Returns the messages logged under tag since the last clear, in log order; the list is empty
     * when nothing was logged.
     */
    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
}
