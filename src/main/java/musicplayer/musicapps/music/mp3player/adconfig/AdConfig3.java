package musicplayer.musicapps.music.mp3player.adconfig;

import android.app.Activity;

/**
 * Per-screen ad layout settings (grid spacing, list ad interval, playlist view type) and the
 * now-playing ad card switch, over the same configuration as AdConfigManager.
 */
public class AdConfig3 {

    public static AdConfig getConfig(Activity activity) {
        // This is the same object AdConfigManager returns, so both agree on whether ads are
        // enabled.
        return AdConfigManager.getConfig(activity);
    }

    /** Extra spacing of the album grid around an ad cell, in px. */
    public static int getGridSpacing(Activity activity) {
        // The activity is not read: these values are the same for every screen.
        return 0;
    }

    /** Every this many rows an artist row may host an ad; used as a modulus. */
    public static int getAdInterval(Activity activity) {
        return AdConfig.DEFAULT_LIST_AD_INTERVAL;
    }

    /** Playlist list ad view type; 0 = no ad row. */
    public static int getViewType(Activity activity) {
        return 0;
    }
}
