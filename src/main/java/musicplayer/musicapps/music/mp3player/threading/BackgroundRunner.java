package musicplayer.musicapps.music.mp3player.threading;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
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

    public static Disposable run(Runnable task) {
        // The error consumer keeps a failing task from reaching RxJava's global error handler,
        // which by default crashes the app.
        return Completable.fromRunnable(task).subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, error -> ErrorLogger.log("BackgroundRunner", "Background task failed", error));
    }

    public static Disposable runInBackground(Runnable task) {
        return run(task);
    }

    public static void execute(Runnable task) {
        // The subscription is dropped, so a task started here cannot be cancelled.
        run(task);
    }
}
