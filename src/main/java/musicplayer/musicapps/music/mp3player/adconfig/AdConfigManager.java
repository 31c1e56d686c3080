package musicplayer.musicapps.music.mp3player.adconfig;

import android.app.Activity;
import android.content.Context;

/**
 * The global ad switch and the ad configuration. No remote config arrives from the stand-in ad
 * SDK, so ads are off.
 */
public class AdConfigManager {

    /**
     * One shared config, built once: ads off, with 30 × 60 × 1000 = 1,800,000 ms (30 minutes)
     * between interstitials.
     */
    private static final AdConfig DISABLED = new AdConfig(false, AdConfig.DEFAULT_INTERSTITIAL_INTERVAL_MS);

    public static boolean isAdsEnabled(Context context) {
        return getConfig(context).isEnable();
    }

    public static AdConfig getConfig(Context context) {
        return DISABLED;
    }

    public static AdConfig getConfig(Activity activity) {
        // The cast picks the Context overload; without it this method would call itself.
        return getConfig((Context) activity);
    }
}
