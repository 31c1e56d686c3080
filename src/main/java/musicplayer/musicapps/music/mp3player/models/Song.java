/*
 * Models one audio track from the device media library, built from a MediaStore cursor, from
 * explicit values, or from a Parcel. Bit rate and the lossless flag are derived at construction
 * from size, duration and file extension, and applyQualityBadge turns them into a badge. The
 * cursor constructor reads exactly the columns that getProjection lists for buildQuery, so the two
 * must stay in step. Only some fields survive parceling, and equality depends on ids, names and a
 * shared artwork-update map.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * 歌曲
 */
public class Song extends BaseItem implements Parcelable, Serializable {

  public long lastPlayedTime;
  // Id
  public long id;
  // 媒体库中属于album的id
  public final long albumId;
  // 媒体库中属于artist的id
  public final long artistId;
  // 名字
  public String title;
  // 歌手
  public String artistName;
  // 专辑名称
  public String albumName;
  // 时长
  public final int duration;
  public final int trackNumber;

  /**
   * Kilobits per second when derived from size and duration, or -1 when the duration is not
   * positive.
   */
  public final int bitRate;
  /**
   * True only for paths ending in .flac, .ape or .wav; see isLossless.
   */
  public final boolean isHq;
  public final String path;
  /**
   * Zero for songs made by the protected or Parcel constructors, since neither receives a size.
   */
  public final long size;

  /**
   * Set only by the cursor constructor; the other constructors leave it at 0.
   */
  public int dateAdded;

  public float replayGain;
  public long lastModified;
  // Position in the playlist it was loaded from
  public int playlistOrder;
  // Play-count score, set when loaded for the top tracks
  public float playCountScore;
  /**
   * Placeholder song: ids and numbers are -1, strings are empty and size is zero.
   */
  public Song() {
    id = -1;
    albumId = -1;
    artistId = -1;
    title = "";
    artistName = "";
    albumName = "";
    duration = -1;
    trackNumber = -1;
    bitRate = -1;
    isHq = false;
    path = "";
    size = 0;
  }

  public Song(
          final long id,
          final long albumId,
          final long artistId,
          final String title,
          final String artistName,
          final String albumName,
          final int duration,
          final int trackNumber,
          final int size,
          final String path
  ) {

    this.id = id;
    this.albumId = albumId;
    this.artistId = artistId;
    this.title = title;
    this.artistName = artistName;
    this.albumName = albumName;
    this.duration = duration;
    this.trackNumber = trackNumber;
    this.size = size;
    // Bytes times 8 over milliseconds gives kbit/s. For example, 4,000,000 bytes over 100,000 ms
    // gives 32,000,000 / 100,000 = 320. The 8L keeps the product in long.
    this.bitRate = this.duration > 0 ? (int) (size * 8L / this.duration) : -1;
    this.isHq = isLossless(path);
    this.path = path;
  }

  /**
   * Takes bitRate and isHq ready-made, so nothing is recomputed and size is fixed at 0. SongItem
   * copies a Song through this constructor.
   */
  protected Song(
          final long id,
          final long albumId,
          final long artistId,
          final String title,
          final String artistName,
          final String albumName,
          final int duration,
          final int trackNumber,
          final int bitRate,
          final boolean isHq,
          final String path
  ) {

    this.id = id;
    this.albumId = albumId;
    this.artistId = artistId;
    this.title = title;
    this.artistName = artistName;
    this.albumName = albumName;
    this.duration = duration;
    this.trackNumber = trackNumber;
    this.bitRate = bitRate;
    this.isHq = isHq;
    this.path = path;
    this.size = 0;
  }

  /**
   * Reads the current row. Every column comes from getProjection, and getColumnIndexOrThrow throws
   * IllegalArgumentException if one is absent.
   */
  public Song(Cursor cursor) {
    id = cursor.getLong(cursor.getColumnIndexOrThrow(AudioColumns._ID));
    title = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.TITLE));
    artistId = cursor.getLong(cursor.getColumnIndexOrThrow(AudioColumns.ARTIST_ID));
    artistName = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
    albumId = cursor.getLong(cursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
    albumName = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.ALBUM));
    // Only the album name gets a fallback; a null title or artist is kept as the cursor returns
    // it.
    if (albumName == null) {
      albumName = "Unknown";
    }
    duration = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns.DURATION));
    int trackN = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns.TRACK));
    // Drops whole thousands, so 2005 becomes 5; values under 1000 pass through unchanged.
    while (trackN >= 1000) {
      trackN -= 1000;
    }
    trackNumber = trackN;
    path = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.DATA));
    size = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns.SIZE));
    dateAdded = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns.DATE_ADDED));
    // Same kbit/s formula as the value constructor, with size already a long; a zero or negative
    // duration gives -1.
    final long bitRate = duration > 0 ? size * 8 /duration : -1;
    this.bitRate = (int) bitRate;
    isHq = isLossless(path);
  }

  @Override
  public String getTitle() {
    return title;
  }

  /**
   * 批量查询用
   */
  public static String[] getProjection() {
    return new String[] {
            AudioColumns._ID,

            AudioColumns.DATA,

            AudioColumns.TITLE,
            AudioColumns.ARTIST_ID,
            AudioColumns.ARTIST,
            AudioColumns.ALBUM_ID,
            AudioColumns.ALBUM,
            AudioColumns.DURATION,
            AudioColumns.TRACK,

            AudioColumns.SIZE,
            AudioColumns.DATE_ADDED
    };
  }

  /**
   * Selects rows flagged as music that have a non-empty title. Selection args stay null because
   * the selection has no placeholders, and the sort order is read from the saved setting on every
   * call.
   */
  public static QueryParams buildQuery() {
    final StringBuilder selection = new StringBuilder()
            .append(AudioColumns.IS_MUSIC).append(" = 1").append(" AND ")
            .append(AudioColumns.TITLE).append(" !=''");

    final String sortOrder = BackupSettings.from(AppContextHolder.getInstance().getAppContext()).getSortOrder();
    return new QueryParams.Builder()
        .setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
        .setProjection(getProjection())
        .setSelection(selection.toString())
        .setSelectionArgs(null)
        .setSortOrder(sortOrder)
        .build();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Song(Parcel) must read these fields in exactly this order. size, dateAdded and the other
    // mutable extras are not written.
    dest.writeLong(albumId);
    dest.writeString(albumName);
    dest.writeLong(artistId);
    dest.writeString(artistName);
    dest.writeInt(duration);
    dest.writeLong(id);
    dest.writeString(title);
    dest.writeInt(trackNumber);
    dest.writeInt(bitRate);
    dest.writeByte((byte) (isHq ? 1 : 0));
    dest.writeString(path);
  }

  protected Song(Parcel in) {
    albumId = in.readLong();
    albumName = in.readString();
    artistId = in.readLong();
    artistName = in.readString();
    duration = in.readInt();
    id = in.readLong();
    title = in.readString();
    trackNumber = in.readInt();
    bitRate = in.readInt();
    isHq = in.readByte() != 0;
    path = in.readString();
    // size is not parceled, so it comes back as zero.
    size = 0;
  }

  public static final Creator<Song> CREATOR = new Creator<Song>() {
    @Override
    public Song createFromParcel(Parcel source) {
      return new Song(source);
    }

    @Override
    public Song[] newArray(int size) {
      return new Song[size];
    }
  };

  /**
   * 根据扩展名判断是否是无损格式
   */
  private boolean isLossless(String path) {
    // Takes the text from the last dot and lower-cases it: /music/Song.FLAC gives .flac and
    // returns true, and a path with no dot returns false.
    if (path == null || path.length() <= 0) return false;
    final int pos = path.lastIndexOf(".");
    if (pos >= 0) {
      final String ext = path.substring(pos).toLowerCase();
      switch (ext) {
        case ".flac":
        case ".ape":
        case ".wav":
          return true;
      }
    }
    return false;
  }

  /**
   * The HQ badge takes priority over the 320 badge. Anything below 320 kbit/s, including the
   * unknown rate of -1, hides the view.
   */
  public void applyQualityBadge(ImageView view) {
    com.afollestad.appthemeengine.c.b_2.a(view, MusicUtils.getThemeColor(view.getContext()));
    if (isHq) {
      view.setImageResource(R.drawable.rate_hq);
      view.setVisibility(View.VISIBLE);
    }
    else if(bitRate >= 320){
      view.setImageResource(R.drawable.rate_320k);
      view.setVisibility(View.VISIBLE);
    }
    else {
      view.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Song song = (Song) o;

    // A song whose album id is in PlaybackState.artworkUpdateTimes never equals another instance,
    // only itself.
    if (id != song.id
            || artistId != song.artistId
            || albumId != song.albumId
            || PlaybackState.artworkUpdateTimes.containsKey(albumId)) return false;

    // Names are compared null-safely; path, duration and the other fields do not affect equality.
    if (title != null ? !title.equals(song.title) : song.title != null) return false;
    if (albumName != null ? !albumName.equals(song.albumName) : song.albumName != null) return false;
    return artistName != null ? artistName.equals(song.artistName) : song.artistName == null;
  }

  @Override
  public int hashCode() {
    // Combines the same six fields that equals compares, with the usual multiplier of 31, so equal
    // songs hash alike.
    int result = (int) (id ^ (id >>> 32));
    result = 31 * result + (int) (artistId ^ (artistId >>> 32));
    result = 31 * result + (int) (albumId ^ (albumId >>> 32));
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (albumName != null ? albumName.hashCode() : 0);
    result = 31 * result + (artistName != null ? artistName.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Song{" +
            "albumId=" + albumId +
            ", albumName='" + albumName + '\'' +
            ", artistId=" + artistId +
            ", artistName='" + artistName + '\'' +
            ", duration=" + duration +
            ", id=" + id +
            ", title='" + title + '\'' +
            ", trackNumber=" + trackNumber +
            ", bitRate=" + bitRate +
            ", isHQ=" + isHq +
            ", path='" + path + '\'' +
            ", size=" + size +
            ", dateAdded=" + dateAdded +
            '}';
  }
}
