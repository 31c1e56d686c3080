package musicplayer.musicapps.music.mp3player.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * A debug timer: each mark logs the time since the previous mark on the same thread.
 */
public final class TimingUtils {

    private static final ThreadLocal<Long> lastMark = new ThreadLocal<>();

    private TimingUtils() {
    }

    public static void mark() {
        long now = SystemClock.elapsedRealtime();
        Long last = lastMark.get();
        if (last != null) {
            Log.v("TimingUtils", "mark +" + (now - last) + " ms");
        }
        lastMark.set(now);
    }
}
