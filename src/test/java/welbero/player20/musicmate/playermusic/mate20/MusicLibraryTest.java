/*
 * Writes four tagged audio files into two folders, has Host scan them, and reads the resulting
 * library back through DataManager as songs, folders, albums and artists. Each group is flattened
 * into a TreeMap keyed by name, so the comparison strings do not depend on the order in which the
 * library emits items. Every read is bounded by a timeout, so an empty or stalled stream fails the
 * test instead of hanging it.
 */
package welbero.player20.musicmate.playermusic.mate20;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.SongBase;
import standin.host.Host;

import static org.junit.Assert.assertEquals;

/** The music library loads: songs with their tags, grouped into folders, albums and artists. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void listsTheScannedSongsAndGroupsThem() throws Exception {
        File music = temp.newFolder("music");
        // write returns the audio file it created. Its parent is kept so later files go into the
        // same Rock folder and its path can be compared with the folder list.
        File rock = TaggedAudio.write(new File(music, "Rock"), "one", 70, 1000, "Alpha", "Ann", "First", 1).getParentFile();
        TaggedAudio.write(rock, "two", 70, 1000, "Beta", "Ann", "First", 2);
        File jazz = TaggedAudio.write(new File(music, "Jazz"), "three", 70, 1000, "Gamma", "Bob", "Second", 1).getParentFile();
        TaggedAudio.write(jazz, "four", 70, 1000, "Delta", "Ann", "Third", 1);
        // Host.library reports the count it scanned, and all four written files must be found.
        assertEquals(4, Host.library(music));

        DataManager library = DataManager.getInstance();
        Map<String, String> songs = new TreeMap<>();
        // The 20-second timeout turns a stream that never emits into a failure rather than a stuck
        // test.
        for (Song song : library.getSongs().timeout(20, TimeUnit.SECONDS).blockingFirst()) {
            // Duration is in milliseconds and integer-divided: a 70-second file gives 70000, which
            // prints as 70s.
            songs.put(song.title, song.artistName + "/" + song.albumName + " " + new File(song.path).getParentFile().getName()
                    + " " + song.duration / 1000 + "s");
        }
        assertEquals("{Alpha=Ann/First Rock 70s, Beta=Ann/First Rock 70s, Delta=Ann/Third Jazz 70s, Gamma=Bob/Second Jazz 70s}",
                songs.toString());

        Map<String, Integer> folders = new TreeMap<>();
        for (FolderItem folder : library.getDirectories().timeout(20, TimeUnit.SECONDS).blockingFirst()) {
            // The key combines name and full path, so two folders with the same name in different
            // places would stay apart.
            folders.put(folder.name + " " + folder.path, folder.songCount);
        }
        assertEquals("{Jazz " + jazz.getPath() + "=2, Rock " + rock.getPath() + "=2}", folders.toString());

        Map<String, String> albums = new TreeMap<>();
        // Albums come back as SongBase. As the expected string shows, title carries the album
        // name, path the artist, and position the song count: First has Alpha and Beta, so
        // First=Ann 2.
        for (SongBase album : library.getAlbums().timeout(20, TimeUnit.SECONDS).blockingFirst()) {
            albums.put(album.title, album.path + " " + album.position);
        }
        assertEquals("{First=Ann 2, Second=Bob 1, Third=Ann 1}", albums.toString());

        Map<String, String> artists = new TreeMap<>();
        for (AlbumItem artist : library.getArtists().timeout(20, TimeUnit.SECONDS).blockingFirst()) {
            // Here year carries the number of albums and trackCount the number of songs: Ann has
            // First and Third with Alpha, Beta and Delta, giving 2 albums and 3 songs.
            artists.put(artist.name, artist.year + " albums " + artist.trackCount + " songs");
        }
        assertEquals("{Ann=2 albums 3 songs, Bob=1 albums 1 songs}", artists.toString());
    }
}
