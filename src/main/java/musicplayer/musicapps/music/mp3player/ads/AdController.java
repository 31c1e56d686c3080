package musicplayer.musicapps.music.mp3player.ads;

import android.content.Context;

/**
 * Decides whether the home page shows an interstitial now. It does so only when one is loaded,
 * which with the stand-in ad SDK never happens.
 */
public class AdController {

    private static final AdController INSTANCE = new AdController();

    public static AdController getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowInterstitial(Context context) {
        // Reads the list-ad state; the context is not used.
        return AdManager.getInstance().isAdLoaded();
    }
}
