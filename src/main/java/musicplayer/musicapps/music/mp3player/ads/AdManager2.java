package musicplayer.musicapps.music.mp3player.ads;

import android.app.Activity;
import android.view.ViewGroup;

import io.reactivex.Observable;

/**
 * The rotating native-ad card of the now-playing screen. The ad SDK here is a stand-in with no
 * ads: adEvents never emits, hasAd() is false and showAd() shows nothing.
 */
public class AdManager2 {

    public enum AdState {
        LOADED,
        CLICKED
    }

    private static final AdManager2 INSTANCE = new AdManager2();

    /**
     * never() neither emits nor completes, so subscribers stay subscribed until they dispose.
     */
    public final Observable<AdState> adEvents = Observable.<AdState>never();

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public boolean hasAd() {
        return false;
    }

    public void nextAd() {
    }

    /** Milliseconds the current ad may still be shown; 0 when there is none. */
    public long getDisplayTime() {
        return 0L;
    }

    public boolean showAd(Activity activity, ViewGroup container) {
        // false tells the caller that no ad was put in the container.
        return false;
    }

    public void onAdHidden() {
    }

    public void onAdClosed(Activity activity) {
    }
}
