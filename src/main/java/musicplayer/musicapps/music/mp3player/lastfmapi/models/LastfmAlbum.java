/*
 * Declares a model type with no fields or methods of its own.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

public class LastfmAlbum {

}
