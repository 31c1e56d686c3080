// Stand-in for the unserved siro ad SDK's AdConfig: there is no ad network here, so every ad request
// answers at once through the listener that no ad is available.
package siro.lish;

import android.app.Activity;

public final class AdConfig {
    private static AdsListener listener;

    private AdConfig() {
    }

    /** Default ad slot settings: nothing to configure without an ad network. */
    public static void setDefaultAds(Activity activity, String network, String adUnit, int a, int b, int c, int d,
                                     int e, int f) {
    }

    public static void setAdListener(AdsListener adsListener) {
        listener = adsListener;
    }

    /** Answers at once: no ad available. */
    public static void loadAndShowAds(String adId, Activity activity) {
        if (listener != null) {
            listener.onError(adId, "no ad available");
        }
    }
}
