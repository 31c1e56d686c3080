package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "session" object of a Last.fm login answer: the user name and the session key.
 */
public class LastfmUserSession {

    private static final String USERNAME = "name";
    private static final String SESSION_KEY = "key";

    @SerializedName(USERNAME)
    public String mUsername;

    @SerializedName(SESSION_KEY)
    public String mToken;
}
