package musicplayer.musicapps.music.mp3player.nowplaying;

/**
 * Now-playing variant 3: variant 6 (blurred cover and the horizontal queue strip) under its own
 * name.
 */
public class NowPlaying3Fragment extends NowPlaying6Fragment {
}
