/*
 * Deletes play-count rows through the play statistics provider, either all of them or one song's;
 * it keeps no state of its own.
 */
package musicplayer.musicapps.music.mp3player.provider;

import android.content.Context;

/**
 * The play-count scores of songs (PlayStatsContract's top tracks table), keyed by song id.
 */
public final class AlbumCacheStore {

    private static final AlbumCacheStore instance = new AlbumCacheStore();

    private AlbumCacheStore() {
    }

    public static AlbumCacheStore getInstance() {
        return instance;
    }

    public void clear(Context context) {
        context.getContentResolver().delete(
                PlayStatsContract.buildUri(PlayStatsContract.TopTracksTable.NAME, -1), null, null);
    }

    public void removeSong(Context context, long songId) {
        context.getContentResolver().delete(
                PlayStatsContract.buildUri(PlayStatsContract.TopTracksTable.NAME, -1),
                "songid = ?", new String[]{String.valueOf(songId)});
    }
}
