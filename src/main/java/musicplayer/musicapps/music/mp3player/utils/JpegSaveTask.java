/*
 * Writes a bitmap to a file as a JPEG at quality 70 on a background thread. The file is expected
 * at argument index 0 and the bitmap at index 1. The bitmap is recycled in the finally block, even
 * when writing fails, so callers must not use it after handing it over.
 */
package musicplayer.musicapps.music.mp3player.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class JpegSaveTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... data) {
        File file = (File) data[0];
        Bitmap bitmap = (Bitmap) data[1];
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return null;
    }
}
