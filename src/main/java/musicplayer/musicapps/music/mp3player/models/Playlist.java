/*
 * Represents either a stored playlist row or one of three generated lists, whose negative ids are
 * fixed in PlaylistType. loadSongs chooses the source from the id: stored playlists come from
 * PlaylistProvider; last-added comes from DataManager songs filtered by date; recently-played and
 * top-tracks read the play-stats provider and join it against DataManager songs. Each branch
 * returns an Observable whose list is sorted again every time its source emits.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Pair;

import com.annimon.stream.Stream;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.data.SqlBriteQueries;
import musicplayer.musicapps.music.mp3player.provider.PlayStatsContract;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.CompareUtils;

import io.reactivex.Observable;

public class Playlist implements Serializable {

    public final long id;

    public String name;

    public int songCount;

    public String icon;

    public int order;

    /**
     * The id of -1 maps to LastAdded in fromId, so loadSongs on an empty playlist yields the
     * last-added list.
     */
    public Playlist(){
        this.id = -1;
        this.name = "";
        this.songCount = -1;
    }

    public Playlist(long id, String name, int size) {
        this.id = id;
        this.name = name;
        this.songCount = size;
    }

    /**
     * Only id, name and, when present, _order are read. songCount stays 0 and icon stays null. Any
     * error while reading _order is swallowed, so a cursor without that column still gives a
     * playlist.
     */
    public Playlist(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        this.name = cursor.getString(cursor.getColumnIndex(Playlists.NAME));
        try {
            int columnIndex = cursor.getColumnIndex("_order");
            if (columnIndex != -1) {
                this.order = cursor.getInt(columnIndex);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Playlist playlist = (Playlist) o;

        if (id != playlist.id) return false;
        if (name != null ? !name.equals(playlist.name) : playlist.name != null) return false;
        if (icon != null ? !icon.equals(playlist.icon) : playlist.icon != null) return false;
        if (playlist.order != order) return false;
        return songCount == playlist.songCount;

    }

    /**
     * Uses only id, name and icon, a subset of what equals compares, so playlists that are equal
     * still hash alike.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }

    public Observable<List<Song>> loadSongs() {
        // Any id that matches no generated type, including every positive stored id, falls to
        // NativeList.
        PlaylistType type = PlaylistType.fromId(id);
        switch (type) {
            case NativeList:
                return PlaylistProvider.getPlaylistSongs(this)
                        .map(songs -> {
                            // Songs of a stored playlist come back in ascending playlistOrder.
                            Collections.sort(songs, (song1, song2) -> CompareUtils.compare(song1.playlistOrder, song2.playlistOrder));
                            return songs;
                        });
            case LastAdded:
                // The cutoff is the current epoch seconds minus 28 days (60*60*24*28 = 2,419,200
                // s). A song whose dateAdded is 27 days old passes and one 29 days old does not.
                long seconds = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 28L;
                return DataManager.getInstance().getSongsFiltered(song -> song.dateAdded > seconds)
                        .map(songs -> {
                            // Comparing song2 against song1 reverses the order, so the newest
                            // additions come first.
                            Collections.sort(songs, (song1, song2) -> CompareUtils.compare(song2.dateAdded, song1.dateAdded));
                            return songs;
                        });
            case RecentlyPlayed: {
                Uri uri = PlayStatsContract.buildUri(PlayStatsContract.RecentlyPlayedTable.NAME, -1);
                QueryParams params = new QueryParams.Builder().uri(uri).build();
                // Reads (song id, time played) pairs, then filters the full song list against them
                // on every emission. anyMatch scans all pairs for each song, so the work grows
                // with songs times entries.
                return SqlBriteQueries.queryList(AppContextHolder.getInstance().getContext(),
                        cursor -> Pair.create(cursor.getLong(cursor.getColumnIndexOrThrow("songid")),
                                cursor.getLong(cursor.getColumnIndexOrThrow("timeplayed"))), params)
                        .flatMap(times -> DataManager.getInstance().getSongsFiltered(song -> {
                            // Matching songs get lastPlayedTime stamped as a side effect of the
                            // filter, then are sorted newest first.
                            return Stream.of(times).anyMatch(song_time -> {
                                // The first matching pair wins. Its time is written onto the Song
                                // object itself, which the sort below reads.
                                if (song_time.first.equals(song.id)) {
                                    song.lastPlayedTime = song_time.second;
                                    return true;
                                }
                                return false;
                            });
                        }))
                        .map(songs -> {
                            // Descending lastPlayedTime, so the most recently played song comes
                            // first.
                            Collections.sort(songs, (song1, song2) -> CompareUtils.compare(song2.lastPlayedTime, song1.lastPlayedTime));
                            return songs;
                        });
            }
            case TopTracks: {
                Uri uri = PlayStatsContract.buildUri(PlayStatsContract.TopTracksTable.NAME, 100);
                QueryParams params = new QueryParams.Builder().uri(uri).build();
                // Same join as recently played, but it reads playcountscore as a float and stamps
                // it onto playCountScore.
                return SqlBriteQueries.queryList(AppContextHolder.getInstance().getContext(),
                        cursor -> Pair.create(cursor.getLong(cursor.getColumnIndexOrThrow("songid")),
                                cursor.getFloat(cursor.getColumnIndexOrThrow("playcountscore"))), params)
                        .flatMap(scores -> DataManager.getInstance().getSongsFiltered(song -> {
                            return Stream.of(scores).anyMatch(song_score -> {
                                if (song_score.first.equals(song.id)) {
                                    song.playCountScore = song_score.second;
                                    return true;
                                }
                                return false;
                            });
                        }))
                        .map(songs -> {
                            // Descending score: for example, scores 3.5, 9.0 and 1.2 come out as
                            // 9.0, 3.5, 1.2.
                            Collections.sort(songs, (song1, song2) -> Float.valueOf(song2.playCountScore).compareTo(song1.playCountScore));
                            return songs;
                        });
            }
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "Playlist{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", songCount=" + songCount +
                ", icon='" + icon + '\'' +
                ", order=" + order +
                '}';
    }

    /**
     * Each generated list has a fixed negative id and a string resource for its display name.
     * NativeList's -999 is also the fallback result of fromId.
     */
    public enum PlaylistType {
        LastAdded(-1, R.string.playlist_last_added),
        RecentlyPlayed(-2, R.string.playlist_recently_played),
        TopTracks(-3, R.string.playlist_top_tracks),
        NativeList(-999, R.string.playlist);

        public long id;
        public int nameRes;

        PlaylistType(long id, int nameRes) {
            this.id = id;
            this.nameRes = nameRes;
        }

        /**
         * A linear scan over the four constants. For example, fromId(-2) returns RecentlyPlayed,
         * while fromId(42) and fromId(-999) both return NativeList.
         */
        public static PlaylistType fromId(long id) {
            for (PlaylistType type : PlaylistType.values()) {
                if (type.id == id) {
                    return type;
                }
            }

            return PlaylistType.NativeList;
        }
    }
}
