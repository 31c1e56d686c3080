/*
 * Handles the widget's favourite broadcast off the main thread. onReceive ignores other actions
 * and intents without a path, then calls goAsync and runs toggle and the widget refresh on a new
 * thread. The pending result is finished whether or not they succeed. toggle removes the path from
 * the favourites playlist if isFavourite reports it; otherwise it adds the path, first creating
 * the playlist when findIdByName finds none.
 */
package welbero.player20.musicmate.playermusic.mate20.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;

import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import welbero.player20.musicmate.playermusic.mate20.MusicService;
import welbero.player20.musicmate.playermusic.mate20.R;

/**
 * Widget favourite button: adds the track's path to the favourites playlist (the playlist named
 * R.string.my_favourite_title, created when missing) or removes it when already there, then sends
 * the same track bundle back to the widgets so the heart icon is redrawn.
 */
public class ToggleFavouriteReceiver extends BroadcastReceiver {

    public static final String ACTION_TOGGLE_FAVOURITE = "welbero.player20.musicmate.playermusic.mate20.action.toggle_favourite";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_TOGGLE_FAVOURITE.equals(intent.getAction())) {
            return;
        }
        final Bundle extras = intent.getExtras();
        final String path = extras == null ? null : extras.getString("path");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast alive past onReceive's return until finish is called.
        final PendingResult pendingResult = goAsync();
        new Thread(() -> {
            try {
                toggle(appContext, path);
                // The widgets are told only after a successful toggle; on a failure it is logged
                // and they keep the old icon.
                MusicService.notifyWidgets(appContext, extras);
            } catch (Exception e) {
                Log.e("ToggleFavourite", "toggle failed", e);
            } finally {
                // Runs even when toggle throws, so the pending broadcast is always released.
                pendingResult.finish();
            }
        }, "toggle-favourite").start();
    }

    private static void toggle(Context context, String path) {
        String favouriteName = context.getString(R.string.my_favourite_title);
        long playlistId = PlaylistProvider.findIdByName(favouriteName);
        if (PlaylistProvider.isFavourite(context, path)) {
            // Throughout, -1L stands for no playlist; a favourite with no playlist found is left
            // as it is.
            if (playlistId != -1L) {
                PlaylistProvider.removeFromPlaylist(path, playlistId);
            }
            return;
        }
        if (playlistId == -1L) {
            playlistId = PlaylistProvider.createPlaylist(favouriteName);
        }
        // createPlaylist can also return -1L, in which case nothing is added.
        if (playlistId != -1L) {
            PlaylistProvider.addSongs(playlistId, Collections.singletonList(path));
        }
    }
}
