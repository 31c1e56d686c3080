package musicplayer.musicapps.music.mp3player.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * List (native), banner and interstitial ads. The ad SDK here is a stand-in that has no ads, so
 * nothing is ever loaded: every query answers that no ad is available and the show calls leave
 * the containers as they are.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Whether a list ad is loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean hasAd() {
        // Gives the same answer as isAdLoaded.
        return isAdLoaded();
    }

    /** Puts the loaded list ad into the container; without one there is nothing to put. */
    public void showAd(Activity activity, ViewGroup container) {
    }

    /** Shows the loaded interstitial; without one there is nothing to show. */
    public void showAd(Activity activity) {
    }

    public void loadInterstitial(Activity activity) {
    }

    public void loadBanner(Activity activity) {
    }

    public boolean isBannerAvailable() {
        // Always false: there is never a banner to show.
        return false;
    }

    public void showBanner(Activity activity, ViewGroup container) {
    }
}
