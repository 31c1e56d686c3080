package musicplayer.musicapps.music.mp3player.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import musicplayer.musicapps.music.mp3player.data.CursorUtils;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * File and folder path helpers for the folder lists and the excluded folders.
 */
public final class PathMatcher {

    private PathMatcher() {
    }

    /**
     * Whether the file lies directly in the folder, the same grouping the folder list counts by.
     */
    public static boolean matches(String filePath, String folderPath) {
        if (filePath == null || folderPath == null) {
            return false;
        }
        String parent = new File(filePath).getParent();
        return parent != null && parent.equals(new File(folderPath).getPath());
    }

    public static boolean isInFolder(String filePath, String folderPath) {
        return matches(filePath, folderPath);
    }

    /**
     * Every folder that holds music in the media library, excluded ones included, with its song
     * count, sorted by name. Blocking: call off the main thread.
     */
    public static List<FolderItem> getIgnoredFolders() {
        List<Song> songs = CursorUtils.createList(AppContextHolder.getInstance().getAppContext(),
                Song::new, Song.buildQuery());
        Map<String, List<Song>> byFolder = new LinkedHashMap<>();
        for (Song song : songs) {
            String parent = new File(song.path).getParent();
            if (parent == null) {
                continue;
            }
            List<Song> inFolder = byFolder.get(parent);
            if (inFolder == null) {
                inFolder = new ArrayList<>();
                byFolder.put(parent, inFolder);
            }
            inFolder.add(song);
        }
        List<FolderItem> folders = new ArrayList<>(byFolder.size());
        long id = 0;
        for (Map.Entry<String, List<Song>> entry : byFolder.entrySet()) {
            List<Song> inFolder = entry.getValue();
            folders.add(new FolderItem(id++, new File(entry.getKey()).getName(),
                    inFolder.get(0).path, inFolder.size()));
        }
        Collections.sort(folders, (lhs, rhs) -> lhs.name.compareToIgnoreCase(rhs.name));
        return folders;
    }

    /**
     * 512 gives "512 B", 1536 gives "1.50 KB", 5,242,880 gives "5.00 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
