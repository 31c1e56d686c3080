package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.util.Log;

/**
 * Usage events and errors, written to the Android log; nothing is sent anywhere. Each operation is
 * called under two names (logEvent / trackEvent, logScreen / trackScreen, logError /
 * logException).
 */
public final class Analytics {

    /**
     * All output goes under this one tag, so filtering the log on it shows every event, screen
     * view and error.
     */
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String category, String action) {
        Log.d(TAG, "event " + category + " / " + action);
    }

    public static void trackEvent(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void logScreen(Context context, String screen) {
        Log.d(TAG, "screen " + screen);
    }

    public static void trackScreen(Context context, String screen) {
        logScreen(context, screen);
    }

    public static void logError(Context context, String where, Throwable error, boolean fatal) {
        // The throwable goes to Log.e so its stack trace is printed; fatal only changes the
        // message text.
        Log.e(TAG, "error at " + where + (fatal ? " (fatal)" : ""), error);
    }

    public static void logException(Context context, String where, Throwable error, boolean fatal) {
        logError(context, where, error, fatal);
    }
}
