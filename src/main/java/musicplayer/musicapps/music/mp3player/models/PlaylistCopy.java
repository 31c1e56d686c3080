/*
 * A playlist with a selection flag. It copies id, name and song count, but icon and order are left
 * at their defaults.
 */
package musicplayer.musicapps.music.mp3player.models;

public class PlaylistCopy extends Playlist {

    public boolean selected = false;

    public PlaylistCopy(Playlist playlist) {
        super(playlist.id, playlist.name, playlist.songCount);
    }
}
