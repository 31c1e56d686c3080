package musicplayer.musicapps.music.mp3player.utils;

/**
 * Process-wide debug switch (set by the theme screen's hidden tap sequence).
 */
public class DebugFlags {

    public static boolean enabled = false;
}
