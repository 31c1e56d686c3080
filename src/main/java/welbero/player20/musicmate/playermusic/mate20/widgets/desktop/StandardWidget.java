package welbero.player20.musicmate.playermusic.mate20.widgets.desktop;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import welbero.player20.musicmate.playermusic.mate20.MusicService;

import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.WakeLockHelper;

/**
 * The standard home-screen widget. StandardWidgetIntentService draws it from the track extras;
 * the wake lock taken here is released when that job ends.
 */
public class StandardWidget extends AppWidgetProvider {

    /**
     * Every enqueue uses the same id, as JobIntentService requires for work sent to one service
     * class.
     */
    private static final int JOB_ID = 0x5701;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, currentTrackExtras());
    }

    /**
     * The playback service broadcasts each track and play-state change with the track extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super keeps the standard widget broadcasts, such as update and delete, dispatched to
        // their callbacks.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (MusicService.META_CHANGED.equals(action) || MusicService.PLAYSTATE_CHANGED.equals(action)) {
            // With no standard widget placed, no work is queued and no wake lock is taken.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, StandardWidget.class));
            if (ids != null && ids.length > 0) {
                // Falls back to the current track when the broadcast carries no extras.
                update(context, intent.getExtras() != null ? intent.getExtras() : currentTrackExtras());
            }
        }
    }

    /**
     * Redraws every standard widget for the track in extras (the keys of currentTrackExtras).
     */
    private static void update(Context context, Bundle extras) {
        // Taken before enqueueing so the device stays awake until the job runs. Each call takes
        // one more, and the job must release each one.
        WakeLockHelper.getInstance().acquire(context);
        JobIntentService.enqueueWork(context, StandardWidgetIntentService.class, JOB_ID, new Intent().putExtras(extras));
    }

    /**
     * The widget extras for the current track: track, artist, album, albumid (-1 without a
     * track), path and playing.
     */
    public static Bundle currentTrackExtras() {
        Bundle extras = new Bundle();
        Song song = PlaybackState.currentSong;
        if (song != null) {
            extras.putString("track", song.title);
            extras.putString("artist", song.artistName);
            extras.putString("album", song.albumName);
            extras.putLong("albumid", song.albumId);
            extras.putString("path", song.path);
        } else {
            // Without a track, albumid -1 is the only track key; track, artist, album and path are
            // absent.
            extras.putLong("albumid", -1);
        }
        extras.putBoolean("playing", PlaybackState.isPlaying);
        return extras;
    }
}
