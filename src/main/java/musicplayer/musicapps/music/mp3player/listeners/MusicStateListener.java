package musicplayer.musicapps.music.mp3player.listeners;

/**
 * Told of playback-service events: track, play state, queue and playlist changes.
 */
public interface MusicStateListener {

    void onMetaChanged();

    void onPlayStateChanged();

    void onQueueChanged();

    void onPlaylistChanged();
}
