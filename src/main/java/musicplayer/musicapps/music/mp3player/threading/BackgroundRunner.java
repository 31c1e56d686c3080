package musicplayer.musicapps.music.mp3player.threading;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import musicplayer.musicapps.music.mp3player.utils.ErrorLogger;

/**
 * Runs a task once on the io scheduler; an error it throws is logged. run and runInBackground
 * return the subscription so a caller can dispose of it with its screen; execute is the same
 * without the result.
 */
public final class BackgroundRunner {

    private BackgroundRunner() {
    }

    public static a.b.b.b_2 run(Runnable task) {
        return a.b.b_2.wrap(Completable.fromRunnable(task).subscribeOn(Schedulers.io()))
                .a(() -> {
                }, error -> ErrorLogger.log("BackgroundRunner", "Background task failed", error));
    }

    public static a.b.b.b_2 runInBackground(Runnable task) {
        return run(task);
    }

    public static void execute(Runnable task) {
        run(task);
    }
}
