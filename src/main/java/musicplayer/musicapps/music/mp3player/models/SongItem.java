/*
 * Wraps a Song for selectable lists via the protected constructor, so size comes out zero and
 * selected starts false.
 */
package musicplayer.musicapps.music.mp3player.models;

/**
 * 歌曲
 */
public class SongItem extends Song {

  public boolean selected = false;

  public SongItem(Song song) {
    super(song.id,
        song.albumId,
        song.artistId,
        song.title,
        song.artistName,
        song.albumName,
        song.duration,
        song.trackNumber,
        song.bitRate,
        song.isHq,
        song.path);
  }
}
