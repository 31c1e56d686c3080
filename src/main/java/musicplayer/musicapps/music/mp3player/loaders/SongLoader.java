/*
 * Looks up one audio row of the shared media store by a column match and turns the first matching
 * row into a Song; getSongForId is the id lookup built on the generic querySong.
 */
package musicplayer.musicapps.music.mp3player.loaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import musicplayer.musicapps.music.mp3player.data.CursorUtils;
import musicplayer.musicapps.music.mp3player.models.QueryParams;
import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * Reads single songs from the media library.
 */
public final class SongLoader {

    private SongLoader() {
    }

    /**
     * The song with this id, or an empty Song (id -1) when the library has none.
     */
    public static Song getSongForId(Context context, long id) {
        // The id goes in as a bound argument, so id 42 queries with selection "_id = ?" and args
        // ["42"].
        Song song = querySong(context, MediaStore.Audio.Media._ID + " = ?", String.valueOf(id));
        return song != null ? song : new Song();
    }

    static Song querySong(Context context, String selection, String arg) {
        List<Song> songs = CursorUtils.createList(context, Song::new, new QueryParams.Builder()
                .setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(Song.getProjection())
                .setSelection(selection)
                .setSelectionArgs(new String[]{arg})
                .build());
        // Only the first row counts when several match; null signals no match so the caller can
        // tell it apart from a real song.
        return songs.isEmpty() ? null : songs.get(0);
    }
}
