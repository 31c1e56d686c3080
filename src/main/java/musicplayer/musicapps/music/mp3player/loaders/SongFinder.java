package musicplayer.musicapps.music.mp3player.loaders;

import android.content.Context;
import android.provider.MediaStore;

import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * Finds the library's song for a file path.
 */
public final class SongFinder {

    private SongFinder() {
    }

    /**
     * The song whose file is at this path, or null when the library does not hold it.
     */
    public static Song findSong(Context context, String path) {
        return SongLoader.querySong(context, MediaStore.Audio.Media.DATA + " = ?", path);
    }
}
