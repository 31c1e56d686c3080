/*
 * Maps the JSON key "album" onto a single LastfmAlbum field through Gson naming.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class AlbumInfo {

    private static final String ALBUM = "album";

    @SerializedName(ALBUM)
    public LastfmAlbum mAlbum;

}
