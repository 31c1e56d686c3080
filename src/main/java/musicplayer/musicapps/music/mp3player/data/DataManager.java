package musicplayer.musicapps.music.mp3player.data;

import a.b.e.g;
import a.b.m;
import a.b.u;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.g.j;
import android.util.Log;

import com.a.a.a.f;
import com.a.a.a.h;
import com.d.b.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.models.ArtistItem;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.InclExclItem;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.SongBase;
import musicplayer.musicapps.music.mp3player.provider.DatabaseHelper;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.AlbumUtils;
import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.ErrorLogger;
import musicplayer.musicapps.music.mp3player.utils.PathMatcher;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexScrollerHelper;

//Utility class which caches relays and provides helper methods to get observables
public class DataManager {

    /**
     * The holder class is loaded only on the first getInstance call, so the singleton is created
     * lazily, and class initialization makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final DataManager instance = new DataManager();
    }

    private b_2<List<Song>> songsSubject = b_2.a();
    private b_2<List<Song>> allSongsSubject = b_2.a();
    private b_2<List<InclExclItem>> excludeSubject = b_2.a();
    private b_2<List<FolderItem>> ignoreSubject = b_2.a();
    private b_2<List<ArtistItem>> playlistsSubject = b_2.a();
    private b_2<List<SongBase>> albumsSubject = b_2.a();
    private b_2<List<AlbumItem>> artistsSubject = b_2.a();
    private b_2<List<FolderItem>> directoriesSubject = b_2.a();
    private b_2<List<FolderItem>> allDirectoriesSubject = b_2.a();
    private b_2<j<Boolean, Boolean>> ignorePairSubject = b_2.a();

    private a.b.b.b_2 allSongsObservable;
    private a.b.b.b_2 songsObservable;
    private a.b.b.b_2 excludeObservable;
    private a.b.b.b_2 ignoreObservable;
    private a.b.b.b_2 albumsObservable;
    private a.b.b.b_2 artistsObservable;
    private a.b.b.b_2 directoriesObservable;
    private a.b.b.b_2 allDirectoriesObservable;
    private a.b.b.b_2 ignorePairObservable;

    private com.squareup.a.b_2 db;
    private com.squareup.a.b_2 legacyDb;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return InstanceHolder.instance;
    }

    public m<List<Song>> getAllSongs() {
        // The query is started once and rebuilt only when there is no subscription or the previous
        // one has been disposed; every caller shares the same cached subject.
        if (allSongsObservable == null || allSongsObservable.p_()) {
            Log.e("DataManager", "Query all songs");
            allSongsObservable = SqlBriteQueries.queryList(AppContextHolder.getInstance().getContext(), Song::new, Song.buildQuery())
                    .g()
                    .a(allSongsSubject, error -> {
                        ErrorLogger.log("DataManager", "getAllSongsRelay threw error", error);
                        // On error the subject is fed an empty list so that downstream
                        // combinations keep emitting instead of waiting forever for a first value.
                        allSongsSubject.a(Collections.<Song>emptyList());
                    });
        }
        // Each subscriber gets its own ArrayList copy, so changing the returned list does not
        // change the cached list that other subscribers see.
        return allSongsSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    /** Runs the song query again, built with the sort order now stored; the lists fed from it follow. */
    public void rebuildSongQuery() {
        if (allSongsObservable != null) {
            allSongsObservable.a();
        }
        getAllSongs();
    }

    private m<j<Boolean, Boolean>> getIgnorePairs() {
        if (ignorePairObservable == null || ignorePairObservable.p_()) {
            Log.d("DataManager", "Listen ignore pair");

            ignorePairObservable =
                    PlaybackState.ignorePairRelay.g().a(ignorePairSubject, (error) -> {
                        com.google.a.a.a.a.a.a_2.a(error);
                        ErrorLogger.log("DataManager", "getAllSongsRelay threw error", error);
                    });

            // The current filter settings are pushed into the relay after subscribing, so the
            // subject holds a pair before getSongs combines it with the other sources.
            BackupSettings settings = BackupSettings.getInstance(AppContextHolder.getInstance().getContext());
            PlaybackState.ignorePairRelay.a_(j.a(settings.isSizeFilterEnabled(), settings.isDurationFilterEnabled()));
        }
        return ignorePairSubject.b(a.b.i.a_2.b());
    }

    public m<List<Song>> getSongs() {
        if (songsObservable == null || songsObservable.p_()) {
            Log.e("DataManager", "Get songs Relay");
            // The filtered list is emitted only after all three sources (all songs, excludes and
            // the ignore pair) have each emitted at least once. After that, a change in any one of
            // them runs the filter again.
            songsObservable = m.a(getAllSongs(), getExcludes(), getIgnorePairs(),
                    (songs, exclude, ignore) -> {
                        Log.e("DataManager", "Get songs Relay:combine latest  songs:" + songs.size() + " exclude" + exclude.size());
                        // The flags are read fresh from settings rather than from the ignore pair;
                        // the pair only triggers recomputation.
                        BackupSettings settings = BackupSettings.getInstance(AppContextHolder.getInstance().getContext());
                        boolean filterSize = settings.isSizeFilterEnabled();
                        boolean filterDuration = settings.isDurationFilterEnabled();
                        boolean shouldExclude = !exclude.isEmpty();
                        // When no filter is active, the input list is passed through unchanged
                        // without being copied.
                        return filterSize || filterDuration || shouldExclude ?
                                com.a.a.g.a(songs).a((h<Song>) song -> {
                                    // Size limit in bytes, duration limit in milliseconds
                                    if (filterSize && song.size < 51200L) {
                                        return false;
                                    }
                                    // Example: a 45-second track (45000 ms) is dropped when the
                                    // duration filter is on, because 45000 < 60000.
                                    if (filterDuration && song.duration < 60000) {
                                        return false;
                                    }
                                    if (shouldExclude
                                            && com.a.a.g.a(exclude).c((item) -> PathMatcher.matches(song.path, item.path)))
                                        return false;
                                    return true;
                                }).c() : songs;
                    })
                    .b(a.b.i.a_2.b())
                    .a(songsSubject, (error) -> {
                        com.google.a.a.a.a.a.a_2.a(error);
                        ErrorLogger.log("DataManager", "getSongsRelay threw error", error);
                    });
        }
        return songsSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    private m<List<FolderItem>> getAllDirectories() {
        if (allDirectoriesObservable == null || allDirectoriesObservable.p_()) {
            Log.e("DataManager", "Query all Directories");
            allDirectoriesObservable = SqlBriteQueries.queryList(AppContextHolder.getInstance().getContext(), FolderItem::new, FolderItem.buildQuery())
                    .g()
                    .a(allDirectoriesSubject, error -> {
                        ErrorLogger.log("DataManager", "getAllDirectoriesRelay threw error", error);
                    });
        }
        return allDirectoriesSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    public m<List<FolderItem>> getDirectories() {
        if (directoriesObservable == null || directoriesObservable.p_()) {
            Log.e("DataManager", "Get directories Relay");
            // Directories are recomputed whenever either the directory query or the filtered song
            // list changes, so excluded songs also drop out of the folder counts.
            directoriesObservable = m.a(getAllDirectories(), getSongs(), (directories, songs) -> {

                // Songs are grouped by their parent folder path; that path must equal
                // FolderItem.path exactly for a folder to match.
                List<Map.Entry<String, List<Song>>> groupByDirectory = com.a.a.g.a(songs).b((Song song) -> new File(song.path).getParent()).c();
                List<String> paths = com.a.a.g.a(songs).a((f<Song, String>) (index, song) -> new File(song.path).getParent()).b().c();
                Log.e("DataManager", "Get directories Relay:combine latest  directories:" + directories.size() + " song paths:" + paths.size());

                // Keep only directories that contain songs and store their song count
                List<FolderItem> finalDirectories = com.a.a.g.a(directories).a((h<FolderItem>) folder -> {
                    List<Map.Entry<String, List<Song>>> dirs = com.a.a.g.a(groupByDirectory).a((h<Map.Entry<String, List<Song>>>) entry ->
                            entry.getKey().equals(folder.path)
                    ).c();
                    if (dirs.size() == 0) return false;

                    // songCount is written onto the shared FolderItem instance in place, so the
                    // value from the latest emission replaces any earlier one.
                    folder.songCount = dirs.get(0).getValue().size();
                    Log.e("DataManager", "Directory:" + folder.name + "  " + folder.songCount);
                    return true;
                }).c();

                // The index is prepared on the filtered list, so it only covers folders that still
                // contain songs.
                IndexScrollerHelper.prepareIndex(finalDirectories);

                return finalDirectories;
            }).b(a.b.i.a_2.b()).a(directoriesSubject, (error) -> {
                com.google.a.a.a.a.a.a_2.a(error);
                ErrorLogger.log("DataManager", "getSongsRelay threw error", error);
            });
        }
        return directoriesSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    public m<List<SongBase>> getAlbums() {
        if (albumsObservable == null || albumsObservable.p_()) {
            // Albums are derived from the filtered songs, and artists are derived from those
            // albums, so any exclude or filter change flows through to both.
            albumsObservable = getSongs()
                    .c((songs -> m.b(AlbumUtils.buildAlbums(songs))))
                    .a(albumsSubject, (error) -> {
                        com.google.a.a.a.a.a.a_2.a(error);
                        ErrorLogger.log("DataManager", "getAlbumsRelay threw error: ", error);
                    });
        }
        return albumsSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    public m<List<AlbumItem>> getArtists() {
        if (artistsObservable == null || artistsObservable.p_()) {
            artistsObservable = getAlbums()
                    .c((albums -> m.b(AlbumUtils.buildArtists(albums))))
                    .a(artistsSubject, (error) -> {
                        com.google.a.a.a.a.a.a_2.a(error);
                        ErrorLogger.log("DataManager", "getAlbumsRelay threw error: ", error);
                    });
        }
        return artistsSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    public m<List<InclExclItem>> getExcludes() {
        if (excludeObservable == null || excludeObservable.p_()) {
            // Only rows with type 1 are read; the query emits again whenever the incexc table
            // changes.
            excludeObservable = getInstance().getDb()
                    .a("incexc", "SELECT * FROM incexc WHERE type = ?", "1")
                    .a((g<Cursor, InclExclItem>) InclExclItem::new)
                    .g()
                    .b(a.b.i.a_2.b())
                    .a(excludeSubject, error -> {
                        com.google.a.a.a.a.a.a_2.a(error);
                        ErrorLogger.log("DataManager", "getExcludeRelay threw error", error);
                    });
        }
        return excludeSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    public m<List<FolderItem>> getIgnored() {
        if (ignoreObservable == null || ignoreObservable.p_()) {
            // The ignored-folder scan runs once on a background scheduler and then completes.
            // resetIgnored has to clear it before a rescan can happen.
            ignoreObservable = u.b(() -> PathMatcher.getIgnoredFolders())
                    .b(a.b.i.a_2.c())
                    .a(ignoreSubject, com.google.a.a.a.a.a.a_2::a);
        }
        return ignoreSubject.b(a.b.i.a_2.b()).e((ArrayList::new));
    }

    public m<List<Song>> getSongsFiltered(h<Song> filter) {
        return getSongs()
                .e((songs) ->
                        com.a.a.g.a(songs).a(filter).c()
                );
    }

    /**
     * This is a synchronous variant that reads excludes straight from the provider instead of from
     * the cached subject. It keeps the songs that match an excluded path rather than removing
     * them.
     */
    public List<Song> filterExcluded(Context context, List<Song> songs) {
        List<String> exclude = com.a.a.g.a(musicplayer.musicapps.music.mp3player.provider.InclExclProvider.getInstance().getItems(context))
                .a((f<InclExclItem, String>) (index, item) -> item.path).c();
        return com.a.a.g.a(songs).b((h<Song>) song -> com.a.a.g.a(exclude).c(item -> PathMatcher.matches(song.path, item))).c();
    }

    public void resetIgnored() {
        if (ignoreObservable != null) {
            // The subscription is disposed and then set to null, so the next getIgnored call
            // starts a new scan.
            ignoreObservable.a();
            ignoreObservable = null;
        }
    }

    public boolean needsIgnoreRefresh() {
        return ignoreObservable == null || ignoreObservable.p_();
    }

    public com.squareup.a.b_2 getDb() {
        // The database is created lazily on first use. No lock is taken, so concurrent first calls
        // could each build one.
        if (db == null) {
            db = new com.squareup.a.e.a_2()
                    .a()
                    .a(DatabaseHelper.getInstance(AppContextHolder.getInstance().getContext()), a.b.i.a_2.b());
        }
        return db;
    }

    public com.squareup.a.b_2 getLegacyDb() {
        if (legacyDb == null) {
            legacyDb = new com.squareup.a.e.a_2()
                    .a().a(new PlaylistProvider(AppContextHolder.getInstance().getContext()), a.b.i.a_2.b());
        }
        return legacyDb;
    }

}
