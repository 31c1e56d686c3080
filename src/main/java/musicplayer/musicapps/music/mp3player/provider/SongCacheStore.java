/*
 * Deletes rows of the recently played table through the content resolver: clear removes every row,
 * removeSong only those whose songid matches. The single eager instance holds no state.
 */
package musicplayer.musicapps.music.mp3player.provider;

import android.content.Context;

/**
 * The recently played songs (PlayStatsContract's recently played table), keyed by song id.
 */
public final class SongCacheStore {

    private static final SongCacheStore instance = new SongCacheStore();

    private SongCacheStore() {
    }

    public static SongCacheStore getInstance() {
        return instance;
    }

    public void clear(Context context) {
        context.getContentResolver().delete(
                PlayStatsContract.buildUri(PlayStatsContract.RecentlyPlayedTable.NAME, -1), null, null);
    }

    public void removeSong(Context context, long songId) {
        // The id is passed as a bound argument, so every row with that songid is removed.
        context.getContentResolver().delete(
                PlayStatsContract.buildUri(PlayStatsContract.RecentlyPlayedTable.NAME, -1),
                "songid = ?", new String[]{String.valueOf(songId)});
    }
}
