/*
 * Pairs an album name with an artist name, which Gson names "album" and "artist" in JSON. The
 * constructor stores both values without checking for null.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class AlbumQuery {

    private static final String ALBUM_NAME = "album";
    private static final String ARTIST_NAME = "artist";


    @SerializedName(ALBUM_NAME)
    public String mAlbum;
    @SerializedName(ARTIST_NAME)
    public String mArtist;

    public AlbumQuery(String album, String artist) {
        mAlbum = album;
        mArtist = artist;
    }
}
