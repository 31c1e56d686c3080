/*
 * Receives the outcome of an artist lookup: either the loaded artist, or a failure with no
 * details.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.callbacks;

import musicplayer.musicapps.music.mp3player.lastfmapi.models.LastfmArtist;

public interface ArtistCallback {

    void onArtistLoaded(LastfmArtist lastfmArtist);

    void onFailure();
}
