package musicplayer.musicapps.music.mp3player.utils;

/**
 * Ascending comparison of two numbers, for sort comparators.
 */
public final class CompareUtils {

    private CompareUtils() {
    }

    public static int compare(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
