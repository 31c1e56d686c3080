package welbero.player20.musicmate.playermusic.mate20;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;
import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.loaders.SongLoader;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.playback.PlaybackTrack;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * The playback service: holds the play queue and a MediaPlayer, answers the widget buttons and
 * the app's commands (through PlaybackController), and publishes every change into PlaybackState
 * and as a broadcast to this app (META_CHANGED, PLAYSTATE_CHANGED, QUEUE_CHANGED) whose extras are
 * the widget track bundle: id, track, artist, album, albumid (-1 when none), path, playing.
 *
 * All queue and player work runs on the main thread. The queue lives only in memory.
 */
public class MusicService extends Service {

    private static final String TAG = "MusicService";
    private static final String PREFIX = "welbero.player20.musicmate.playermusic.mate20";

    public static final String TOGGLEPAUSE_ACTION = PREFIX + ".togglepause";
    public static final String PREVIOUS_FORCE_ACTION = PREFIX + ".previous.force";
    /** "Next" as the home-screen widgets send it (the older package name, with a leading "f"). */
    public static final String NEXT_ACTION = "fmusicplayer.musicapps.music.mp3player.next";

    public static final String META_CHANGED = PREFIX + ".metachanged";
    public static final String PLAYSTATE_CHANGED = PREFIX + ".playstatechanged";
    public static final String QUEUE_CHANGED = PREFIX + ".queuechanged";

    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaybackTrack> queue = new ArrayList<>();
    /** Track ids of the queue as of the last QUEUE_CHANGED, for readers on other threads. */
    private volatile long[] queueIds = new long[0];
    private boolean started;
    private volatile int position = -1;
    private volatile boolean playing;
    private volatile boolean prepared;
    private MediaPlayer player;
    private Song currentSong;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(mp -> onTrackCompleted());
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "player error " + what + "/" + extra);
            prepared = false;
            playing = false;
            notifyChange(PLAYSTATE_CHANGED);
            return true;
        });
        PlaybackState.active = true;
        PlaybackController.attach(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start through getForegroundService (the 4x1 widget on O and later) must be answered
        // with startForeground; it is left again below when nothing plays.
        started = true;
        startForeground(NOTIFICATION_ID, buildNotification());
        String action = intent != null ? intent.getAction() : null;
        if (TOGGLEPAUSE_ACTION.equals(action)) {
            togglePause();
        } else if (NEXT_ACTION.equals(action)) {
            next();
        } else if (PREVIOUS_FORCE_ACTION.equals(action)) {
            previous();
        }
        updateForeground();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        PlaybackController.detach(this);
        stopForeground(true);
        PlaybackState.active = false;
        PlaybackState.isPlaying = false;
        playing = false;
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** Runs a command on the main thread. */
    public void post(Consumer<MusicService> command) {
        handler.post(() -> {
            try {
                command.accept(this);
            } catch (Exception e) {
                Log.e(TAG, "command failed", e);
            }
        });
    }

    // ---- queue ----

    public void open(long[] ids, int startPos, long sourceId, MusicUtils.PlaySource source, boolean shuffle) {
        queue.clear();
        for (int i = 0; i < ids.length; i++) {
            queue.add(new PlaybackTrack(ids[i], sourceId, source, i));
        }
        if (shuffle) {
            Collections.shuffle(queue);
            position = 0;
        } else {
            position = Math.max(0, Math.min(startPos, queue.size() - 1));
        }
        notifyChange(QUEUE_CHANGED);
        playCurrent(true);
    }

    public void enqueue(long[] ids, long sourceId, MusicUtils.PlaySource source) {
        boolean wasEmpty = queue.isEmpty();
        for (int i = 0; i < ids.length; i++) {
            queue.add(new PlaybackTrack(ids[i], sourceId, source, i));
        }
        notifyChange(QUEUE_CHANGED);
        if (wasEmpty) {
            position = 0;
            playCurrent(false);
        }
    }

    public void playNext(long[] ids, long sourceId, MusicUtils.PlaySource source) {
        if (queue.isEmpty()) {
            enqueue(ids, sourceId, source);
            return;
        }
        int at = position + 1;
        for (int i = 0; i < ids.length; i++) {
            queue.add(at + i, new PlaybackTrack(ids[i], sourceId, source, i));
        }
        notifyChange(QUEUE_CHANGED);
    }

    public void removeFromQueue(long id) {
        boolean removedCurrent = false;
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).trackId != id) {
                continue;
            }
            queue.remove(i);
            if (i < position) {
                position--;
            } else if (i == position) {
                removedCurrent = true;
            }
        }
        if (queue.isEmpty()) {
            position = -1;
            stop();
        } else if (removedCurrent) {
            position = Math.min(position, queue.size() - 1);
            playCurrent(playing);
        }
        notifyChange(QUEUE_CHANGED);
    }

    public void refresh() {
        notifyChange(QUEUE_CHANGED);
        notifyChange(META_CHANGED);
    }

    public void reloadCurrentTrack() {
        if (position < 0 || position >= queue.size()) {
            return;
        }
        Song song = loadSong(queue.get(position).trackId);
        if (song != null) {
            currentSong = song;
        }
        notifyChange(META_CHANGED);
    }

    // ---- transport ----

    public void togglePause() {
        if (playing) {
            player.pause();
            playing = false;
            notifyChange(PLAYSTATE_CHANGED);
        } else if (prepared) {
            player.start();
            playing = true;
            notifyChange(PLAYSTATE_CHANGED);
        } else if (!queue.isEmpty()) {
            playCurrent(true);
        }
    }

    public void next() {
        if (queue.isEmpty()) {
            return;
        }
        position = (position + 1) % queue.size();
        playCurrent(true);
    }

    /** The widgets' forced previous: always the song before (the last one from the first). */
    public void previous() {
        if (queue.isEmpty()) {
            return;
        }
        position = position <= 0 ? queue.size() - 1 : position - 1;
        playCurrent(true);
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
        prepared = false;
        playing = false;
        notifyChange(PLAYSTATE_CHANGED);
        updateForeground();
    }

    /**
     * A service only bound by the screens would end with them; once it plays it is also started,
     * so the music goes on after the screens close.
     */
    private void keepRunning() {
        if (started) {
            return;
        }
        try {
            startService(new Intent(this, MusicService.class));
        } catch (IllegalStateException e) {
            Log.w(TAG, "cannot start the service from the background", e);
        }
    }

    private void onTrackCompleted() {
        if (position + 1 < queue.size()) {
            position++;
            playCurrent(true);
        } else {
            playing = false;
            notifyChange(PLAYSTATE_CHANGED);
            updateForeground();
        }
    }

    private void playCurrent(boolean start) {
        if (position < 0 || position >= queue.size()) {
            return;
        }
        Song song = loadSong(queue.get(position).trackId);
        currentSong = song;
        prepared = false;
        playing = false;
        try {
            player.reset();
            if (song != null) {
                player.setDataSource(song.path);
                player.prepare();
                prepared = true;
                if (start) {
                    player.start();
                    playing = true;
                    keepRunning();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + (song != null ? song.path : "song " + queue.get(position).trackId), e);
        }
        notifyChange(META_CHANGED);
        updateForeground();
    }

    /** The song of the library with this id; null when the library has none. */
    private Song loadSong(long id) {
        Song song = SongLoader.getSongForId(this, id);
        return song == null || song.id == -1L || TextUtils.isEmpty(song.path) ? null : song;
    }

    // ---- state ----

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        MediaPlayer p = player;
        if (p == null || !prepared) {
            return 0L;
        }
        try {
            return p.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0L;
        }
    }

    public int getQueuePosition() {
        return queueIds.length == 0 ? -1 : position;
    }

    public long[] getQueue() {
        return queueIds.clone();
    }

    private Bundle buildTrackBundle() {
        Song song = currentSong;
        Bundle bundle = new Bundle();
        bundle.putLong("id", song != null ? song.id : -1L);
        bundle.putString("track", song != null ? song.title : null);
        bundle.putString("artist", song != null ? song.artistName : null);
        bundle.putString("album", song != null ? song.albumName : null);
        bundle.putLong("albumid", song != null ? song.albumId : -1L);
        bundle.putString("path", song != null ? song.path : null);
        bundle.putBoolean("playing", playing);
        return bundle;
    }

    private void notifyChange(String what) {
        if (QUEUE_CHANGED.equals(what)) {
            long[] ids = new long[queue.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = queue.get(i).trackId;
            }
            queueIds = ids;
        }
        Song song = currentSong;
        long id = song != null ? song.id : Integer.MIN_VALUE;
        PlaybackState.currentSongId = id;
        PlaybackState.currentId = id;
        PlaybackState.isPlaying = playing;
        PlaybackState.currentSong = song;
        if (META_CHANGED.equals(what) && song != null) {
            PlaybackState.currentSongSubject.a_(song);
        }
        PlaybackState.stateSubject.a_(what);
        sendBroadcast(new Intent(what).setPackage(getPackageName()).putExtras(buildTrackBundle()));
    }

    /** Sends a track bundle to this app's widgets (and other listeners) as META_CHANGED. */
    public static void notifyWidgets(Context context, Bundle track) {
        Intent intent = new Intent(META_CHANGED).setPackage(context.getPackageName());
        if (track != null) {
            intent.putExtras(track);
        }
        context.sendBroadcast(intent);
    }

    // ---- notification ----

    private void updateForeground() {
        if (playing) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            // Paused: the notification stays (without foreground); with no song it goes.
            stopForeground(currentSong == null);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null && currentSong != null) {
                nm.notify(NOTIFICATION_ID, buildNotification());
            }
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
        Song song = currentSong;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(song != null ? song.title : getString(R.string.app_name))
                .setContentText(song != null ? song.artistName : null)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "previous", serviceIntent(PREVIOUS_FORCE_ACTION, 12))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "pause" : "play", serviceIntent(TOGGLEPAUSE_ACTION, 13))
                .addAction(android.R.drawable.ic_media_next, "next", serviceIntent(NEXT_ACTION, 11));
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 10, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    private PendingIntent serviceIntent(String action, int requestCode) {
        Intent intent = new Intent(this, MusicService.class).setAction(action).putExtra("Sender", "Notification");
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
