/*
 * Stand-in for the device's audio decoder: Robolectric's ShadowMediaPlayer plays nothing and knows no file,
 * so each file the app opens is given the duration the stand-in media library stored for it; a file the
 * library lacks cannot be opened. Positions then run on Robolectric's clock.
 */
package standin.media;

import android.database.Cursor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class MediaPlayback {
    private MediaPlayback() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(MediaPlayback::describe);
    }

    private static ShadowMediaPlayer.MediaInfo describe(DataSource source) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (DataSource.toDataSource(c.getString(0)).equals(source)) {
                    // Preparation delay is zero here; a real decoder takes time to prepare.
                    return new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0);
                }
            }
        }
        return null;
    }
}
