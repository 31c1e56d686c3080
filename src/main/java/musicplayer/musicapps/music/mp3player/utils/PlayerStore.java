/*
 * Holds one process-wide stream of playback positions read from PlaybackController and
 * PlaybackState. defer means no timer runs until someone subscribes. share lets all subscribers
 * reuse one timer, which stops when the last one leaves. LATEST keeps only the newest position for
 * slow subscribers.
 */
package musicplayer.musicapps.music.mp3player.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import musicplayer.musicapps.music.mp3player.PlaybackController;

public class PlayerStore {
    // Emits the current playback position every 500 ms while playback is active
    private Flowable<Long> updateStream = Flowable.defer(() -> Observable.interval(500L, TimeUnit.MILLISECONDS)
            .filter(tick -> PlaybackController.isPlaying() && PlaybackState.active)
            .map(tick -> PlaybackController.getCurrentPosition())
            .filter(position -> position > 0)
            .toFlowable(BackpressureStrategy.LATEST))
            .share();

    private PlayerStore() {
    }

    /**
     * JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final PlayerStore INSTANCE = new PlayerStore();
    }

    public static PlayerStore getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public Flowable<Long> getUpdateStream() {
        return updateStream;
    }

}
