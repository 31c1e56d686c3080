/*
 * Pairs a size string with the string Gson reads from the "#text" key, which is stored as mUrl.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class Artwork {

    private static final String SIZE = "size";
    private static final String URL = "#text";


    @SerializedName(SIZE)
    public String mSize;
    @SerializedName(URL)
    public String mUrl;
}
