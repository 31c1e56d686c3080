/*
 * Maps the JSON key "session" onto a LastfmUserSession field for Gson.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class UserLoginInfo {

    private static final String SESSION = "session";

    @SerializedName(SESSION)
    public LastfmUserSession mSession;

}
