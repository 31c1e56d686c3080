package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "artist" object of Last.fm's artist.getinfo answer. Each field stays null when its key is
 * missing; "image" is the artwork list, smallest size first.
 */
public class LastfmArtist {

    private static final String NAME = "name";
    private static final String URL = "url";
    private static final String IMAGE = "image";
    private static final String BIO = "bio";

    @SerializedName(NAME)
    public String mName;

    @SerializedName(URL)
    public String mUrl;

    @SerializedName(IMAGE)
    public List<Artwork> mArtwork;

    @SerializedName(BIO)
    public ArtistBio mArtistBio;
}
