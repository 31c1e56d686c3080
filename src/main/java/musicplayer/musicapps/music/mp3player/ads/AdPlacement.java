package musicplayer.musicapps.music.mp3player.ads;

/**
 * Ad slots, as emitted on PlaybackState.adEvents when the ad of a slot is ready.
 */
public enum AdPlacement {
    /**
     * The only slot, so it is the only value that can be emitted.
     */
    HOME_BANNER
}
