/*
 * Hosts one PreferenceFragment built from R.xml.settings. While the fragment is resumed it listens
 * to its shared preferences and reacts to a few keys. The two filter switches push their current
 * pair to PlaybackState.ignorePairRelay, the theme switch re-applies the theme key, and the sort
 * order rebuilds DataManager's song query. Taps on the scan-folders, feedback and rate entries
 * open their screens instead of the default handling.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.util.Pair;

import com.dalrarix.lib.NewRateManager;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.mail.FeedbackMailer;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

/**
 * The settings screen: the preferences in R.xml.settings, stored in the default preferences where
 * BackupSettings and the rest of the code read them, and the entries for the folders to scan, the
 * feedback mail and the rate dialog.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * A platform PreferenceFragment, hence getFragmentManager rather than the support manager.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registering in onResume and removing in onPause means this screen handles only the
            // changes made while it is in front.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if ("filter_small_size".equals(key) || "filter_short_duration".equals(key)) {
                // Both flags are read back from settings, so a change to either one sends the full
                // pair: size first, duration second.
                BackupSettings settings = BackupSettings.getInstance(getActivity());
                PlaybackState.ignorePairRelay.onNext(Pair.create(
                        settings.isSizeFilterEnabled(), settings.isDurationFilterEnabled()));
            } else if ("dark_theme".equals(key)) {
                // The open screens recreate under the new theme key when they resume.
                com.afollestad.appthemeengine.a_2.b((Context) getActivity(), ThemeUtils.getAteKey(getActivity()));
            } else if ("song_sort_order".equals(key)) {
                DataManager.getInstance().rebuildSongQuery();
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
            // String.valueOf turns a preference without a key into "null", so the switch never
            // receives a null string, which would throw.
            switch (String.valueOf(preference.getKey())) {
                case "scan_folders":
                    Navigator.openScanner(getActivity());
                    // Returning true marks the click as handled, so the default handling does not
                    // run.
                    return true;
                case "feedback":
                    FeedbackMailer.showFeedbackDialog(getActivity());
                    return true;
                case "rate":
                    new NewRateManager().showRate(getActivity(), null);
                    return true;
            }
            // Any other preference falls back to the default handling.
            return super.onPreferenceTreeClick(screen, preference);
        }
    }
}
