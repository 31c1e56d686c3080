package musicplayer.musicapps.music.mp3player.utils;

import a.b.a_2;
import a.b.e.j;
import a.b.f_2;
import a.b.m;

import java.util.concurrent.TimeUnit;

/**
 * Ticks pass only while the controller is playing and PlaybackState.active is set. Positions of 0
 * or less are also dropped, so idle playback emits nothing.
 */
public class PlayerStore {
    // Emits the current playback position every 500 ms while playback is active
    private f_2<Long> updateStream = f_2.a(() -> m.a(500L, TimeUnit.MILLISECONDS)
            .a((j<Long>) aLong -> musicplayer.musicapps.music.mp3player.PlaybackController.isPlaying() && PlaybackState.active)
            .e(aLong -> musicplayer.musicapps.music.mp3player.PlaybackController.getCurrentPosition())
            .a((j<Long>) aLong -> aLong > 0)
            .a(a_2.LATEST))
            .g();

    private PlayerStore() {
    }

    /**
     * The instance is built on the first getInstance call, under the JVM class-initialization
     * lock.
     */
    private static final class SingletonHolder {
        private static final PlayerStore INSTANCE = new PlayerStore();
    }

    public static PlayerStore getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public f_2<Long> getUpdateStream() {
        return updateStream;
    }

}
