/*
 * Reads and writes app settings through typed getters and setters over the default
 * SharedPreferences, each keyed by one of the string constants below. The first getInstance call
 * creates the single instance, and later calls reuse it, so the Context they pass is not used.
 * Setters save with apply, which updates the in-memory values at once and writes to disk in the
 * background. Backup statistics come in a manual set and an auto set of time, playlist count and
 * song count, and setBackupInfo fills either set in one edit.
 */
package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

/**
 * The app's settings, kept in the default SharedPreferences. One instance per process; its
 * factory is called under three names (getInstance, get, from).
 */
public final class BackupSettings {

    /**
     * Preference keys; renaming one leaves the value saved under the old name unread, and its
     * getter falls back to its default.
     */
    private static final String SONG_SORT_ORDER = "song_sort_order";
    private static final String ARTIST_SORT_ORDER = "artist_sort_order";
    private static final String ARTIST_SORT_DESCENDING = "artist_sort_descending";
    private static final String SIZE_FILTER = "filter_small_size";
    private static final String DURATION_FILTER = "filter_short_duration";
    private static final String LAST_UPDATE_TIME = "last_update_time";
    private static final String SHARED_TRANSITION = "shared_element_transition";
    private static final String ACTIVITY_ANIMATION = "activity_animation";
    /**
     * Manual and auto backups use separate keys so setBackupInfo can pick one trio by its auto
     * flag.
     */
    private static final String MANUAL_BACKUP_TIME = "manual_backup_time";
    private static final String MANUAL_BACKUP_SONGS = "manual_backup_song_count";
    private static final String MANUAL_BACKUP_PLAYLISTS = "manual_backup_playlist_count";
    private static final String AUTO_BACKUP_TIME = "auto_backup_time";
    private static final String AUTO_BACKUP_SONGS = "auto_backup_song_count";
    private static final String AUTO_BACKUP_PLAYLISTS = "auto_backup_playlist_count";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String SUBSCRIBED = "subscribed";
    private static final String LAST_INTERSTITIAL_TIME = "last_interstitial_time";
    private static final String LAST_AD_CLOSE_TIME = "last_ad_close_time";
    private static final String NEW_FEATURE_FLAG = "new_feature_flag";
    private static final String ENABLED = "enabled";
    private static final String DARK_THEME = "dark_theme";
    private static final String LAST_THEME_INDEX = "last_theme_index";
    private static final String LANGUAGE = "language";
    private static final String START_PAGE_IS_LAST_OPENED = "start_page_is_last_opened";
    private static final String START_PAGE_INDEX = "start_page_index";

    /**
     * Null until the first getInstance call, which creates it under the class lock.
     */
    private static BackupSettings instance;

    private final SharedPreferences preferences;

    private BackupSettings(Context context) {
        // The application context keeps this process-wide instance from holding on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * synchronized so two threads racing on the first call still get the same instance.
     */
    public static synchronized BackupSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BackupSettings(context);
        }
        return instance;
    }

    public static BackupSettings get(Context context) {
        return getInstance(context);
    }

    public static BackupSettings from(Context context) {
        return getInstance(context);
    }

    /** ORDER BY of the song query; MediaStore's default (by title key) unless set. */
    public String getSortOrder() {
        // The stored string is returned as is; nothing here checks that it is a valid ORDER BY.
        return preferences.getString(SONG_SORT_ORDER, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    public String getArtistSortOrder() {
        // MediaStore's artist order is used when no value is stored.
        return preferences.getString(ARTIST_SORT_ORDER, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
    }

    public boolean isArtistSortDescending() {
        // False when unset, so artists sort ascending by default.
        return preferences.getBoolean(ARTIST_SORT_DESCENDING, false);
    }

    /** Hides songs under 50 KB. */
    public boolean isSizeFilterEnabled() {
        return preferences.getBoolean(SIZE_FILTER, false);
    }

    /** Hides songs shorter than 60 s. */
    public boolean isDurationFilterEnabled() {
        return preferences.getBoolean(DURATION_FILTER, false);
    }

    public void setLastUpdateTime(long seconds) {
        // Stored as given, in seconds, unlike the backup times, which BackupManager.writeIndex
        // takes from System.currentTimeMillis.
        preferences.edit().putLong(LAST_UPDATE_TIME, seconds).apply();
    }

    public boolean isSharedTransitionEnabled() {
        // True when unset, so the transition is on until the user turns it off.
        return preferences.getBoolean(SHARED_TRANSITION, true);
    }

    public boolean isActivityAnimationEnabled() {
        // Also true when unset.
        return preferences.getBoolean(ACTIVITY_ANIMATION, true);
    }

    public long getManualBackupTime() {
        // 0 when no manual backup time is stored.
        return preferences.getLong(MANUAL_BACKUP_TIME, 0L);
    }

    public long getLastManualBackupTime() {
        // Same value as getManualBackupTime.
        return getManualBackupTime();
    }

    public int getManualBackupSongCount() {
        return preferences.getInt(MANUAL_BACKUP_SONGS, 0);
    }

    public int getManualBackupPlaylistCount() {
        return preferences.getInt(MANUAL_BACKUP_PLAYLISTS, 0);
    }

    public long getAutoBackupTime() {
        // 0 when no auto backup time is stored.
        return preferences.getLong(AUTO_BACKUP_TIME, 0L);
    }

    public long getLastAutoBackupTime() {
        return getAutoBackupTime();
    }

    public int getAutoBackupSongCount() {
        return preferences.getInt(AUTO_BACKUP_SONGS, 0);
    }

    public int getAutoBackupPlaylistCount() {
        return preferences.getInt(AUTO_BACKUP_PLAYLISTS, 0);
    }

    /** Time of the last manual backup, in ms. */
    public void setLastBackupTime(long time) {
        // Writes the same key that setBackupInfo(false, ...) fills, so whichever runs last wins.
        preferences.edit().putLong(MANUAL_BACKUP_TIME, time).apply();
    }

    /**
     * The song count of the last manual backup: MainFragment passes the unique song count here.
     */
    public void setManualBackupSongCount(int songCount) {
        preferences.edit().putInt(MANUAL_BACKUP_SONGS, songCount).apply();
    }

    /** The number of playlist files of the last manual backup. */
    public void setManualBackupPlaylistCount(int playlistCount) {
        preferences.edit().putInt(MANUAL_BACKUP_PLAYLISTS, playlistCount).apply();
    }

    /** Records a backup found on disk (BackupManager.restoreFromFile). */
    void setBackupInfo(boolean auto, long time, int playlistCount, int songCount) {
        // One editor for all three values, so they change together in memory; e.g. auto true with
        // time t, 4 playlists and 120 songs sets auto_backup_time t, auto_backup_playlist_count 4
        // and auto_backup_song_count 120, leaving the manual keys untouched.
        preferences.edit()
                .putLong(auto ? AUTO_BACKUP_TIME : MANUAL_BACKUP_TIME, time)
                .putInt(auto ? AUTO_BACKUP_PLAYLISTS : MANUAL_BACKUP_PLAYLISTS, playlistCount)
                .putInt(auto ? AUTO_BACKUP_SONGS : MANUAL_BACKUP_SONGS, songCount)
                .apply();
    }

    /** Set only by a purchase; nothing in the app grants it. */
    public boolean isAdRemoved() {
        // False when unset.
        return preferences.getBoolean(ADS_REMOVED, false);
    }

    public boolean areAdsRemoved() {
        return isAdRemoved();
    }

    /** Set only by a purchase; nothing in the app grants it. */
    public boolean isSubscribed() {
        return preferences.getBoolean(SUBSCRIBED, false);
    }

    /** Written by SubscriptionActivity when the billing service answers paid. */
    public void setSubscribed(boolean subscribed) {
        preferences.edit().putBoolean(SUBSCRIBED, subscribed).apply();
    }

    public long getLastInterstitialTime() {
        // 0 when no time has been recorded.
        return preferences.getLong(LAST_INTERSTITIAL_TIME, 0L);
    }

    public void setLastInterstitialTime(long time) {
        preferences.edit().putLong(LAST_INTERSTITIAL_TIME, time).apply();
    }

    public void setLastAdCloseTime(long time) {
        preferences.edit().putLong(LAST_AD_CLOSE_TIME, time).apply();
    }

    public boolean isNewFeatureFlagOn() {
        // True when unset, so the flag starts on for a new install.
        return preferences.getBoolean(NEW_FEATURE_FLAG, true);
    }

    public void setNewFeatureFlag(boolean on) {
        preferences.edit().putBoolean(NEW_FEATURE_FLAG, on).apply();
    }

    public boolean isEnabled() {
        // True when unset.
        return preferences.getBoolean(ENABLED, true);
    }

    /** The same key MainFragment reads from the default preferences. */
    public boolean isDarkTheme() {
        // False when unset, so the light theme is the default.
        return preferences.getBoolean(DARK_THEME, false);
    }

    public void setLastThemeIndex(int index) {
        preferences.edit().putInt(LAST_THEME_INDEX, index).apply();
    }

    public int getLastThemeIndex() {
        // 0 when unset.
        return preferences.getInt(LAST_THEME_INDEX, 0);
    }

    /** A language tag, or "" for the system language. */
    public String getLanguage() {
        // Empty when unset.
        return preferences.getString(LANGUAGE, "");
    }

    /** Whether the songs screen reopens on the tab last shown. */
    public boolean hasSavedTab() {
        // True when unset.
        return preferences.getBoolean(START_PAGE_IS_LAST_OPENED, true);
    }

    public void saveTab(int tab) {
        // Stored under START_PAGE_INDEX, a separate key from the flag hasSavedTab reads.
        preferences.edit().putInt(START_PAGE_INDEX, tab).apply();
    }
}
