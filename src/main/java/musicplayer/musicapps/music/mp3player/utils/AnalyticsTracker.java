package musicplayer.musicapps.music.mp3player.utils;

/**
 * Screen views reported without a Context; they go to Analytics with the application context.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void logEvent(String screen) {
        // Goes to logScreen, so it is written as a screen view.
        Analytics.logScreen(AppContextHolder.getInstance().getAppContext(), screen);
    }
}
