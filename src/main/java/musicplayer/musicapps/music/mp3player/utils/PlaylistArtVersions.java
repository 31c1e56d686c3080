package musicplayer.musicapps.music.mp3player.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Playlist id to the time its cover last changed; used as the image cache signature of the
 * playlist cover.
 */
public class PlaylistArtVersions {

    public static final Map<Long, Long> versions = new ConcurrentHashMap<>();
}
