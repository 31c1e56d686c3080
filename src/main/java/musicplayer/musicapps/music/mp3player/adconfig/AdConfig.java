package musicplayer.musicapps.music.mp3player.adconfig;

import android.app.Activity;

/**
 * Ad configuration. It would come from the ad SDK's remote config, which the stand-in SDK here
 * never delivers, so ads stay disabled and the defaults below hold.
 */
public class AdConfig {

    /** Every this many rows a list row may host an ad (rows 0, 5, 10 ...); used as a modulus. */
    public static final int DEFAULT_LIST_AD_INTERVAL = 5;
    /** Least time between two interstitials, in ms. */
    public static final long DEFAULT_INTERSTITIAL_INTERVAL_MS = 30 * 60 * 1000L;

    private final boolean enable;
    private final long interval;

    public AdConfig(boolean enable, long interval) {
        this.enable = enable;
        // interval is in ms, as with DEFAULT_INTERSTITIAL_INTERVAL_MS passed by AdConfigManager.
        this.interval = interval;
    }

    public boolean isEnable() {
        return enable;
    }

    public long getInterval() {
        return interval;
    }

    public static int getListAdInterval(Activity activity) {
        // The activity is not read, so every caller gets the default.
        return DEFAULT_LIST_AD_INTERVAL;
    }
}
