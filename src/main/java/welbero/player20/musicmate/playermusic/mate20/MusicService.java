package welbero.player20.musicmate.playermusic.mate20;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.reactivex.functions.Consumer;
import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.loaders.SongLoader;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.playback.PlaybackTrack;
import musicplayer.musicapps.music.mp3player.provider.PlayStatsContract;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * The playback service: holds the play queue and a MediaPlayer, answers the widget buttons and
 * the app's commands (through PlaybackController), and publishes every change into PlaybackState
 * and as a broadcast to this app (META_CHANGED, PLAYSTATE_CHANGED, QUEUE_CHANGED) whose extras are
 * the widget track bundle: id, track, artist, album, albumid (-1 when none), path, playing.
 *
 * All queue and player work runs on the main thread. The queue lives only in memory. Each song
 * that starts playing is recorded in the play statistics (PlayStatsContract).
 */
public class MusicService extends Service {

    private static final String TAG = "MusicService";
    private static final String PREFIX = "welbero.player20.musicmate.playermusic.mate20";

    public static final String TOGGLEPAUSE_ACTION = PREFIX + ".togglepause";
    public static final String PREVIOUS_FORCE_ACTION = PREFIX + ".previous.force";
    public static final String NEXT_ACTION = PREFIX + ".next";

    public static final String META_CHANGED = PREFIX + ".metachanged";
    public static final String PLAYSTATE_CHANGED = PREFIX + ".playstatechanged";
    public static final String QUEUE_CHANGED = PREFIX + ".queuechanged";

    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_CURRENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaybackTrack> queue = new ArrayList<>();
    /** While shuffle is on: the queue in the order it had before, to go back to. */
    private final List<PlaybackTrack> unshuffled = new ArrayList<>();
    private volatile boolean shuffle;
    private volatile int repeatMode = REPEAT_NONE;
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
        // Shuffle from -1 ("shuffle all") starts at a random song.
        position = startPos < 0 && shuffle ? new Random().nextInt(queue.size())
                : Math.max(0, Math.min(startPos, queue.size() - 1));
        this.shuffle = false;
        if (shuffle) {
            shuffleQueue();
        }
        notifyChange(QUEUE_CHANGED);
        playCurrent(true);
    }

    public void enqueue(long[] ids, long sourceId, MusicUtils.PlaySource source) {
        boolean wasEmpty = queue.isEmpty();
        for (int i = 0; i < ids.length; i++) {
            queue.add(new PlaybackTrack(ids[i], sourceId, source, i));
            if (shuffle) {
                unshuffled.add(queue.get(queue.size() - 1));
            }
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
        int unshuffledAt = indexOf(unshuffled, queue.get(position)) + 1;
        for (int i = 0; i < ids.length; i++) {
            queue.add(at + i, new PlaybackTrack(ids[i], sourceId, source, i));
            if (shuffle) {
                unshuffled.add(unshuffledAt + i, queue.get(at + i));
            }
        }
        notifyChange(QUEUE_CHANGED);
    }

    public void removeFromQueue(long id) {
        boolean removedCurrent = false;
        for (int i = unshuffled.size() - 1; i >= 0; i--) {
            if (unshuffled.get(i).trackId == id) {
                unshuffled.remove(i);
            }
        }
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

    public void setQueuePosition(int index) {
        if (index >= 0 && index < queue.size()) {
            position = index;
            playCurrent(true);
        }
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

    public void seek(long ms) {
        if (prepared) {
            player.seekTo((int) ms);
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    /**
     * Shuffle on: the current song goes first and the rest follow in random order; off: the
     * queue goes back to its order before, at the current song.
     */
    public void toggleShuffle() {
        if (shuffle) {
            shuffle = false;
            PlaybackTrack current = position >= 0 && position < queue.size() ? queue.get(position) : null;
            queue.clear();
            queue.addAll(unshuffled);
            unshuffled.clear();
            position = current == null ? (queue.isEmpty() ? -1 : 0) : indexOf(queue, current);
        } else {
            shuffleQueue();
        }
        notifyChange(QUEUE_CHANGED);
    }

    /** None, then all, then the current song, then none again. */
    public void cycleRepeat() {
        repeatMode = (repeatMode + 1) % 3;
        notifyChange(PLAYSTATE_CHANGED);
    }

    private void shuffleQueue() {
        shuffle = true;
        unshuffled.clear();
        unshuffled.addAll(queue);
        if (queue.isEmpty()) {
            return;
        }
        PlaybackTrack current = queue.remove(position);
        Collections.shuffle(queue);
        queue.add(0, current);
        position = 0;
    }

    /** Index of this very entry (the same song may be queued twice); -1 when absent. */
    private static int indexOf(List<PlaybackTrack> tracks, PlaybackTrack track) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) == track) {
                return i;
            }
        }
        return -1;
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
        if (repeatMode == REPEAT_CURRENT) {
            playCurrent(true);
        } else if (position + 1 < queue.size()) {
            position++;
            playCurrent(true);
        } else if (repeatMode == REPEAT_ALL) {
            position = 0;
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
                    long id = song.id;
                    BackgroundRunner.run(() -> recordPlay(id));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + (song != null ? song.path : "song " + queue.get(position).trackId), e);
        }
        notifyChange(META_CHANGED);
        updateForeground();
    }

    /** Stamps the song in "Recently played" and adds one to its "Top tracks" score. */
    private void recordPlay(long id) {
        String[] args = {String.valueOf(id)};
        ContentValues recent = new ContentValues();
        recent.put("songid", id);
        recent.put("timeplayed", System.currentTimeMillis());
        getContentResolver().insert(PlayStatsContract.buildUri(PlayStatsContract.RecentlyPlayedTable.NAME, -1), recent);
        Uri top = PlayStatsContract.buildUri(PlayStatsContract.TopTracksTable.NAME, -1);
        float score = 0f;
        try (Cursor cursor = getContentResolver().query(top, new String[]{"playcountscore"}, "songid = ?", args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                score = cursor.getFloat(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("songid", id);
        values.put("playcountscore", score + 1);
        getContentResolver().insert(top, values);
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

    /** The player's audio session, for the equalizer's effects. */
    public int getAudioSessionId() {
        MediaPlayer p = player;
        return p != null ? p.getAudioSessionId() : 0;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public int getRepeatMode() {
        return repeatMode;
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
        PlaybackState.isPlaying = playing;
        PlaybackState.currentSong = song;
        if (META_CHANGED.equals(what) && song != null) {
            PlaybackState.currentSongSubject.onNext(song);
        }
        PlaybackState.playbackChanges.onNext(what);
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
