package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.util.Log;

/**
 * Writes errors and notes to the Android log. log and logError are the same operation.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";
    private static ErrorLogger instance;

    private ErrorLogger() {
    }

    public static synchronized ErrorLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public static void log(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logError(String tag, String message, Throwable error) {
        log(tag, message, error);
    }

    public void log(String message) {
        Log.w(TAG, message);
    }
}
