package welbero.player20.musicmate.playermusic.mate20.widgets.desktop;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import welbero.player20.musicmate.playermusic.mate20.MusicService;

import musicplayer.musicapps.music.mp3player.utils.WakeLockHelper;

/**
 * The 4x1 home-screen widget. StandardWidget4x1Service draws it from the track extras; the wake
 * lock taken here is released when that job ends.
 */
public class StandardWidget4x1 extends AppWidgetProvider {

    /**
     * JobIntentService needs the same job id for every enqueue to StandardWidget4x1Service, and no
     * other JobIntentService class here may use this id.
     */
    private static final int JOB_ID = 0x5702;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, StandardWidget.currentTrackExtras());
    }

    /**
     * The playback service broadcasts each track and play-state change with the track extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate, so dropping this call
        // stops onUpdate from running.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (MusicService.META_CHANGED.equals(action) || MusicService.PLAYSTATE_CHANGED.equals(action)) {
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, StandardWidget4x1.class));
            // With no 4x1 widget placed, a track change takes no wake lock and enqueues no job.
            if (ids != null && ids.length > 0) {
                // A broadcast without extras falls back to the current track, so the widget is
                // never drawn from an empty bundle.
                update(context, intent.getExtras() != null ? intent.getExtras() : StandardWidget.currentTrackExtras());
            }
        }
    }

    /**
     * Redraws every 4x1 widget for the track in extras (the keys of
     * StandardWidget.currentTrackExtras).
     */
    private static void update(Context context, Bundle extras) {
        // Every call takes its own lock, so every enqueued job has to release one.
        WakeLockHelper.getInstance().acquire(context);
        JobIntentService.enqueueWork(context, StandardWidget4x1Service.class, JOB_ID, new Intent().putExtras(extras));
    }
}
