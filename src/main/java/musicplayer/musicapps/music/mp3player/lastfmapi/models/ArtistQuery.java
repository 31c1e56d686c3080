/*
 * Carries one artist name, serialized by Gson under the key "artist". The constructor stores it
 * without checking it.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class ArtistQuery {

    private static final String ARTIST_NAME = "artist";

    @SerializedName(ARTIST_NAME)
    public String mArtist;

    public ArtistQuery(String artist) {
        mArtist = artist;
    }
}
