/*
 * A lightweight song reference holding an id, title, path, source id, position and count, all
 * fixed except position. The no-argument constructor fills in -1 and empty strings as
 * placeholders. Equality and hash use only id, title and path, so entries from different sources
 * or positions compare equal.
 */
package musicplayer.musicapps.music.mp3player.models;

import java.io.Serializable;

public class SongBase extends BaseItem implements Serializable {

  public final long id;
  public final String title;
  public final String path;
  public final long sourceId;
  public final int count;
  /**
   * The only mutable field, so it can be renumbered without changing equality.
   */
  public int position;

  public SongBase() {
    id = -1;
    title = "";
    path = "";
    sourceId = -1;
    position = -1;
    count = -1;
  }


  public SongBase(
          final long id,
          final String title,
          final String path,
          final long sourceId,
          final int position,
          final int count
  ) {
    this.id = id;
    this.title = title;
    this.path = path;
    this.sourceId = sourceId;
    this.position = position;
    this.count = count;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SongBase songBase = (SongBase) o;
    if (id != songBase.id) return false;
    if (title != null ? !title.equals(songBase.title) : songBase.title != null) return false;
    return path != null ? path.equals(songBase.path) : songBase.path == null;
  }

  @Override
  public int hashCode() {
    int result = (int) (id ^ (id >>> 32));
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (path != null ? path.hashCode() : 0);
    return result;
  }
}
