package musicplayer.musicapps.music.mp3player.utils;

import android.support.v4.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import musicplayer.musicapps.music.mp3player.ads.AdPlacement;
import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * Process-wide playback and screen state, published by MusicService and read by the lists, the
 * now-playing screens and the widgets.
 */
public class PlaybackState {

    /** Id of the song the service has loaded; Integer.MIN_VALUE until one is loaded. */
    public static volatile long currentSongId = Integer.MIN_VALUE;

    public static volatile boolean isPlaying = false;

    /** True while the playback service is alive; gates the position ticks of PlayerStore. */
    public static volatile boolean active = false;

    public static volatile Song currentSong;

    /** Each song the service loads, and each song whose tags were edited while it plays. */
    public static final Subject<Song> currentSongSubject = PublishSubject.<Song>create();

    /** Playback events: the MusicService action of each change (meta, play state, queue). */
    public static final Subject<String> playbackChanges = PublishSubject.<String>create();

    /** Size filter and duration filter switches of the song list. */
    public static final Subject<Pair<Boolean, Boolean>> ignorePairRelay =
            BehaviorSubject.<Pair<Boolean, Boolean>>create();

    /** An ad slot whose ad is ready. */
    public static final Subject<AdPlacement> adEvents = PublishSubject.<AdPlacement>create();

    /** 0 = ads shown. */
    public static volatile int adFreeState = 0;

    /** Tab of the library pager: 0 songs, 1 folders, 2 albums, 3 artists. */
    public static volatile int currentTab = 0;
    /** Tab the home page asks the library to open on (the library copies it into currentTab). */
    public static volatile int tab = 0;
    /** Read by the artist list, whose rows may show an ad only with the third theme (3); nothing writes it. */
    public static volatile int currentTheme = 0;

    /**
     * Album id to the time its cover last changed, used as the image cache signature of the
     * album art (and a song of such an album never equals an older copy, so lists rebind it).
     */
    public static final Map<Long, Long> artworkUpdateTimes = new ConcurrentHashMap<>();

    /** Folders left unselected on the scan-folders screen; null until that screen saves them. */
    public static volatile List<String> selectedPaths;
}
