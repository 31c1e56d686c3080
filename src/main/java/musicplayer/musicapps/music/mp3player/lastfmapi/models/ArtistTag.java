/*
 * Holds one tag name, read by Gson from the JSON key "name".
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class ArtistTag {

    private static final String NAME = "name";

    @SerializedName(NAME)
    public String mName;
}
