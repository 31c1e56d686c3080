/*
 * Maps the JSON key "artist" onto a single LastfmArtist field for Gson.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class ArtistInfo {

    private static final String ARTIST = "artist";

    @SerializedName(ARTIST)
    public LastfmArtist mArtist;
}
