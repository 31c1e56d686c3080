package musicplayer.musicapps.music.mp3player;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import welbero.player20.musicmate.playermusic.mate20.MusicService;

/**
 * The app's front end to the playback service (MusicService, in this process). Commands may come
 * from any thread; they run on the service's main thread. When the service is not running, a
 * command that needs it (play, queue) starts it and runs once it is up; the others have nothing
 * to act on and return at once.
 */
public class PlaybackController {

    /** The running playback service; null while it is not running. */
    public static volatile MusicService service;

    /**
     * Commands waiting for the service to start. Its monitor also guards every write of service.
     */
    private static final List<Consumer<MusicService>> pending = new ArrayList<>();

    /** Called by the service when it starts: takes the commands that waited for it. */
    public static void attach(MusicService musicService) {
        List<Consumer<MusicService>> waiting;
        // Setting service and draining the list under one lock means run either sees the service
        // or queues into a list that is still to be drained, so no command is lost in between.
        synchronized (pending) {
            service = musicService;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        // Posted outside the lock, in the order they were queued.
        for (Consumer<MusicService> command : waiting) {
            musicService.post(command);
        }
    }

    /** Called by the service when it stops. */
    public static void detach(MusicService musicService) {
        synchronized (pending) {
            // Only the instance that is leaving clears the field, so a late detach from an old
            // service cannot wipe a newer one.
            if (service == musicService) {
                service = null;
            }
        }
    }

    private static void run(Context context, Consumer<MusicService> command) {
        synchronized (pending) {
            // Read once into a local, because the volatile field may turn null between the check
            // and the post.
            MusicService s = service;
            if (s != null) {
                s.post(command);
                return;
            }
            // Every call while the service is down queues its command and calls startService
            // again. All queued commands run once attach is called.
            pending.add(command);
        }
        // The service is started from the application context, not from the caller's.
        Context appContext = context.getApplicationContext();
        appContext.startService(new Intent(appContext, MusicService.class));
    }

    private static void runIfRunning(Consumer<MusicService> command) {
        // Read once into a local, because the field may turn null between the check and the post.
        // When the service is down the command is dropped, not queued.
        MusicService s = service;
        if (s != null) {
            s.post(command);
        }
    }

    /**
     * Replaces the queue with the songs and plays from startPos. With shuffle the queue is
     * shuffled and plays from its start (startPos -1 with shuffle: shuffle all).
     */
    public static void play(Context context, long[] ids, int startPos, long sourceId,
                            MusicUtils.PlaySource source, boolean shuffle) {
        // Nothing to play: returns without starting the service.
        if (ids == null || ids.length == 0) {
            return;
        }
        // The ids array is captured, not copied, so changes made to it before the command runs
        // reach the service.
        run(context, s -> s.open(ids, startPos, sourceId, source, shuffle));
    }

    public static void play(Context context, long[] ids, int startPos, long sourceId, MusicUtils.PlaySource source) {
        play(context, ids, startPos, sourceId, source, false);
    }

    public static void playAll(Context context, long[] ids, int startPos, long sourceId,
                               MusicUtils.PlaySource source, boolean shuffle) {
        play(context, ids, startPos, sourceId, source, shuffle);
    }

    /** Puts the songs right after the current one. */
    public static void playNext(Context context, long[] ids, long sourceId, MusicUtils.PlaySource source) {
        if (ids == null || ids.length == 0) {
            return;
        }
        run(context, s -> s.playNext(ids, sourceId, source));
    }

    /** Adds the songs at the end of the queue. */
    public static void enqueue(Context context, long[] ids, long sourceId, MusicUtils.PlaySource source) {
        if (ids == null || ids.length == 0) {
            return;
        }
        run(context, s -> s.enqueue(ids, sourceId, source));
    }

    public static void addToQueue(Context context, long[] ids, long sourceId, MusicUtils.PlaySource source) {
        enqueue(context, ids, sourceId, source);
    }

    /** Takes every entry of the song out of the queue. */
    public static void removeFromQueue(long id) {
        runIfRunning(s -> s.removeFromQueue(id));
    }

    /** Plays the queue's entry at index, keeping the queue's order and the shuffle state. */
    public static void setQueuePosition(int index) {
        runIfRunning(s -> s.setQueuePosition(index));
    }

    public static void stop() {
        runIfRunning(MusicService::stop);
    }

    /** Tells the listeners again after the library changed (songs deleted). */
    public static void refresh() {
        runIfRunning(MusicService::refresh);
    }

    /** Reads the current song again (after its tags were edited) and tells the listeners. */
    public static void reloadCurrentTrack() {
        runIfRunning(MusicService::reloadCurrentTrack);
    }

    public static void togglePause() {
        runIfRunning(MusicService::togglePause);
    }

    public static void next() {
        runIfRunning(MusicService::next);
    }

    public static void previous() {
        runIfRunning(MusicService::previous);
    }

    /** Moves the current song to this position, in ms. */
    public static void seek(long ms) {
        runIfRunning(s -> s.seek(ms));
    }

    public static void toggleShuffle() {
        runIfRunning(MusicService::toggleShuffle);
    }

    /** Repeat none, all, current song (MusicService.REPEAT_*), in turn. */
    public static void cycleRepeat() {
        runIfRunning(MusicService::cycleRepeat);
    }

    /**
     * The getters below give fixed defaults while no service runs: false, REPEAT_NONE, 0, an empty
     * queue and -1.
     */
    public static boolean isShuffle() {
        MusicService s = service;
        return s != null && s.isShuffle();
    }

    public static int getRepeatMode() {
        MusicService s = service;
        return s != null ? s.getRepeatMode() : MusicService.REPEAT_NONE;
    }

    public static boolean isPlaying() {
        MusicService s = service;
        return s != null && s.isPlaying();
    }

    /** Position in the current song, in ms; 0 when nothing is loaded. */
    public static long getCurrentPosition() {
        MusicService s = service;
        return s != null ? s.getCurrentPosition() : 0L;
    }

    /** Track ids of the play queue, in order; empty when nothing is queued. */
    public static long[] getQueue() {
        MusicService s = service;
        return s != null ? s.getQueue() : new long[0];
    }

    /** Index of the current song in the queue; -1 when the queue is empty. */
    public static int getQueuePosition() {
        MusicService s = service;
        return s != null ? s.getQueuePosition() : -1;
    }
}
