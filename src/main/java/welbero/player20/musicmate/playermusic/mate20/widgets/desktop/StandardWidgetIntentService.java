/*
 * Rebuilds the larger standard home-screen widget from the playback state in a work intent's
 * extras, on JobIntentService's background thread. onHandleWork attaches a PendingIntent to the
 * cover, favourite, next, previous, play-pause and queue views. It then fills in the title and an
 * artist-and-album subtitle, picks themed icons and pushes the views to every StandardWidget
 * instance. A second push follows once the album art has been loaded, blurred and rounded. The
 * WakeLockHelper wake lock is released on every path out.
 */
package welbero.player20.musicmate.playermusic.mate20.widgets.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.zjsoft.funnyad.effects.DisplayUtil;

import welbero.player20.musicmate.playermusic.mate20.MusicService;
import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.receiver.ToggleFavouriteReceiver;

import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.BlurHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.ViewHelper;
import musicplayer.musicapps.music.mp3player.utils.WakeLockHelper;

public class StandardWidgetIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        // An intent that is null or has no extras ends the work early. The wake lock is released
        // here too, so no return path leaves it held.
        if (intent == null) {
            WakeLockHelper.getInstance().release(this);
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            WakeLockHelper.getInstance().release(this);
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Exceptions here are only logged, so the release at the end always runs.
        try {
            RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_standard);
            //command
            Intent intentActivity = new Intent(this, MainActivity.class);
            intentActivity.putExtra("Sender", "StandardWidget");
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // SINGLE_TOP with CLEAR_TOP returns a cover tap to an existing MainActivity instead of
            // stacking a new one.
            remoteViews.setOnClickPendingIntent(R.id.imageView_cover, PendingIntent.getActivity(this, 4, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT));

            remoteViews.setOnClickPendingIntent(R.id.image_favourite,
                    PendingIntent.getBroadcast(this, 5, new Intent(this, ToggleFavouriteReceiver.class)
                    .setAction("welbero.player20.musicmate.playermusic.mate20.action.toggle_favourite")
                    .putExtras((Bundle) bundle.clone()), PendingIntent.FLAG_UPDATE_CURRENT));

            // Request codes 1 to 6 keep each PendingIntent in this method distinct. The favourite
            // broadcast above uses FLAG_UPDATE_CURRENT so its cloned extras are refreshed to the
            // current track on each update. These service commands use flags 0 and fixed extras.
            Intent intentNextService = new Intent(this, MusicService.class).setAction("welbero.player20.musicmate.playermusic.mate20.next");
            intentNextService.putExtra("Sender", "StandardWidget");
            // These commands use a plain service PendingIntent on every Android version.
            remoteViews.setOnClickPendingIntent(R.id.image_next, PendingIntent.getService(this, 1, intentNextService, 0));

            Intent intentPrevService = new Intent(this, MusicService.class).setAction("welbero.player20.musicmate.playermusic.mate20.previous.force");
            intentPrevService.putExtra("Sender", "StandardWidget");
            remoteViews.setOnClickPendingIntent(R.id.image_prev, PendingIntent.getService(this, 2, intentPrevService, 0));

            Intent intentPauseService = new Intent(this, MusicService.class).setAction("welbero.player20.musicmate.playermusic.mate20.togglepause");
            intentPauseService.putExtra("Sender", "StandardWidget");
            remoteViews.setOnClickPendingIntent(R.id.image_playpause, PendingIntent.getService(this, 3, intentPauseService, 0));

            Intent playQueueIntent = Navigator.createQueueIntent(this);
            playQueueIntent.putExtra("Sender", "StandardWidget");
            remoteViews.setOnClickPendingIntent(R.id.image_playqueue,PendingIntent.getActivity(this, 6, playQueueIntent, 0));

            //Layout
            String title = bundle.getString("track");
            // A missing track name leaves the layout's own text, since the views are built fresh.
            if (title != null) {
                remoteViews.setTextViewText(R.id.textView_title, title);
            }
            String subTitle = bundle.getString("artist");
            // Artist "A" with album "B" gives "A - B". A null or empty album gives just "A". A
            // null artist leaves the subtitle unset even when an album is present.
            if (subTitle != null) {
                String album = bundle.getString("album");
                if (!TextUtils.isEmpty(album)) {
                    subTitle = subTitle + " - " + album;
                }
                remoteViews.setTextViewText(R.id.textView_subtitle, subTitle);
            }
            // The blue icon variants apply only to play-pause and the added-favourite state.
            boolean customTheme = ThemeHelper.isCustomTheme(this);
            if (customTheme) {
                ViewHelper.setIconResource(this, remoteViews, R.id.image_playpause, bundle.getBoolean("playing") ? R.drawable.icon_pause_big_vector_blue : R.drawable.icon_play_big_vector_blue);
            } else {
                ViewHelper.setIconResource(this, remoteViews, R.id.image_playpause, bundle.getBoolean("playing") ? R.drawable.icon_pause_big_vector : R.drawable.icon_play_big_vector);
            }
            ViewHelper.setIconResource(this, remoteViews, R.id.image_prev, R.drawable.icon_pre_vector);
            ViewHelper.setIconResource(this, remoteViews, R.id.image_next, R.drawable.icon_next_vector);
            ViewHelper.setIconResource(this, remoteViews, R.id.image_playqueue, R.drawable.icon_play_queue_vector);
            // Favourite state is read from PlaylistProvider by the track's path on each update.
            if (PlaylistProvider.isFavourite(this, bundle.getString("path"))) {
                if (customTheme) {
                    ViewHelper.setIconResource(this, remoteViews, R.id.image_favourite, R.drawable.icon_favourite_added_vector_blue);
                } else {
                    ViewHelper.setIconResource(this, remoteViews, R.id.image_favourite, R.drawable.icon_favourite_added_vector);
                }
            } else {
                ViewHelper.setIconResource(this, remoteViews, R.id.image_favourite, R.drawable.icon_favourite_vector);
            }


            remoteViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_playpause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_favourite, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_playqueue, View.VISIBLE);
            // First push shows the controls and text before the blocking art load; the final push
            // adds the cover.
            appWidgetManager.updateAppWidget(new ComponentName(this, StandardWidget.class), remoteViews);
            // An absent key yields 0, so only an explicit -1 skips the load.
            long albumId = bundle.getLong("albumid");
            Bitmap bitmap = null;
            if (albumId != -1) {
                int width = DisplayUtil.dp2px(this, 300);
                // This taller size is used for the load, the crop and the rounding alike.
                int height = DisplayUtil.dp2px(this, 132);
                try {
                    // get() waits for Glide on this background thread. On failure the exception is
                    // logged and bitmap stays null, so the fallback drawable is shown.
                    bitmap = Glide.with(this).load(MusicUtils.getAlbumArtUri(albumId)).asBitmap().into(width, height).get();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (BlurHelper.isAvailable(bitmap)) {
                    // 对图片做圆角的高斯模糊处理，然后显示到桌面上.
                    Bitmap inputBitmapCrop = BlurHelper.cropBitmap(bitmap, width, height);
                    Bitmap blurred = BlurHelper.blur(inputBitmapCrop, 10);
                    // Intermediates are recycled only once the next step has consumed them; the
                    // rounded bitmap is kept.
                    BlurHelper.recycle(inputBitmapCrop);
                    inputBitmapCrop = BlurHelper.roundCorners(blurred, width, height, DisplayUtil.dp2px(this, 4));
                    BlurHelper.recycle(blurred);
                    bitmap = inputBitmapCrop;
                }
            }
            // The fallback covers an id of -1, a failed load, or a bitmap that
            // BlurHelper.isAvailable rejects.
            if (BlurHelper.isAvailable(bitmap))
                remoteViews.setImageViewBitmap(R.id.imageView_cover, bitmap);
            else
                remoteViews.setImageViewResource(R.id.imageView_cover, R.drawable.widget_big_bg);

            appWidgetManager.updateAppWidget(new ComponentName(this, StandardWidget.class), remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after success and after a caught exception.
        WakeLockHelper.getInstance().release(this);

    }
}
