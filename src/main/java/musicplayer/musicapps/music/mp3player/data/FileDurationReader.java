package musicplayer.musicapps.music.mp3player.data;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import musicplayer.musicapps.music.mp3player.utils.ErrorLogger;

/**
 * Reads the duration of audio files: from the media library when it holds the file, otherwise
 * from the file itself.
 */
public class FileDurationReader {

    /** The load state of a file item's duration. */
    public enum ReadState {
    }

    private final Context context;

    public FileDurationReader(Context context) {
        this.context = context;
    }

    /**
     * The duration in ms, or 0 when it cannot be read.
     */
    public long getDuration(String path) {
        // Matched on the exact DATA path, so a file the media library does not hold returns no
        // row.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // When the library has a row, its value is returned and the file is never
                    // opened.
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing tag reads as 0. A non-numeric one throws NumberFormatException, which is
            // caught below as a RuntimeException.
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            ErrorLogger.log("FileDurationReader", "Cannot read the duration of " + path, e);
            return 0L;
        } finally {
            try {
                // A failure in release is ignored, so it cannot replace the value already
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
