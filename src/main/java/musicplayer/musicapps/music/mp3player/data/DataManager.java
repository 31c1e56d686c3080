/*
 * Keeps shared RxJava relays for the library's songs, folders, albums, artists and exclude rules,
 * and starts the subscriptions that fill them lazily on first request. Data flows in layers: the
 * raw song query, the exclude table and the size and duration filter flags combine into the
 * filtered songs. The filtered songs feed albums and then artists, and together with the raw
 * folder query they feed the directory list. A getter starts its source only when its Disposable
 * is null or disposed, then hands out the relay with each emission copied into a new ArrayList.
 * Both BriteDatabase wrappers are created on first use and then reused.
 */
package musicplayer.musicapps.music.mp3player.data;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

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
     * The instance is built when getInstance first touches this nested class, and class
     * initialization guarantees that it is built only once.
     */
    private static final class InstanceHolder {
        private static final DataManager instance = new DataManager();
    }

    /**
     * A BehaviorRelay replays its latest list to each new subscriber and never terminates, so an
     * upstream error ends only the subscription feeding it, not the relay.
     */
    private BehaviorRelay<List<Song>> songsSubject = BehaviorRelay.create();
    private BehaviorRelay<List<Song>> allSongsSubject = BehaviorRelay.create();
    private BehaviorRelay<List<InclExclItem>> excludeSubject = BehaviorRelay.create();
    private BehaviorRelay<List<FolderItem>> ignoreSubject = BehaviorRelay.create();
    private BehaviorRelay<List<ArtistItem>> playlistsSubject = BehaviorRelay.create();
    private BehaviorRelay<List<SongBase>> albumsSubject = BehaviorRelay.create();
    private BehaviorRelay<List<AlbumItem>> artistsSubject = BehaviorRelay.create();
    private BehaviorRelay<List<FolderItem>> directoriesSubject = BehaviorRelay.create();
    private BehaviorRelay<List<FolderItem>> allDirectoriesSubject = BehaviorRelay.create();
    private BehaviorRelay<Pair<Boolean, Boolean>> ignorePairSubject = BehaviorRelay.create();

    /**
     * A null or disposed Disposable means the matching relay has no live source; RxJava also marks
     * these lambda subscriptions disposed after an error or completion, so the next getter call
     * subscribes again.
     */
    private Disposable allSongsSubscription;
    private Disposable songsSubscription;
    private Disposable excludeSubscription;
    private Disposable ignoreSubscription;
    private Disposable albumsSubscription;
    private Disposable artistsSubscription;
    private Disposable directoriesSubscription;
    private Disposable allDirectoriesSubscription;
    private Disposable ignorePairSubscription;

    private BriteDatabase db;
    private BriteDatabase legacyDb;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return InstanceHolder.instance;
    }

    public Observable<List<Song>> getAllSongs() {
        if (allSongsSubscription == null || allSongsSubscription.isDisposed()) {
            Log.e("DataManager", "Query all songs");
            allSongsSubscription = SqlBriteQueries.queryList(AppContextHolder.getInstance().getContext(), Song::new, Song.buildQuery())
                    .distinctUntilChanged()
                    .subscribe(allSongsSubject, error -> {
                        ErrorLogger.log("DataManager", "getAllSongsRelay threw error", error);
                        // Pushing an empty list lets combineLatest in getSongs still get a songs
                        // value and produce output.
                        allSongsSubject.accept(Collections.<Song>emptyList());
                    });
        }
        // Each subscriber gets its own ArrayList copy, so sorting or editing it leaves the cached
        // list untouched, though the Song objects inside are still shared.
        return allSongsSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    /** Runs the song query again, built with the sort order now stored; the lists fed from it follow. */
    public void rebuildSongQuery() {
        if (allSongsSubscription != null) {
            // Only the source subscription is replaced; getSongs stays subscribed to
            // allSongsSubject itself, so the new results flow on without rebuilding the rest of
            // the chain.
            allSongsSubscription.dispose();
        }
        getAllSongs();
    }

    private Observable<Pair<Boolean, Boolean>> getIgnorePairs() {
        if (ignorePairSubscription == null || ignorePairSubscription.isDisposed()) {
            Log.d("DataManager", "Listen ignore pair");

            // This subscription is made before the current settings are pushed below, so that push
            // reaches ignorePairSubject; distinctUntilChanged drops a pair equal to the previous
            // one.
            ignorePairSubscription =
                    PlaybackState.ignorePairRelay.distinctUntilChanged().subscribe(ignorePairSubject, (error) -> {
                        error.printStackTrace();
                        ErrorLogger.log("DataManager", "getAllSongsRelay threw error", error);
                    });

            BackupSettings settings = BackupSettings.getInstance(AppContextHolder.getInstance().getContext());
            PlaybackState.ignorePairRelay.onNext(Pair.create(settings.isSizeFilterEnabled(), settings.isDurationFilterEnabled()));
        }
        return ignorePairSubject.subscribeOn(Schedulers.io());
    }

    public Observable<List<Song>> getSongs() {
        if (songsSubscription == null || songsSubscription.isDisposed()) {
            Log.e("DataManager", "Get songs Relay");
            // combineLatest emits only after all three sources have produced a value, and then
            // again whenever any of them changes.
            songsSubscription = Observable.combineLatest(getAllSongs(), getExcludes(), getIgnorePairs(),
                    (songs, exclude, ignore) -> {
                        Log.e("DataManager", "Get songs Relay:combine latest  songs:" + songs.size() + " exclude" + exclude.size());
                        // The flags are read from BackupSettings on every combine; the ignore pair
                        // argument only triggers re-filtering and its values are not read.
                        BackupSettings settings = BackupSettings.getInstance(AppContextHolder.getInstance().getContext());
                        boolean filterSize = settings.isSizeFilterEnabled();
                        boolean filterDuration = settings.isDurationFilterEnabled();
                        boolean shouldExclude = !exclude.isEmpty();
                        // With no filter on and no exclude rows the incoming list passes through
                        // unchanged; otherwise a song is dropped if the size filter is on and it
                        // has 40000 bytes (under 51200), if the duration filter is on and it lasts
                        // 45000 ms (under 60000), or if its path matches any exclude path.
                        return filterSize || filterDuration || shouldExclude ?
                                Stream.of(songs).filter(song -> {
                                    // Size limit in bytes, duration limit in milliseconds
                                    if (filterSize && song.size < 51200L) {
                                        return false;
                                    }
                                    if (filterDuration && song.duration < 60000) {
                                        return false;
                                    }
                                    if (shouldExclude
                                            && Stream.of(exclude).anyMatch((item) -> PathMatcher.matches(song.path, item.path)))
                                        return false;
                                    return true;
                                }).toList() : songs;
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(songsSubject, (error) -> {
                        error.printStackTrace();
                        ErrorLogger.log("DataManager", "getSongsRelay threw error", error);
                    });
        }
        return songsSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    private Observable<List<FolderItem>> getAllDirectories() {
        if (allDirectoriesSubscription == null || allDirectoriesSubscription.isDisposed()) {
            Log.e("DataManager", "Query all Directories");
            allDirectoriesSubscription = SqlBriteQueries.queryList(AppContextHolder.getInstance().getContext(), FolderItem::new, FolderItem.buildQuery())
                    .distinctUntilChanged()
                    .subscribe(allDirectoriesSubject, error -> {
                        // Unlike getAllSongs, nothing is pushed on error, so the directory combine
                        // waits until a folder list has arrived.
                        ErrorLogger.log("DataManager", "getAllDirectoriesRelay threw error", error);
                    });
        }
        return allDirectoriesSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    public Observable<List<FolderItem>> getDirectories() {
        if (directoriesSubscription == null || directoriesSubscription.isDisposed()) {
            Log.e("DataManager", "Get directories Relay");
            directoriesSubscription = Observable.combineLatest(getAllDirectories(), getSongs(), (directories, songs) -> {

                // Groups songs by the path of their parent directory; a folder is kept only if one
                // of these keys equals its path.
                List<Map.Entry<String, List<Song>>> groupByDirectory = Stream.of(songs).groupBy((Song song) -> new File(song.path).getParent()).toList();
                List<String> paths = Stream.of(songs).mapIndexed((index, song) -> new File(song.path).getParent()).distinct().toList();
                Log.e("DataManager", "Get directories Relay:combine latest  directories:" + directories.size() + " song paths:" + paths.size());

                // Keep only directories that contain songs and store their song count
                List<FolderItem> finalDirectories = Stream.of(directories).filter(folder -> {
                    List<Map.Entry<String, List<Song>>> dirs = Stream.of(groupByDirectory).filter(entry ->
                            entry.getKey().equals(folder.path)
                    ).toList();
                    if (dirs.size() == 0) return false;

                    // The count is set on the FolderItem itself, and the copies from
                    // getAllDirectories share these objects with the relay, so the cached folders
                    // carry the last count too; for songs /a/x.mp3 and /a/y.mp3 the folder with
                    // path /a gets 2.
                    folder.songCount = dirs.get(0).getValue().size();
                    Log.e("DataManager", "Directory:" + folder.name + "  " + folder.songCount);
                    return true;
                }).toList();

                IndexScrollerHelper.prepareIndex(finalDirectories);

                return finalDirectories;
            }).subscribeOn(Schedulers.io()).subscribe(directoriesSubject, (error) -> {
                error.printStackTrace();
                ErrorLogger.log("DataManager", "getSongsRelay threw error", error);
            });
        }
        return directoriesSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    public Observable<List<SongBase>> getAlbums() {
        if (albumsSubscription == null || albumsSubscription.isDisposed()) {
            // Albums are rebuilt from the whole filtered song list on each songs emission, and
            // getArtists derives from this relay in turn, so a change to songs updates both.
            albumsSubscription = getSongs()
                    .flatMap(songs -> Observable.just(AlbumUtils.buildAlbums(songs)))
                    .subscribe(albumsSubject, (error) -> {
                        error.printStackTrace();
                        ErrorLogger.log("DataManager", "getAlbumsRelay threw error: ", error);
                    });
        }
        return albumsSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    public Observable<List<AlbumItem>> getArtists() {
        if (artistsSubscription == null || artistsSubscription.isDisposed()) {
            artistsSubscription = getAlbums()
                    .flatMap(albums -> Observable.just(AlbumUtils.buildArtists(albums)))
                    .subscribe(artistsSubject, (error) -> {
                        error.printStackTrace();
                        ErrorLogger.log("DataManager", "getAlbumsRelay threw error: ", error);
                    });
        }
        return artistsSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    public Observable<List<InclExclItem>> getExcludes() {
        if (excludeSubscription == null || excludeSubscription.isDisposed()) {
            // createQuery runs again whenever the incexc table is changed through this
            // BriteDatabase, and the select keeps only rows whose type column is 1.
            excludeSubscription = getInstance().getDb()
                    .createQuery("incexc", "SELECT * FROM incexc WHERE type = ?", "1")
                    .mapToList(InclExclItem::new)
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.io())
                    .subscribe(excludeSubject, error -> {
                        error.printStackTrace();
                        ErrorLogger.log("DataManager", "getExcludeRelay threw error", error);
                    });
        }
        return excludeSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    public Observable<List<FolderItem>> getIgnored() {
        if (ignoreSubscription == null || ignoreSubscription.isDisposed()) {
            // The folders are loaded on a new thread; a Single's subscription counts as disposed
            // after success, so once the load finishes, needsIgnoreRefresh reports true and the
            // next getIgnored reloads, while subscribers see the last list until new data arrives.
            ignoreSubscription = Single.fromCallable(() -> PathMatcher.getIgnoredFolders())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(ignoreSubject, Throwable::printStackTrace);
        }
        return ignoreSubject.subscribeOn(Schedulers.io()).map(ArrayList::new);
    }

    public Observable<List<Song>> getSongsFiltered(Predicate<Song> filter) {
        // The predicate is applied to each filtered songs emission, so the result updates whenever
        // getSongs does.
        return getSongs()
                .map((songs) ->
                        Stream.of(songs).filter(filter).toList()
                );
    }

    public List<Song> filterExcluded(Context context, List<Song> songs) {
        // Synchronous counterpart to the exclude filter in getSongs: it reads the exclude items
        // from the provider directly and drops songs whose path matches any of them by the same
        // PathMatcher rule.
        List<String> exclude = Stream.of(musicplayer.musicapps.music.mp3player.provider.InclExclProvider.getInstance().getItems(context))
                .mapIndexed((index, item) -> item.path).toList();
        return Stream.of(songs).filterNot(song -> Stream.of(exclude).anyMatch(item -> PathMatcher.matches(song.path, item))).toList();
    }

    public void resetIgnored() {
        if (ignoreSubscription != null) {
            // Disposing also stops a load still in progress from reaching ignoreSubject, and the
            // null makes the next getIgnored start a new load.
            ignoreSubscription.dispose();
            ignoreSubscription = null;
        }
    }

    public boolean needsIgnoreRefresh() {
        return ignoreSubscription == null || ignoreSubscription.isDisposed();
    }

    public BriteDatabase getDb() {
        if (db == null) {
            // Query notifications from this wrapper are delivered on the io scheduler.
            db = new SqlBrite.Builder()
                    .build()
                    .wrapDatabaseHelper(DatabaseHelper.getInstance(AppContextHolder.getInstance().getContext()), Schedulers.io());
        }
        return db;
    }

    public BriteDatabase getLegacyDb() {
        if (legacyDb == null) {
            legacyDb = new SqlBrite.Builder()
                    .build().wrapDatabaseHelper(new PlaylistProvider(AppContextHolder.getInstance().getContext()), Schedulers.io());
        }
        return legacyDb;
    }

}
