/*
 * Recognizes audio files by extension and folds a flat song list into per-album summaries, which
 * buildArtists can fold again into per-artist summaries. buildAlbums keys a map by album id and
 * counts songs in each SongBase's position field. buildArtists looks albums up by path, counts
 * albums in the item's year field and sums the album song counts into trackCount. Both return map
 * values, so the output order is not defined.
 */
package musicplayer.musicapps.music.mp3player.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.SongBase;

public class AlbumUtils {
    /**
     * Every entry is lowercase, so isAudioFile lowercases the extension before checking
     * membership.
     */
    private static Set<String> audioExtensions = new HashSet<String>();

    static {
        audioExtensions.add("ogg");
        audioExtensions.add("mp3");
        audioExtensions.add("wma");
        audioExtensions.add("wav");
        audioExtensions.add("mp2");
        audioExtensions.add("ape");
        audioExtensions.add("aac");
        audioExtensions.add("flac");
        audioExtensions.add("m4r");
        audioExtensions.add("mmf");
        audioExtensions.add("mid");
        audioExtensions.add("midi");
        audioExtensions.add("ts");
        audioExtensions.add("m4a");
        audioExtensions.add("ota");
        audioExtensions.add("rtx");
    }

    public static boolean isAudioFile(String path) {
        if (path == null)
            return false;
        int index = path.lastIndexOf('.');
        if (index >= 0) {
            // This is the text after the last dot: "Song.MP3" gives "MP3", which then matches as
            // "mp3". A dot only in a folder name, as in "a.b/track", yields "b/track" and no
            // match, and a trailing dot yields an empty extension.
            String ext = path.substring(index + 1);
            // Locale.ENGLISH keeps the case mapping fixed, so "MIDI" lowercases to "midi" even
            // under a Turkish locale.
            if (audioExtensions.contains(ext.toLowerCase(Locale.ENGLISH)))
                return true;
        }
        return false;
    }

    public static List<SongBase> buildAlbums(List<Song> songList) {
        Map<Long, SongBase> albumMap = new HashMap<>();

        for (Song song : songList) {
            SongBase findOne = albumMap.get(song.albumId);
            if (findOne != null) {
                // position serves as the song count, so three songs sharing one album id end with
                // position 3.
                findOne.position++;
            } else {
                findOne = new SongBase(song.albumId,
                        song.albumName, song.artistName, song.artistId, 1, 0);
                albumMap.put(findOne.id, findOne);
            }
        }

        return new ArrayList<>(albumMap.values());
    }

    public static List<AlbumItem> buildArtists(List<SongBase> albuns) {
        Map<String, AlbumItem> artistMap = new HashMap<>();
        AlbumItem findOne;
        for (SongBase album : albuns) {
            findOne = artistMap.get(album.path);
            if (findOne != null) {
                // year counts albums here: two albums with 3 and 5 songs that meet under one key
                // give year 2 and trackCount 8.
                findOne.year++;
                findOne.trackCount += album.position;
            } else {
                findOne = new AlbumItem(album.sourceId,
                        album.path, 1, album.position);
                artistMap.put(findOne.name, findOne);
            }
        }

        return new ArrayList<>(artistMap.values());
    }

}
