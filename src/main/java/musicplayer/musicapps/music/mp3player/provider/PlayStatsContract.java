package musicplayer.musicapps.music.mp3player.provider;

import android.net.Uri;

/**
 * Content URIs of the play statistics served by PlayStatsProvider. A table's URI answers rows
 * (songid, timeplayed) for recently played and (songid, playcountscore) for top tracks, newest or
 * highest first.
 */
public final class PlayStatsContract {

    public static final String AUTHORITY = "welbero.player20.musicmate.playermusic.mate20.playstats";
    /**
     * This is the query parameter name that PlayStatsProvider.query reads back.
     */
    static final String PARAM_LIMIT = "limit";

    private PlayStatsContract() {
    }

    /**
     * The URI of a table; a limit of -1 (or any value below 1) means all rows.
     */
    public static Uri buildUri(String table, int limit) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(table);
        // For example, buildUri("top_tracks", 10) appends ?limit=10, while limits of 0 or -1
        // append nothing.
        if (limit > 0) {
            builder.appendQueryParameter(PARAM_LIMIT, String.valueOf(limit));
        }
        return builder.build();
    }

    public static final class RecentlyPlayedTable {
        public static final String NAME = "recently_played";

        private RecentlyPlayedTable() {
        }
    }

    public static final class TopTracksTable {
        public static final String NAME = "top_tracks";

        private TopTracksTable() {
        }
    }
}
