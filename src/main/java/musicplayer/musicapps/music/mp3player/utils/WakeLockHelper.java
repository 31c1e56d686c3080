package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock held while a widget update job runs: acquired before the job is
 * enqueued, released when the job ends. A timeout bounds it if a release is missed.
 */
public class WakeLockHelper {

    private static final long TIMEOUT_MS = 60 * 1000L;
    private static final WakeLockHelper INSTANCE = new WakeLockHelper();

    private PowerManager.WakeLock wakeLock;

    public static WakeLockHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "musicmate:widget");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(TIMEOUT_MS);
    }

    public synchronized void release(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
