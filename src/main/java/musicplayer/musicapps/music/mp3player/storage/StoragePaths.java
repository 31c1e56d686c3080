package musicplayer.musicapps.music.mp3player.storage;

import android.content.Context;

import java.io.File;

/**
 * Folders the app keeps files in: the playlist backups (manual, auto, the previous manual set and
 * a temporary set being written) under the app's external files folder, and the artwork cache.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    private static String backupDir(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is not available; the internal
        // files folder is used then.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "PlaylistBackup");
        // Only the parent folder is created here, not the named subfolder.
        root.mkdirs();
        return new File(root, name).getPath();
    }

    public static String manualBackupDir(Context context) {
        return backupDir(context, "manual");
    }

    public static String autoBackupDir(Context context) {
        return backupDir(context, "auto");
    }

    public static String previousBackupDir(Context context) {
        return backupDir(context, "previous");
    }

    public static String tempBackupDir(Context context) {
        return backupDir(context, "temp");
    }

    /**
     * The artwork cache folder, ending with a separator.
     */
    public static String getArtworkCacheDir(Context context) {
        return new File(context.getCacheDir(), "artwork").getPath() + File.separator;
    }

    /**
     * Deletes a file, or a folder with everything in it; false if anything is left.
     */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file, so a file falls straight through to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because delete fails on a folder that is not empty.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
